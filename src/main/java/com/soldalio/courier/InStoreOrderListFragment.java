/*
 * Shows a paged, pull-to-refresh list of a courier's in-store orders for one order type, with a
 * header giving the total count. The type and a display label arrive as arguments. onStart reloads
 * the list each time, and loadListData or search sends a GET whose reply goes to the base class's
 * onLoadFinished and to setTotalString. The adapter is chosen by type and reports row button taps
 * back to this fragment as the listener. Those handlers confirm with a dialog, post a request and
 * refresh the list on success. All requests share one tag, so onDestroyView can cancel them before
 * the header views are cleared.
 */
package com.soldalio.courier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.ImproveOrderActivity;
import com.soldalio.courier.Activity.resident.ResidentSeeImageActivity;
import com.soldalio.courier.Adapter.IResidentAdapterListener;
import com.soldalio.courier.Adapter.ResidentCommitedAdapter;
import com.soldalio.courier.Adapter.ResidentImproveOrderAdapter;
import com.soldalio.courier.Adapter.ResidentOrderAdapter;
import com.soldalio.courier.Adapter.ResidentRejectedOrderAdapter;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Fragment.MyPullRefreshPageFragment;
import com.soldalio.courier.Utils.ToastUtils;
import com.soldalio.courier.Utils.picture.ApiMethods;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.DefaultVolleyErrorListener;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.List;

