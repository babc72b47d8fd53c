/*
 * An entry screen with two rows, each starting another activity. This screen stays on the back
 * stack, so back from either target returns here.
 */
package com.soldalio.courier.Activity.resident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.InStoreOngoingActivity;
import com.soldalio.courier.R;

/**
 * 驻店订单: 发布订单和查看驻店订单的入口
 */
public class ResidentOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_release_order, ll_ongoing_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views exist only because super.onCreate has already set the layout.
        ll_release_order = (LinearLayout) findViewById(R.id.ll_release_order);
        ll_ongoing_order = (LinearLayout) findViewById(R.id.ll_ongoing_order);
        ll_release_order.setOnClickListener(this);
        ll_ongoing_order.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_resident_order;
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, so the view id picks the target.
        switch (v.getId()) {
            case R.id.ll_release_order:// 发布订单
                startActivity(new Intent(this, ResidentReleaseOrderActivity.class));
                break;
            case R.id.ll_ongoing_order:// 驻店订单列表
                startActivity(new Intent(this, InStoreOngoingActivity.class));
                break;
            default:
                break;
        }
    }
}
