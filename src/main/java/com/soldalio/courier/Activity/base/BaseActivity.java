/*
 * Subclasses supply a layout through getContentView. The base class adds a short toast helper and
 * tracks one progress dialog that dismissDialog closes.
 */
package com.soldalio.courier.Activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 大多数界面的基类: 在onCreate中设置getContentView()给出的布局
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Uses the runtime class, so each subclass gets its own name, e.g. "MapActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Holds only the latest dialog from showProgressDialog.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call findViewById after super.onCreate, which works only because the layout
        // is set here.
        setContentView(getContentView());
    }

    protected abstract int getContentView();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public MaterialDialog showProgressDialog(String title, String content) {
        dialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog is not showing, so repeated calls are
        // harmless.
        dialog = null;
    }
}
