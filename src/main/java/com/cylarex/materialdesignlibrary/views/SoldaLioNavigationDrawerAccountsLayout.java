/*
 * Account header layout variant that inflates its own layout resource and leaves all four account
 * hooks empty.
 */
package com.cylarex.materialdesignlibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cylarex.materialdesignlibrary.R;
import com.cylarex.materialdesignlibrary.listeners.OnMoreAccountClickListener;

public class SoldaLioNavigationDrawerAccountsLayout extends ANavigationDrawerAccountsLayout {

    /**
     * Unlike the attribute constructor, this one does not call init, so construction from code
     * alone inflates no layout.
     */
    public SoldaLioNavigationDrawerAccountsLayout(Context context) {
        super(context);
    }

    public SoldaLioNavigationDrawerAccountsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.mdl_navigation_drawer_account_soldalio);
    }

    @Override
    protected void initAccounts() {

    }

    @Override
    protected void initAccountsMenuSwitch() {

    }

    @Override
    protected OnMoreAccountClickListener generateAccountClickListener(int accountId) {
        // Returns no listener for any account id.
        return null;
    }

    @Override
    protected void updateMoreAccountsList() {

    }
}
