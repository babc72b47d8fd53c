/*
 * Lets the user fill in an order's amount and recipient address beside its receipt image, then
 * submits both to the server. The two form fields are not typed into directly. Tapping one enters
 * an input mode with a shared box (mInputEt) and button bar, and inputType records which field was
 * tapped. The bar's confirm button then copies the typed text back into that field. Submitting
 * validates both fields, marks empty ones red through changeLineColor, and queues a Volley request
 * whose success closes the screen.
 */
package com.soldalio.courier.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.SoftKeyboardUtil;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalio.courier.Constants.ImageLoaderConfigs;

import uk.co.senab.photoview.PhotoView;

/**
 * 完善订单
 */
public class ImproveOrderActivity extends BaseActivity {

    @InjectView(R.id.price_et)
    EditText mPriceEt;
    @InjectView(R.id.address_et)
    EditText mAddressEt;
    @InjectView(R.id.cancel_btn)
    TextView mCancelBtn;
    @InjectView(R.id.ensure_rl)
    RelativeLayout mEnsureRl;
    @InjectView(R.id.order_iv)
    PhotoView mOrderIv;
    @InjectView(R.id.ensure_btn)
    TextView mEnsureBtn;
    @InjectView(R.id.improve_line_1)
    LinearLayout mImproveLine_1;
    @InjectView(R.id.improve_line_2)
    LinearLayout mImproveLine_2;
    @InjectView(R.id.btn_ensure)
    TextView mEnsureInputBtn;
    @InjectView(R.id.btn_bar)
    LinearLayout mBtnBarLl;
    @InjectView(R.id.et_input)
    EditText mInputEt;

    /**
     * The order being completed, read from the intent in onCreate. requestEnsure uses its id, so
     * it must be non-null by the time the form can be submitted.
     */
    ResidentOrderResponse.ResidentOrder orderInfo;
    private final int TYPE_PRICE = 0;
    private final int TYPE_ADDRESS = 1;
    /**
     * Which form field the shared box writes back to. The two field click handlers set it and
     * onClickEnsureBtn reads it.
     */
    int inputType = TYPE_PRICE;

    @OnClick(R.id.price_et)
    public void onClickPriceEt() {
        // enterInputMode copies the field's hint, text and input type, so the shared box starts
        // with the field's current value.
        enterInputMode(mPriceEt);
        inputType = TYPE_PRICE;
    }

    @OnClick(R.id.address_et)
    public void onClickAddressEt() {
        enterInputMode(mAddressEt);
        inputType = TYPE_ADDRESS;
    }

    @OnClick(R.id.btn_ensure)
    public void onClickEnsureBtn() {
        exitInputMode();
        switch (inputType) {
            case TYPE_PRICE:
                // Example: tapping price_et, typing 12 and confirming sets mPriceEt to 12, and
                // then the shared box is emptied.
                mPriceEt.setText(mInputEt.getText());
                break;
            case TYPE_ADDRESS:
                mAddressEt.setText(mInputEt.getText());
                break;
        }
        clearEditText(mInputEt);
    }

