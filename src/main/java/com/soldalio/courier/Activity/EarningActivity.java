/*
 * Supplies only a layout id; BaseActivity sets it as the content view in onCreate.
 */
package com.soldalio.courier.Activity;

import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.R;

/**
 * 收支明细：布局中的EarningActivityFragment分页显示资金流水
 */
public class EarningActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_earning;
    }
}