/**
 * Lists in-store orders of one type; use the {@link InStoreOrderListFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public class InStoreOrderListFragment extends MyPullRefreshPageFragment<ResidentOrderResponse.ResidentOrder> implements IResidentAdapterListener {
    /**
     * Argument key for the order type; ARG_PARAM2 carries the label inserted into the empty-list
     * text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * onCreate appends the type to this tag, for example "InStoreOrderListFragmentENROUTE". Every
     * request this instance queues then carries a per-type tag, and onDestroyView cancels only its
     * own requests.
     */
    private String TAG = "InStoreOrderListFragment";
    @InjectView(R.id.total_num_tv)
    TextView mTotalNumTv;
    @InjectView(R.id.total_num_type_tv)
    TextView mTotalNumTypeTv;
    @InjectView(R.id.total_num_ll)
    LinearLayout mTotalNumLl;
    /**
     * Mobile-number filter. When it is null or empty the list is unfiltered and the count header
     * may show.
     */
    private String searchStr;
    private String type;
    private String typeString;

    /**
     * param1 is the order type: it is sent as the TYPE parameter and selects the adapter and
     * caption. param2 is the readable label placed in the empty-list text.
     */
    public static InStoreOrderListFragment newInstance(String param1, String param2) {
        InStoreOrderListFragment fragment = new InStoreOrderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public InStoreOrderListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null. The String switches in createAdapter and
        // setTotalString would then throw NullPointerException, so the fragment has to be created
        // through newInstance.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            typeString = getArguments().getString(ARG_PARAM2);
            TAG = TAG + type;
            setType(type);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent and not attached here; the fragment framework
        // adds the returned view itself. ButterKnife then fills the three header fields.
        View view = inflater.inflate(R.layout.fragment_resident_order_list, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        // The empty text is rebuilt and the list reloaded on every start, so returning from
        // ImproveOrderActivity or any other screen shows fresh data.
        String emptyText = "暂无" + typeString + "的订单";
        setEmptyText(emptyText);
        loadListData();
        super.onStart();

    }

    @Override
    protected SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> createAdapter(List<ResidentOrderResponse.ResidentOrder> items) {
        SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> adapter;
        // Each adapter gets this fragment as its IResidentAdapterListener, so row buttons call the
        // onClick methods below. Any type other than the four listed falls back to the same
        // adapter as ENROUTE.
        switch (type) {
            case "ENROUTE":
                adapter = new ResidentOrderAdapter(getActivity(), this, items);
                break;
            case "CONFIRMED":
                adapter = new ResidentImproveOrderAdapter(getActivity(), this, items);
                break;
            case "COMMITED":
                adapter = new ResidentCommitedAdapter(getActivity(), this, items);
                break;
            case "REJECTED":
                adapter = new ResidentRejectedOrderAdapter(getActivity(), this, items);
                break;
            default:
                adapter = new ResidentOrderAdapter(getActivity(), this, items);
                break;
        }
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cancelled before ButterKnife.reset nulls the header views. This
        // keeps late replies from calling setTotalString on cleared fields.
        MyVolley.cancelPendingRequests(TAG);
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void loadListData() {
        super.loadListData();
        // Builds a GET to the list endpoint for the logged-in user's id. It asks for ten orders of
        // the current page and the given type, adding the mobile filter only when a search string
        // is set.
        DefaultRequestBuilder<ResidentOrderResponse> builder = new DefaultRequestBuilder<>(ApiMethods.RESIDENT_LIST, MyApplication.getId());
        builder.setMethod(Request.Method.GET);
        builder.addParam(ApiKeys.PAGE, Integer.toString(page));
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        builder.addParam(ApiKeys.LIMIT, 10);
        if (!TextUtils.isEmpty(searchStr)) {
            builder.addParam(ApiKeys.MOBILE, searchStr);
        }
        builder.addParam(ApiKeys.TYPE, type);
        builder.setSuccessListener(new Response.Listener<ResidentOrderResponse>() {
            @Override
            public void onResponse(ResidentOrderResponse residentOrderResponse) {
                // On an OK status the orders go to the base class and the header shows the
                // server's count. Otherwise the header is hidden and the base class handles the
                // failed reply.
                if (residentOrderResponse.isStatusOk()) {
                    onLoadFinished(residentOrderResponse, residentOrderResponse.getResult().getOrders());
                    setTotalString(residentOrderResponse.getResult().getCount());
                } else {
                    setTotalString(0);
                    onLoadFinishedFail(residentOrderResponse);
                }
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or parse failure, the base class is told the load failed and the
                // header is hidden. The default listener's own error handling runs last.
                onRequestFailed();
                setTotalString(0);
                super.onErrorResponse(volleyError);
            }
        });
        MyVolley.addtoRequestQueue(builder.build(ResidentOrderResponse.class), TAG);
    }

    // Shows the order count with a per-type caption; hidden while searching or when empty.
    private void setTotalString(int num) {
        if (TextUtils.isEmpty(searchStr)) {
            mTotalNumLl.setVisibility(View.VISIBLE);
            // The header shows only when no search is active and the server reports at least one
            // order. For example, type REJECTED with count 3 shows "3" beside the rejected
            // caption. A type outside the four cases shows the number with an empty caption.
            if (num == 0) {
                mTotalNumLl.setVisibility(View.GONE);
            } else {
                mTotalNumLl.setVisibility(View.VISIBLE);
                mTotalNumTv.setText(num + "");
                StringBuilder stringBuilder = new StringBuilder();
                switch (type) {
                    case "ENROUTE":
                        stringBuilder.append("条订单处于配送中");
                        break;
                    case "REJECTED":
                        stringBuilder.append("条订单被商家拒绝");
                        break;
                    case "COMMITED":
                        stringBuilder.append("条订单等待商家确认");
                        break;
                    case "CONFIRMED":
                        stringBuilder.append("条订单需要完善");
                        break;
                }
                mTotalNumTypeTv.setText(stringBuilder);
            }
        } else {
            mTotalNumLl.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the filter; it takes effect on the next loadListData.
     */
    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    /**
     * Queries the first page filtered by the given mobile number and shows the loading view
     * meanwhile. searchStr is set before the request, so setTotalString keeps the count header
     * hidden for these results.
     */
    public void search(String searchText) {
        this.searchStr = searchText;
        showLoadingView();
        DefaultRequestBuilder<ResidentOrderResponse> builder = new DefaultRequestBuilder<>(ApiMethods.RESIDENT_LIST, MyApplication.getId());
        builder.setMethod(Request.Method.GET);
        builder.addParam(ApiKeys.PAGE_NO, Integer.toString(1)).addParam(ApiKeys.MOBILE, searchText);
        builder.addParam(ApiKeys.TOKEN, MyApplication.getToken());
        builder.addParam(ApiKeys.LIMIT, 10);
        builder.addParam(ApiKeys.TYPE, type);
        builder.setSuccessListener(new Response.Listener<ResidentOrderResponse>() {
            @Override
            public void onResponse(ResidentOrderResponse residentOrderResponse) {
                if (residentOrderResponse.isStatusOk()) {
                    // The search wording is set only after a successful reply. onStart later
                    // restores the type-based empty text.
                    setEmptyText("暂无搜索结果");
                    onLoadFinished(residentOrderResponse, residentOrderResponse.getResult().getOrders());
                    setTotalString(residentOrderResponse.getResult().getCount());
                } else {
                    setTotalString(0);
                    onLoadFinishedFail(residentOrderResponse);
                }
            }
        }).setErrorListener(new DefaultVolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onRequestFailed();
                setTotalString(0);
                super.onErrorResponse(volleyError);
            }
        });
        MyVolley.addtoRequestQueue(builder.build(ResidentOrderResponse.class), TAG);
    }

    @Override
    public void onClickDelOrder(final ResidentOrderResponse.ResidentOrder itemValue) {
        // Asks for confirmation; only the positive button sends the delete request, and cancelling
        // does nothing.
        new MaterialDialog.Builder(getActivity()).content(R.string.dlg_del_order).negativeText(R.string.dlg_cancel).positiveText(R.string.dlg_ok).positiveColorRes(R.color.beijing_A).negativeColorRes(R.color.beijing_A).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // The path is built from the user id and the order id; the current coordinates and
                // token go as parameters. An OK reply refreshes the list from the start, and any
                // other status shows the server message as a toast.
                DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiPaths.RESIDENT_DELETE, MyApplication.getId(), itemValue.getId());
                builder.addParam("user_lng", MyApplication.getLng()).addParam("user_lat", MyApplication.getLat()).addParam(ApiKeys.TOKEN, MyApplication.getToken()).setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse.isStatusOk()) {
                            refreshListData();
                        } else {
                            ToastUtils.show(getActivity(), baseResponse.getMessage());
                        }
                    }
                });
                MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
                super.onPositive(dialog);
            }
        }).show();
    }

    @Override
    public void onClickEnsureOrder(final ResidentOrderResponse.ResidentOrder itemValue) {
        new MaterialDialog.Builder(getActivity()).content(R.string.dlg_ensure_delivery).negativeText(R.string.dlg_cancel).positiveText(R.string.dlg_ok).positiveColorRes(R.color.beijing_A).negativeColorRes(R.color.beijing_A).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // Follows the same flow as deletion but calls the confirm endpoint. On success it
                // also calls onEnsure if the host activity implements HandleOrderInterface; other
                // hosts get no callback.
                DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<BaseResponse>(ApiPaths.RESIDENT_CONFIRM, MyApplication.getId(), itemValue.getId());
                builder.addParam("user_lng", MyApplication.getLng()).addParam("user_lat", MyApplication.getLat()).addParam(ApiKeys.TOKEN, MyApplication.getToken()).setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse.isStatusOk()) {
                            refreshListData();
                            if (getActivity() instanceof HandleOrderInterface) {
                                ((HandleOrderInterface) getActivity()).onEnsure();
                            }
                        } else {
                            ToastUtils.show(getActivity(), baseResponse.getMessage());
                        }
                    }
                });
                MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
            }
        }).show();
    }

    @Override
    public void onClickImproveOrder(ResidentOrderResponse.ResidentOrder itemValue) {
        // Opens the order-completion screen and passes the whole order under the "item" extra.
        Intent i = new Intent(getActivity(), ImproveOrderActivity.class);
        i.putExtra("item", itemValue);
        startActivity(i);
    }

    @Override
    public void onClickAllege(final ResidentOrderResponse.ResidentOrder itemValue) {
        new MaterialDialog.Builder(getActivity()).content(R.string.dlg_allege).negativeText(R.string.dlg_cancel).positiveText(R.string.dlg_ok).positiveColorRes(R.color.beijing_A).negativeColorRes(R.color.beijing_A).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // Sends only the token, with the user and order ids in the path. On success the
                // list is refreshed; otherwise the server message is toasted.
                DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(ApiPaths.RESIDENT_ALLEGE, MyApplication.getId(), itemValue.getId());
                builder.addParam(ApiKeys.TOKEN, MyApplication.getToken()).setSuccessListener(new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse.isStatusOk()) {
                            refreshListData();
                        } else {
                            ToastUtils.show(getActivity(), baseResponse.getMessage());
                        }
                    }
                });
                MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
            }
        }).show();
    }

    @Override
    public void onClickCheckTicket(ResidentOrderResponse.ResidentOrder itemValue) {
        // Opens the image screen with the order's receipt image URL and the "btnBar" extra set to
        // false.
        Intent intent = new Intent(getActivity(), ResidentSeeImageActivity.class);
        intent.putExtra("imageUrl", itemValue.getReceipt_image());
        intent.putExtra("btnBar", false);
        startActivity(intent);
    }

    /**
     * A host activity implements this to react after an order is confirmed successfully.
     */
    public interface HandleOrderInterface {
        void onEnsure();
    }
}
