/*
 * Confirms the pickup of an order with a photo. On creation it starts location updates, reads
 * order_id from the launching intent and hands mImtPhoto to doTakePhoto. The upload callback
 * stores its result in imageBean, and the sc_photo button then sends a PICK_UP request carrying
 * that image URL, the current position and the token. The request is tagged with TAG, so onStop
 * cancels it at the same point where it stops location updates.
 */
package com.soldalio.courier.Photograph;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.UploadPicBaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Progress.CustomProgressDialog;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.ImageBean;

public class ReceiptActivity extends UploadPicBaseActivity {

    @InjectView(R.id.imt_photo)
    ImageView mImtPhoto;
    @InjectView(R.id.sc_photo)
    Button mScPhoto;

    private String TAG = ReceiptActivity.class.getSimpleName();
    private String order_id;

    private CustomProgressDialog progressDialog;

    /** 图片Bean */
    private ImageBean imageBean;

    @OnClick(R.id.sc_photo)
    public void onClickSCBtn() {
        // Both checks are needed: imageBean stays null until onUploadPhotoSuccess runs, and a bean
        // without a result has no URL to send.
        if (imageBean != null && imageBean.getResult() != null) { // 照片成功
            // The user id becomes a string by concatenation. order_id is whatever the intent
            // carried, and it is null if the extra was absent.
            DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiMethods.PICK_UP, "" + MyApplication.getId(), order_id);
            // Longitude and latitude are read at click time from the location client started in
            // onCreate and onRestart.
            Request<BaseResponse> request = builder.addParam("user_lng", MyApplication.getLng())
                    .addParam("user_lat", MyApplication.getLat())
                    .addParam("image", imageBean.getResult().getUrl())
                    .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                    .setSuccessListener(new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            // A null response counts as a failure. Both branches close the screen,
                            // so a failed confirmation can only be retried by opening this screen
                            // again.
                            if (baseResponse != null && baseResponse.isStatusOk()) {
                                Toast.makeText(ReceiptActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ReceiptActivity.this, "确认收货失败，请重新来过", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }).build(BaseResponse.class);
            // Queued under TAG so that cancelPendingRequests(TAG) in onStop can drop it. A
            // cancelled request delivers no response, so neither toast shows.
            MyVolley.addtoRequestQueue(request, TAG);
        } else { // 照片失败直接获取
            showToast("获取不到图片，请重新拍照上传。");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started here and in onRestart, and stopped in onStop, so position updates run only
        // while this screen is in use.
        MyApplication.getInstance().mLocationClient.start();
        // Injection must come before doTakePhoto, otherwise mImtPhoto would still be null when it
        // is passed on.
        ButterKnife.inject(this);
        order_id = getIntent().getStringExtra("order_id");
        doTakePhoto(mImtPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result closes the screen, whatever its requestCode, so backing out of the
        // photo step also leaves the confirmation.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onUploadPhotoSuccess(ImageView imageView, ImageBean bean) {
        // Only the latest upload is kept; a later success replaces the earlier bean and its URL.
        imageBean = bean;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Position updates start again when the screen comes back, e.g. from the camera.
        MyApplication.getInstance().mLocationClient.start();
    }

    @Override
    protected void onStop() {
        MyApplication.getInstance().mLocationClient.stop();
        // Pending requests under this TAG are dropped as soon as the screen stops, including when
        // another activity covers it.
        MyVolley.cancelPendingRequests(TAG);
        super.onStop();
    }
}