    /**
     * Resets the shared box to empty text, no hint and no focus. It also restores a 50-character
     * limit, undoing the 4-character limit that enterInputMode sets for price.
     */
    public void clearEditText(EditText et) {
        mInputEt.setText("");
        mInputEt.setHint("");
        mInputEt.clearFocus();
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(50)};
        mInputEt.setFilters(inputFilter);
    }

    @OnClick(R.id.cancel_btn)
    public void onLickCancelBtn() {
        finish();
    }

    @OnClick(R.id.ensure_btn)
    public void onClickEnsure() {
        if (checkForm()) {
            requestEnsure();
        }
    }

    private void enterInputMode(EditText et) {
        mBtnBarLl.setVisibility(View.VISIBLE);
        mEnsureRl.setVisibility(View.GONE);
        mInputEt.requestFocus();
        mInputEt.setHint(et.getHint());
        mInputEt.setText(et.getText());
        mInputEt.setInputType(et.getInputType());
        // Only the price field gets the 4-character limit. Address input keeps the box's current
        // filter, which is 50 after any earlier clearEditText.
        if (et.getId() == R.id.price_et) {
            InputFilter[] inputFilter = {new InputFilter.LengthFilter(4)};
            mInputEt.setFilters(inputFilter);
        }
        SoftKeyboardUtil.openSoftInput(mInputEt);
    }

    /**
     * Reverses enterInputMode's visibility swap and resets both field outlines with code 0, which
     * removes any red marking left by a failed submit.
     */
    private void exitInputMode() {
        SoftKeyboardUtil.closeSoftInput(mInputEt);
        mBtnBarLl.setVisibility(View.GONE);
        mEnsureRl.setVisibility(View.VISIBLE);
        changeLineColor(0);
    }

    private void requestEnsure() {
        // The request path is built from RESIDENT_IMPROVE, the courier id and the order id. Amount
        // and recipient_address are sent trimmed, matching the trimmed emptiness checks in
        // checkForm.
        DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiPaths.RESIDENT_IMPROVE, MyApplication.getId(), orderInfo.getId());
        builder
                .addParam("amount", mPriceEt.getText().toString().trim())
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .addParam("recipient_address", mAddressEt.getText().toString().trim())
                .setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        // A null response shows nothing and leaves the screen open. A non-ok
                        // status shows the server's message and keeps the form, so the user can
                        // edit and resubmit.
                        if (baseResponse != null) {
                            if (baseResponse.isStatusOk()) {
                                showToast("完善成功");
                                finish();
                            } else {
                                showToast(baseResponse.getMessage());
                            }
                        }
                    }
                });
        MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
    }

    /**
     * Price is checked first and checking stops there. With both fields empty, codes 2 then 3 mark
     * price red and reset the address outline to white. With price filled and address empty, codes
     * 1 then 4 reset price and mark address red.
     */
    private boolean checkForm() {
        boolean isOk = false;
        String price = mPriceEt.getText().toString();
        if (TextUtils.isEmpty((price.trim()))) {
            changeLineColor(2);
            changeLineColor(3);
        } else if (TextUtils.isEmpty(mAddressEt.getText().toString().trim())) {
            changeLineColor(1);
            changeLineColor(4);
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Codes: 0 resets both fields, 1 resets price, 2 marks price red, 3 resets address, 4 marks
     * address red, and any other value does nothing. Red marking uses a drawable outline, while a
     * reset sets a plain white background.
     */
    private void changeLineColor(int code) {
        switch (code) {
            case 0: {
                mImproveLine_1.setBackgroundColor(getResources().getColor(R.color.white));
                mPriceEt.setHintTextColor(getResources().getColor(R.color.beijing_D));
                mImproveLine_2.setBackgroundColor(getResources().getColor(R.color.white));
                mAddressEt.setHintTextColor(getResources().getColor(R.color.beijing_D));
            }
            break;
            case 1: {
                mImproveLine_1.setBackgroundColor(getResources().getColor(R.color.white));
                mPriceEt.setHintTextColor(getResources().getColor(R.color.beijing_D));
            }
            break;
            case 2: {
                mImproveLine_1.setBackgroundResource(R.drawable.btn_kuang_red);
                mPriceEt.setHintTextColor(getResources().getColor(R.color.red));
            }
            break;
            case 3: {
                mImproveLine_2.setBackgroundColor(getResources().getColor(R.color.white));
                mAddressEt.setHintTextColor(getResources().getColor(R.color.beijing_D));
            }
            break;
            case 4: {
                mImproveLine_2.setBackgroundResource(R.drawable.btn_kuang_red);
                mAddressEt.setHintTextColor(getResources().getColor(R.color.red));
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        // Without an order in the "item" extra, the screen shows an error toast and finishes
        // before loading the image or attaching the watcher.
        orderInfo = getIntent().getParcelableExtra("item");
        if (orderInfo == null) {
            showToast("订单有误");
            finish();
        } else {
            ImageLoader.getInstance().displayImage(orderInfo.getReceipt_image(), mOrderIv, ImageLoaderConfigs.RECEIPT);
            mInputEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the cursor at the end after every change, including text copied in by
                    // enterInputMode. setSelection changes no text, so it does not retrigger this
                    // watcher.
                    mInputEt.setSelection(mInputEt.getText().length());
                }
            });

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_improve_order;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Back while the input bar is showing leaves input mode without copying the typed text, so
        // the edit is discarded. Every other key, and back outside input mode, goes to the base
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mBtnBarLl.getVisibility() == View.VISIBLE) {
                mBtnBarLl.setVisibility(View.GONE);
                mEnsureRl.setVisibility(View.VISIBLE);
                changeLineColor(0);
                clearEditText(mInputEt);
            } else {
                isHandled = super.onKeyDown(keyCode, event);
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
