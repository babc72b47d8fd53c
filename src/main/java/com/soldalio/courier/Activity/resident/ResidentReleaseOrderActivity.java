/*
 * Runs a form where a courier enters up to three orders, each a recipient phone number with
 * suggestions and a photographed receipt, and posts them together. mOrderList holds one
 * ResidentOrder per visible row, and its index is the row position 0 to 2. The text watchers, the
 * upload callback and the image viewer result all write into that list, and the add and delete
 * handlers keep its size equal to the number of visible rows. On create, two GETs fetch the store
 * id, which later phone-suggestion requests use, and the freight value, which is put into the
 * notice text. Submit validates each visible row with checkOrder, marks a missing field with
 * changeLineColor, and doSubmit then posts the non-blank orders as JSON.
 */
package com.soldalio.courier.Activity.resident;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.UploadPicBaseActivity;
import com.soldalio.courier.Adapter.ResidentPhoneAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.AutoThinkResponse;
import com.soldalio.courier.api.response.GlobalConfigResponse;
import com.soldalio.courier.api.response.ImageBean;
import com.soldalio.courier.api.response.ResidentInfoResponse;
import com.soldalio.courier.api.response.ResidentOrder;

import java.util.ArrayList;

public class ResidentReleaseOrderActivity extends UploadPicBaseActivity {

    /**
     * mResidentOrderLine_1..3 are the three order rows. resident_line_1..6 are the bordered fields
     * that changeLineColor recolours: odd numbers are the phone fields and even numbers the
     * receipt fields, so 1 and 2 belong to row 1, 3 and 4 to row 2, and 5 and 6 to row 3.
     */
    LinearLayout
            mAddNeworder,
            mResidentOrderLine_1,
            mResidentOrderLine_2,
            mResidentOrderLine_3,
            resident_line_1,
            resident_line_2,
            resident_line_3,
            resident_line_4,
            resident_line_5,
            resident_line_6;

    /**
     * The add-order container is hidden while three rows are shown and shown again whenever a
     * deletion leaves fewer than three.
     */
    RelativeLayout mRelativelineAddNeworder;

    AutoCompleteTextView
            mResidentRecipientPhone_1,
            mResidentRecipientPhone_2,
            mResidentRecipientPhone_3;

    TextView
            mResidentReceiptImage_1,
            mResidentReceiptImage_2,
            mResidentReceiptImage_3,
            mResidentTv;

    ImageButton
            mBtnDelete_2,
            mBtnDelete_3,
            mBtnSeeImage_1,
            mBtnSeeImage_2,
            mBtnSeeImage_3;

    Button mBtnSubmit;

    /**
     * Each spacer is visible exactly while order row 2 (mViewGone_1) or row 3 (mViewGone_2) is
     * hidden, and is toggled opposite to that row.
     */
    View
            mViewGone_1,
            mViewGone_2;

    /**
     * Shared by all three phone fields: it holds the trimmed length of whichever field changed
     * last, and the suggestion callback passes it to the adapter.
     */
    private int editPhoneLength;

    private String imageUrl;//接收从上传图片控件返回进站小票图片地址

    private TextView image_residentReceipt;//接收小票栏控件

    private ImageButton image_see;//接收小票查看控件

    /**
     * Invariant: size runs from 1 to 3 and equals the number of visible order rows; entry i backs
     * row i+1, so every handler indexes it by row position.
     */
    private ArrayList<ResidentOrder> mOrderList = new ArrayList<>();

    private ResidentPhoneAdapter myPhoneAdapter;

    /**
     * Row index (0 to 2) that the next upload result is written to; it is set together with
     * image_residentReceipt and image_see.
     */
    private int image_position;

    /**
     * Stays "0" until the resident info request succeeds, so suggestion requests sent before that
     * use "0" as their path argument.
     */
    private String storeId = "0";

    /**
     * Backing list of the shared suggestion adapter; getAutoCompleteInfo clears it and refills it
     * in place, so the adapter keeps the same list object.
     */
    private ArrayList<String> mPhoneValues = new ArrayList<>();

