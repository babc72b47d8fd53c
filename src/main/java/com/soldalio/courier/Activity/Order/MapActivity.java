/*
 * Shows a coordinate pair passed in the intent as text and sets the title by which pair arrived.
 */
package com.soldalio.courier.Activity.Order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.R;

/**
 * 地图：显示详情页传来的位置。商家位置传order_lat/order_lng，收货人位置传recipient_lat/recipient_lng
 */
public class MapActivity extends BaseActivity {

    private TextView tv_map_title, tv_map_point;

    @Override
    protected int getContentView() {
        return R.layout.activity_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_map_title = (TextView) findViewById(R.id.tv_map_title);
        tv_map_point = (TextView) findViewById(R.id.tv_map_point);

        Intent intent = getIntent();
        double lat, lng;
        // Only the presence of order_lat picks the merchant branch. Any missing coordinate
        // defaults to 0, so an intent with no extras shows the recipient title with 0.0 and 0.0.
        if (intent.hasExtra("order_lat")) {
            // 商家位置
            lat = intent.getDoubleExtra("order_lat", 0);
            lng = intent.getDoubleExtra("order_lng", 0);
            tv_map_title.setText("商家位置");
        } else {
            // 收货人位置
            lat = intent.getDoubleExtra("recipient_lat", 0);
            lng = intent.getDoubleExtra("recipient_lng", 0);
            tv_map_title.setText("收货人位置");
        }
        // E.g. lat 31.2 and lng 121.5 give two lines: "纬度：31.2" and "经度：121.5".
        tv_map_point.setText("纬度：" + lat + "\n经度：" + lng);
    }
}
