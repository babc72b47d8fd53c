/*
 * Collects a courier's real name, ID number and two photos, then submits them to
 * ApiPaths.UPDATE_AUTH for verification. Tapping either image calls showTakeOrPickList from
 * UploadPicBaseActivity, and onUploadPhotoSuccess stores the returned ImageBean according to the
 * tapped view's id. The save button runs checkForm, which requires both text fields and both
 * beans, and only then doSubmitRequest sends the two image URLs, trimmed name, ID number and
 * token. On an OK status it shows a toast and finishes the activity.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.ImageBean;

public class IdentityAuthenticationActivity extends UploadPicBaseActivity {

    /**
     * Package-private so ButterKnife's injector can assign these fields.
     */
    @InjectView(R.id.name_et)
    EditText mNameEt;
    @InjectView(R.id.card_et)
    EditText mCardEt;
    @InjectView(R.id.photo_card_iv)
    ImageView mPhotoCardIv;
    @InjectView(R.id.photo_iv)
    ImageView mPhotoIv;
    @InjectView(R.id.save_btn)
    Button mSaveBtn;

    /**
     * photo_iv's upload result fills headImageBean1, the photo checkForm asks for as the
     * handheld-ID selfie.
     */
    @OnClick(R.id.photo_iv)
    public void clickedPhotoShop() {
        showTakeOrPickList(mPhotoIv);
    }

    @OnClick(R.id.photo_card_iv)
    public void clickedPhotoCard() {
        showTakeOrPickList(mPhotoCardIv);
    }

    @OnClick(R.id.save_btn)
    public void clickedSubmitBtn() {
        // Nothing is sent unless all four checks pass.
        if (checkForm()) {
            doSubmitRequest();
        }
    }

    /**
     * No progress dialog is shown and no error listener is set here.
     */
    private void doSubmitRequest() {
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>(
                ApiPaths.UPDATE_AUTH, MyApplication.getId() + "");
        // Both beans were checked non-null by checkForm, and only their URLs are sent.
        builder.addParam(ApiKeys.IMAGES_1, headImageBean1.getResult().getUrl());
        builder.addParam(ApiKeys.IMAGES_2, cardImageBean2.getResult().getUrl());
        builder.addParam(ApiKeys.REAL_NAME, mNameEt.getText().toString().trim());
        builder.addParam(ApiKeys.NUMBER, mCardEt.getText().toString().trim());
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        builder.setSuccessListener(new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                // An OK status finishes the screen; any other response stays here with a toast, so
                // the user can correct the form and submit again.
                if (response != null && response.isStatusOk()) {
                    showToast("上传资料成功，请等待审核通过");
                    IdentityAuthenticationActivity.this.finish();
                } else if (response != null) {
                    showToast(response.getMessage());
                } else {
                    showToast("提交资料失败，请重新提交");
                }
            }
        });
        Request<BaseResponse> request = builder.build(BaseResponse.class);
        MyVolley.addtoRequestQueue(request, TAG);
    }

    /**
     * Checks run in order and only the first failure is toasted; with a name filled in and the ID
     * number blank, only the ID-number prompt appears.
     */
    private boolean checkForm() {
        boolean valid = false;
        if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(mCardEt.getText().toString().trim())) {
            showToast("请输入身份证号");
        } else if (headImageBean1 == null) {
            showToast("请上传手持身份证自拍照");
        } else if (cardImageBean2 == null) {
            showToast("请上传身份证正面照");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Null until an upload for that image succeeds; a later upload of the same image replaces the
     * value.
     */
    ImageBean headImageBean1;
    ImageBean cardImageBean2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, and the view fields stay null until it does.
        ButterKnife.inject(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUploadPhotoSuccess(ImageView imageView, ImageBean imageBean) {
        // Only photo_iv and photo_card_iv are handled; a result for any other view is dropped.
        switch (imageView.getId()) {
            case R.id.photo_iv:
                headImageBean1 = imageBean;
                break;
            case R.id.photo_card_iv:
                cardImageBean2 = imageBean;
                break;
        }
    }
}