    /**
     * Replaced by the global config response and substituted into the notice text; it is "0" until
     * then.
     */
    private String delivery_freight = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {//加载配置
        super.onCreate(savedInstanceState);

        // Views must be bound before the requests, listeners and adapters below touch them.
        this.initView();

        getStoreId();

        this.addListener();

        getDeliveryFreight();

        // One adapter serves all three phone fields. A threshold of 7 matches the length > 6 test
        // in the text watcher, so suggestions are fetched and shown from the seventh character on.
        myPhoneAdapter = new ResidentPhoneAdapter(this, R.layout.auto_complete_dropdown, mPhoneValues);
        mResidentRecipientPhone_1.setAdapter(myPhoneAdapter);
        mResidentRecipientPhone_1.setThreshold(7);
        mResidentRecipientPhone_2.setAdapter(myPhoneAdapter);
        mResidentRecipientPhone_2.setThreshold(7);
        mResidentRecipientPhone_3.setAdapter(myPhoneAdapter);
        mResidentRecipientPhone_3.setThreshold(7);

        // Seeds the list with the order for row 1, the only row shown at start.
        ResidentOrder residentOrder = new ResidentOrder();
        mOrderList.add(residentOrder);

        // Initial state: row 1 only, no viewer buttons because no receipt is uploaded yet, and
        // both spacers showing in place of rows 2 and 3.
        mResidentOrderLine_1.setVisibility(View.VISIBLE);
        mResidentOrderLine_2.setVisibility(View.GONE);
        mResidentOrderLine_3.setVisibility(View.GONE);
        mBtnSeeImage_1.setVisibility(View.GONE);
        mBtnSeeImage_2.setVisibility(View.GONE);
        mBtnSeeImage_3.setVisibility(View.GONE);

        mViewGone_1.setVisibility(View.VISIBLE);
        mViewGone_2.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mResidentOrderLine_1 = (LinearLayout) findViewById(R.id.resident_order_line_1);

        mResidentOrderLine_2 = (LinearLayout) findViewById(R.id.resident_order_line_2);

        mResidentOrderLine_3 = (LinearLayout) findViewById(R.id.resident_order_line_3);

        resident_line_1 = (LinearLayout) findViewById(R.id.resident_line_1);
        resident_line_2 = (LinearLayout) findViewById(R.id.resident_line_2);
        resident_line_3 = (LinearLayout) findViewById(R.id.resident_line_3);
        resident_line_4 = (LinearLayout) findViewById(R.id.resident_line_4);
        resident_line_5 = (LinearLayout) findViewById(R.id.resident_line_5);
        resident_line_6 = (LinearLayout) findViewById(R.id.resident_line_6);

        mRelativelineAddNeworder = (RelativeLayout) findViewById(R.id.relativeline_add_neworder);
        mAddNeworder = (LinearLayout) findViewById(R.id.line_add_neworder);

        mResidentRecipientPhone_1 = (AutoCompleteTextView) findViewById(R.id.resident_recipient_phone_1);

        mResidentRecipientPhone_2 = (AutoCompleteTextView) findViewById(R.id.resident_recipient_phone_2);

        mResidentRecipientPhone_3 = (AutoCompleteTextView) findViewById(R.id.resident_recipient_phone_3);

        mResidentReceiptImage_1 = (TextView) findViewById(R.id.resident_receipt_image_1);

        mResidentReceiptImage_2 = (TextView) findViewById(R.id.resident_receipt_image_2);

        mResidentReceiptImage_3 = (TextView) findViewById(R.id.resident_receipt_image_3);

        mResidentTv = (TextView) findViewById(R.id.resident_tv);

        mBtnDelete_2 = (ImageButton) findViewById(R.id.btn_delete_2);

        mBtnDelete_3 = (ImageButton) findViewById(R.id.btn_delete_3);

        mBtnSeeImage_1 = (ImageButton) findViewById(R.id.btn_see_image_1);

        mBtnSeeImage_2 = (ImageButton) findViewById(R.id.btn_see_image_2);

        mBtnSeeImage_3 = (ImageButton) findViewById(R.id.btn_see_image_3);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mViewGone_1 = findViewById(R.id.view_gone_1);

        mViewGone_2 = findViewById(R.id.view_gone_2);
    }

