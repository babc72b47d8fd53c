/*
 * Shows the image at the imageUrl extra in a zoomable view. Cancel finishes without a result, so
 * the caller sees RESULT_CANCELED with no data. Delete returns RESULT_OK with isDelete and the
 * position it was given, and the caller removes the receipt.
 */
package com.soldalio.courier.Activity.resident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalio.courier.Constants.ImageLoaderConfigs;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看小票图片; 带按钮栏时可删除, 以 isDelete 和 position 返回给发布订单界面
 */
public class ResidentSeeImageActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView mImageIv;
    private LinearLayout mBtnBarLl;
    private Button mCancelBtn, mDeleteBtn;

    /**
     * 小票所在的订单行, 删除时原样返回
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageIv = (PhotoView) findViewById(R.id.see_image_iv);
        mBtnBarLl = (LinearLayout) findViewById(R.id.see_image_btn_bar);
        mCancelBtn = (Button) findViewById(R.id.see_image_cancel);
        mDeleteBtn = (Button) findViewById(R.id.see_image_delete);
        mCancelBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("imageUrl");
        // Defaults to 0 when the extra is missing, so a delete would then name row 0.
        position = intent.getIntExtra("position", 0);
        // 订单列表只查看, 传 btnBar=false 隐藏按钮栏
        if (!intent.getBooleanExtra("btnBar", true)) {
            mBtnBarLl.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(imageUrl, mImageIv, ImageLoaderConfigs.RECEIPT);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_resident_see_image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_image_cancel:
                finish();
                break;
            case R.id.see_image_delete:// 删除小票
                Intent data = new Intent();
                // isDelete is the String "1", not a boolean, so the caller must read it with
                // getStringExtra.
                data.putExtra("isDelete", "1");
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