    private void getStoreId() {
        // GET for the resident's own info. Only the store id is taken from it, and only when the
        // status is ok and the result is non-null; otherwise storeId keeps "0". No error listener
        // is set here.
        DefaultRequestBuilder<ResidentInfoResponse> residentInfoRequestBuilder = new DefaultRequestBuilder<>(ApiPaths.RESIDENT_INFO, MyApplication.getId() + "");

        residentInfoRequestBuilder
                .setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<ResidentInfoResponse>() {

                    @Override
                    public void onResponse(ResidentInfoResponse residentInfoResponse) {

                        if (residentInfoResponse.isStatusOk() && residentInfoResponse.getResult() != null) {
                            ResidentInfoResponse.ResidentInfo residentInfo = residentInfoResponse.getResult();

                            storeId = residentInfo.getStore_id();
                        }

                    }
                });

        MyVolley.addtoRequestQueue(residentInfoRequestBuilder.build(ResidentInfoResponse.class),TAG);
    }

    private void getDeliveryFreight() {
        // GET for the global config; on success the freight is stored and written into the notice
        // text.
        DefaultRequestBuilder<GlobalConfigResponse> defaultRequestBuilder = new DefaultRequestBuilder<>(ApiPaths.GLOBAL_CONFIG, MyApplication.getId());

        defaultRequestBuilder
                .setMethod(Request.Method.GET)
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<GlobalConfigResponse>() {

                    @Override
                    public void onResponse(GlobalConfigResponse globalConfigResponse) {

                        if (globalConfigResponse != null && globalConfigResponse.isStatusOk()) {
                            delivery_freight = globalConfigResponse.getResult().getDelivery_freight();

                            // The notice text from the layout holds an "X" placeholder. Its first
                            // index is taken before replacing, so the span marks the freight's
                            // place; e.g. "Fee X yuan" with freight "3.5" gives start 4 and a red
                            // span over 4 to 7.
                            String textStr = mResidentTv.getText().toString().trim();

                            int start = textStr.indexOf("X");

                            textStr = textStr.replace("X", delivery_freight);

                            SpannableString ss = new SpannableString(textStr);

                            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.RED);

                            // The freight value put in place of the first "X" is coloured red,
                            // whatever its length.
                            ss.setSpan(foreSpan, start, start + delivery_freight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mResidentTv.setText(ss);
                        }

                    }
                });

        MyVolley.addtoRequestQueue(defaultRequestBuilder.build(GlobalConfigResponse.class),TAG);
    }

    private void addListener() {
        //输入手机号码监听事件
        addTextChangeListen(mResidentRecipientPhone_1, 0);
        addTextChangeListen(mResidentRecipientPhone_2, 1);
        addTextChangeListen(mResidentRecipientPhone_3, 2);

        //删除订单
        deleteOrder(mBtnDelete_2, 1);
        deleteOrder(mBtnDelete_3, 2);

        //查看图片
        seeImage(mBtnSeeImage_1, 0, mResidentReceiptImage_1);
        seeImage(mBtnSeeImage_2, 1, mResidentReceiptImage_2);
        seeImage(mBtnSeeImage_3, 2, mResidentReceiptImage_3);

        //保存进站小票并上传图片
        addImage(mResidentReceiptImage_1, 0, mBtnSeeImage_1);
        addImage(mResidentReceiptImage_2, 1, mBtnSeeImage_2);
        addImage(mResidentReceiptImage_3, 2, mBtnSeeImage_3);

        //点击新加订单监听
        mAddNeworder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order is appended before its row is shown, so the row's text watcher finds a
                // list entry at its index when the fields are cleared below.
                ResidentOrder residentOrder = new ResidentOrder();
                mOrderList.add(residentOrder);

                // Reaching three orders hides the add controls, since there is no fourth row.
                if (mOrderList.size() > 2) {
                    mAddNeworder.setVisibility(View.GONE);
                    mRelativelineAddNeworder.setVisibility(View.GONE);
                }

                // Fills the first hidden row. Clearing its phone field runs that row's watcher,
                // which writes an empty phone into the new order. Codes 13/14 or 15/16 remove any
                // red mark left on the row from an earlier validation.
                if (mResidentOrderLine_2.getVisibility() == View.GONE) {
                    mViewGone_1.setVisibility(View.GONE);
                    mResidentOrderLine_2.setVisibility(View.VISIBLE);

                    mResidentRecipientPhone_2.setText("");
                    mResidentReceiptImage_2.setText("");

                    changeLineColor(13);
                    changeLineColor(14);

                } else if (mResidentOrderLine_3.getVisibility() == View.GONE) {
                    mViewGone_2.setVisibility(View.GONE);
                    mResidentOrderLine_3.setVisibility(View.VISIBLE);

                    mResidentRecipientPhone_3.setText("");
                    mResidentReceiptImage_3.setText("");

                    changeLineColor(15);
                    changeLineColor(16);
                }
            }
        });

        //提交按钮监听
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeated submits while validating or posting. Every failing
                // path below (no orders, an incomplete row, a server or network error) enables it
                // again.
                mBtnSubmit.setEnabled(false);
                boolean result;

                // Clears every field's red mark so only the row that fails this time is marked.
                changeLineColor(11);
                changeLineColor(12);
                changeLineColor(13);
                changeLineColor(14);
                changeLineColor(15);
                changeLineColor(16);

                // Rejects a submit where all orders are blank. The loop stops at the first order
                // with data; if it reaches the last index still blank, it shows the toast and
                // returns. E.g. [blank, blank] gives the toast at i=1; [blank, filled] breaks at
                // i=1 and goes on.
                int size = mOrderList.size();

                for (int i = 0; i < size; i++) {
                    String phone = mOrderList.get(i).getRecipient_phone();
                    String image = mOrderList.get(i).getReceipt_image();

                    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                        if (i == (size -1) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                            showToast("你尚未添加订单");
                            mBtnSubmit.setEnabled(true);
                            return;
                        }

                        continue;
                    } else {
                        break;
                    }
                }

                // Rows are checked in order and checking stops at the first incomplete one, so at
                // most one field is marked red at a time.
                result = checkOrder(mResidentOrderLine_1, 0);

                if (result) {
                    result = checkOrder(mResidentOrderLine_2, 1);

                    if (result) {
                        result = checkOrder(mResidentOrderLine_3, 2);
                    }
                }

                if (result) {
                    doSubmit();
                }
            }
        });
    }

    /**
     * A hidden row passes. A visible row passes when it is fully blank (doSubmit drops it) or has
     * both phone and receipt. If exactly one half is present, the missing field is marked red with
     * code 2*position+1 for the phone or 2*position+2 for the receipt, the submit button is
     * enabled again, and false is returned.
     */
    private boolean checkOrder(LinearLayout linearLayout, int position) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            String phone, image;

            phone = mOrderList.get(position).getRecipient_phone();
            image = mOrderList.get(position).getReceipt_image();

            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                return true;
            } else if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(image)) {
                if (position == 0) {
                    changeLineColor(1);
                }

                if (position == 1) {
                    changeLineColor(3);
                }

                if (position == 2) {
                    changeLineColor(5);
                }
                mBtnSubmit.setEnabled(true);
                return false;
            } else if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                if (position == 0) {
                    changeLineColor(2);
                }

                if (position == 1) {
                    changeLineColor(4);
                }

                if (position == 2) {
                    changeLineColor(6);
                }
                mBtnSubmit.setEnabled(true);
                return false;
            }
        }

        return true;
    }

    /**
     * Codes 1 to 6 mark one field red (red border drawable and red hint) and reset the other five
     * to a white background and the beijing_D hint; e.g. 4 marks row 2's receipt. Codes 11 to 16
     * reset one field only: 11/12 for row 1's phone/receipt, 13/14 for row 2, 15/16 for row 3. Any
     * other code does nothing.
     */
    private void changeLineColor(int lineId) {
        switch (lineId) {
            case 1:
                resident_line_1.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.red));

                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 2:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_2.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.red));

                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 3:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_3.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.red));

                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 4:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_4.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.red));

                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 5:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_5.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.red));

                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 6:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));

                resident_line_6.setBackgroundResource(R.drawable.btn_kuang_red);
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.red));
                break;
            case 11:
                resident_line_1.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_1.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 12:
                resident_line_2.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_1.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;

            case 13:
                resident_line_3.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_2.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 14:
                resident_line_4.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_2.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;

            case 15:
                resident_line_5.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentRecipientPhone_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            case 16:
                resident_line_6.setBackgroundColor(getResources().getColor(R.color.white));
                mResidentReceiptImage_3.setHintTextColor(getResources().getColor(R.color.beijing_D));
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a receipt field starts the photo flow. onUploadPhotoSuccess later writes into the
     * order at image_position and updates the views in image_residentReceipt and image_see, so
     * these fields must name this row by the time an upload completes.
     */
    private void addImage(final TextView textView, final int position, final ImageButton imageButton) {
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upload targets are reset before the photo flow starts and set to this row
                // right after the call.
                image_position = 0;
                image_residentReceipt = null;
                image_see = null;
                imageUrl = "";

                doTakePhoto(null);

                image_position = position;
                image_residentReceipt = textView;
                image_see = imageButton;
            }
        });
    }

    /**
     * Watches one phone field at the given row index. Typing removes that field's red mark, asks
     * for suggestions from the seventh trimmed character on, and copies the trimmed text into the
     * matching order.
     */
    private void addTextChangeListen(View view, final int position) {
        final AutoCompleteTextView autoView;

        autoView = (AutoCompleteTextView) view;

        autoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (position == 0) {
                    changeLineColor(11);
                } else if (position == 1) {
                    changeLineColor(13);
                } else if (position == 2) {
                    changeLineColor(15);
                }

                // A request is sent for every change at 7 or more characters, and each response
                // replaces the one shared suggestion list.
                String editPhone = autoView.getText().toString().trim();

                editPhoneLength = editPhone.length();

                if (editPhoneLength > 6) {
                    getAutoCompleteInfo(editPhone);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Guard for rows whose order has been removed: when a deletion clears row 3's
                // phone field, index 2 is no longer in the list, so nothing is written.
                int size = mOrderList.size();

                if (position < size) {
                    mOrderList.get(position).setRecipient_phone(s.toString().trim());
                }
            }
        });
    }

    private void deleteOrder(ImageButton imageButton, final int listIndex) {
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank order is removed at once. One with a phone or receipt is removed only
                // after the user confirms in a dialog.
                String phone = mOrderList.get(listIndex).getRecipient_phone();
                String image = mOrderList.get(listIndex).getReceipt_image();

                if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                    mOrderList.remove(listIndex);

                    dealDeleteOrder(listIndex);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder((ResidentReleaseOrderActivity)v.getContext());
                    builder.setMessage ("确认删除订单？");
                    builder.setPositiveButton ("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            mOrderList.remove(listIndex);

                            dealDeleteOrder(listIndex);
                        }
                    });
                    builder.setNegativeButton ("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

            }
        });
    }

    /**
     * Runs after the removal, so size is the new count; it is always below 3 here, so the add
     * controls come back. With size 2 and index 1 removed, the former third order now sits at
     * index 1 and is copied into row 2's views; row 3 is then hidden and cleared in both cases of
     * size 2. With size 1, row 2 is hidden and cleared.
     */
    private void dealDeleteOrder(int listIndex) {
        int size = mOrderList.size();

        if (size < 3) {
            mRelativelineAddNeworder.setVisibility(View.VISIBLE);
            mAddNeworder.setVisibility(View.VISIBLE);

            if (size == 2) {
                if (listIndex == 1) {
                    mResidentOrderLine_2.setVisibility(View.VISIBLE);
                    changeLineColor(13);
                    changeLineColor(14);

                    // Setting the text runs row 2's watcher, which writes the same phone back into
                    // order 1.
                    mResidentRecipientPhone_2.setText(mOrderList.get(1).getRecipient_phone().trim());
                    // The receipt field takes the moved order's state: tappable only without a receipt.
                    mResidentReceiptImage_2.setEnabled(TextUtils.isEmpty(mOrderList.get(1).getReceipt_image().trim()));

                    if (TextUtils.isEmpty(mOrderList.get(1).getReceipt_image().trim())) {
                        mResidentReceiptImage_2.setText("");
                        mBtnSeeImage_2.setVisibility(View.GONE);
                    } else {
                        // An uploaded receipt is shown by this label plus the viewer button; the
                        // stored value stays in the order.
                        mResidentReceiptImage_2.setText("小票已上传");
                        mBtnSeeImage_2.setVisibility(View.VISIBLE);
                    }

                }

                mResidentOrderLine_3.setVisibility(View.GONE);
                mViewGone_2.setVisibility(View.VISIBLE);
                // Row 3's watcher skips this clear because index 2 is now past the end of the
                // list.
                mResidentRecipientPhone_3.setText("");
                mResidentReceiptImage_3.setText("");
                mResidentReceiptImage_3.setEnabled(true);
                mBtnSeeImage_3.setVisibility(View.GONE);

            }

            if (size == 1) {
                mResidentOrderLine_2.setVisibility(View.GONE);
                mViewGone_1.setVisibility(View.VISIBLE);
                mResidentRecipientPhone_2.setText("");
                mResidentReceiptImage_2.setText("");
                // Turned back on so the emptied row can take a new upload, since
                // onUploadPhotoSuccess disables the field.
                mResidentReceiptImage_2.setEnabled(true);
                mBtnSeeImage_2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the receipt viewer only when the row has a receipt. It first points
     * image_residentReceipt and image_see at this row so onActivityResult can reset the right
     * views if the viewer reports a deletion.
     */
    private void seeImage(final ImageButton imageBtn, final int position, final TextView textView) {
        imageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String image = mOrderList.get(position).getReceipt_image();

                if (!TextUtils.isEmpty(image)) {
                    image_residentReceipt = textView;
                    image_see = imageBtn;

                    // The row index goes along with the request, and request code 0 is the case
                    // onActivityResult handles.
                    Intent intent = new Intent(v.getContext(), ResidentSeeImageActivity.class);
                    intent.putExtra("imageUrl", image);
                    intent.putExtra("position", position);
                    ((ResidentReleaseOrderActivity)v.getContext()).startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        // Layout id that the base activity takes through this override.
        return R.layout.activity_resident_release_order;
    }

    private void doSubmit() {
        // Blank orders are dropped from a copy, so mOrderList keeps matching the rows if the
        // submit fails; iterate backwards so removals do not skip the following entry
        final ArrayList<ResidentOrder> orders = new ArrayList<>(mOrderList);
        for (int i = orders.size() - 1; i >= 0; i--) {
            String phone = orders.get(i).getRecipient_phone();
            String image = orders.get(i).getReceipt_image();
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(image)) {
                orders.remove(i);
            }
        }

        // Not cancelable, so the user cannot dismiss it while the request is in flight; both
        // listeners close it.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("正在提交...");

        progressDialog.show();

        progressDialog.setCancelable(false);

        DefaultRequestBuilder<BaseResponse> defaultRequestBuilder = new DefaultRequestBuilder<>(ApiPaths.RESIDENT_ORDER_SUBMIT, MyApplication.getId());

        // Posts the location, the filtered orders as one JSON array (fastjson) and the token.
        defaultRequestBuilder.setMethod(Request.Method.POST)
                .addParam("user_lat", MyApplication.getLat())
                .addParam("user_lng", MyApplication.getLng())
                .addParam(ApiKeys.ORDER_DATA, JSONArray.toJSONString(orders))
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(new Response.Listener<BaseResponse>() {

                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        progressDialog.cancel();

                        // On success a new instance of this activity is started and the current
                        // one finished, which leaves an empty form. On a non-ok status the server
                        // message is shown and the user can retry.
                        if (baseResponse.isStatusOk()) {
                            showToast("提交成功！");
                            Intent intent = new Intent(getApplication(), ResidentReleaseOrderActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(baseResponse.getMessage());
                            mBtnSubmit.setEnabled(true);
                        }

                    }
                })
                .setErrorListener(new DefaultVolleyErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The default error handling runs first, then the dialog is closed and the
                        // button enabled again.
                        super.onErrorResponse(volleyError);
                        progressDialog.cancel();
                        mBtnSubmit.setEnabled(true);
                    }
                });

        MyVolley.addtoRequestQueue(defaultRequestBuilder.build(BaseResponse.class),TAG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("onActivityResult: ", "execute");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the viewer result (request code 0) is handled. An "isDelete" extra of "1" clears
        // the stored receipt at the returned position (0 if the extra is missing) and resets the
        // views that seeImage last recorded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String isDelete = data.getExtras().get("isDelete").toString().trim();
                    int position = data.getIntExtra("position", 0);

                    if ("1".equals(isDelete)) {
                        mOrderList.get(position).setReceipt_image("");
                        image_residentReceipt.setText("");
                        // Re-enabled so a new receipt can be photographed for this row.
                        image_residentReceipt.setEnabled(true);
                        image_see.setVisibility(View.GONE);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onUploadPhotoSuccess(ImageView imageView, ImageBean imageBean) {
        // Clears the red mark on the receipt field of the row that started the upload.
        if (image_position == 0) {
            changeLineColor(12);
        } else if (image_position == 1) {
            changeLineColor(14);
        } else if (image_position == 2) {
            changeLineColor(16);
        }

        imageUrl =  imageBean.getResult().getUrl();

        // An empty URL leaves the order and views unchanged. Otherwise the URL is stored and the
        // field is disabled, so replacing a receipt means deleting it in the viewer first, which
        // enables the field again.
        if (!TextUtils.isEmpty(imageUrl)) {
            mOrderList.get(image_position).setReceipt_image(imageUrl);
            image_residentReceipt.setText("小票已上传");
            image_residentReceipt.setEnabled(false);
            image_see.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches phone suggestions for the typed prefix. storeId is the path argument, so it is "0"
     * until the resident info request succeeds.
     */
    private void getAutoCompleteInfo(String editPhone) {
        Log.v("getAutoCompleteInfo执行了：", editPhone);

        String token = MyApplication.getToken();

        DefaultRequestBuilder<AutoThinkResponse> autoThinkRequestBuilder = new DefaultRequestBuilder<>(ApiPaths.AUTO_THINK_URL, storeId);

        autoThinkRequestBuilder.setMethod(Request.Method.GET)
                .addParam(ApiKeys.AUTO_THINK_QUERY, editPhone)
                .addParam(ApiKeys.TOKEN, token)
                .setSuccessListener(new Response.Listener<AutoThinkResponse>() {

                    @Override
                    public void onResponse(AutoThinkResponse autoThinkResponse) {

                        if (autoThinkResponse.isStatusOk()) {
                            ArrayList<AutoThinkResponse.AutoThinkInfo> autoThinkInfo = autoThinkResponse.getResult();
                            // The shared list is cleared and refilled in place, then the adapter
                            // is told about the change. editPhoneLength is read when the response
                            // arrives, so it may belong to a later keystroke than this query.
                            mPhoneValues.clear();

                            for (AutoThinkResponse.AutoThinkInfo info: autoThinkInfo) {
                                mPhoneValues.add(info.getMobile());
                            }

                            myPhoneAdapter.notifychange(editPhoneLength);
                        }
                    }
                })
                .setErrorListener(new DefaultVolleyErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // On error the suggestions are cleared but the adapter is not told about
                        // the change.
                        mPhoneValues.clear();
                    }
                });

        // Queued under its own tag, separate from the activity's TAG used by the other requests.
        MyVolley.addtoRequestQueue(autoThinkRequestBuilder.build(AutoThinkResponse.class), "ResidentOrderAdapter");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //(keyCode == KeyEvent.KEYCODE_BACK) 是对于返回key的处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // First back press only (repeat count 0). If any order holds a phone or receipt, the
            // event is consumed and the leave dialog is shown; otherwise the default handling
            // runs.
            boolean result = false;

            int size = mOrderList.size();

            for (int i = 0; i < size; i++) {
                String phone = mOrderList.get(i).getRecipient_phone();
                String image = mOrderList.get(i).getReceipt_image();

                if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(image)) {
                    result = true;
                    break;
                }
            }

            if (result) {
                alertDialog();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button follows the same rule as the back key. Any other item falls out
                // of the switch and returns true without reaching the superclass.
                boolean result = false;

                int size = mOrderList.size();

                for (int i = 0; i < size; i++) {
                    String phone = mOrderList.get(i).getRecipient_phone();
                    String image = mOrderList.get(i).getReceipt_image();

                    if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(image)) {
                        result = true;
                        break;
                    }
                }

                if (result) {
                    alertDialog();
                } else {
                    return super.onOptionsItemSelected(item);
                }
        }
        return true;
    }

    /**
     * Confirmation before leaving with entered data: OK finishes the activity, which drops the
     * unsent orders, and cancel only closes the dialog.
     */
    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.resident_leave_order);
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
