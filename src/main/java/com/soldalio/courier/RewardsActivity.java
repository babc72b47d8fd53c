/*
 * Shows the courier's order rewards: counts and amounts in text views, plus three rule entries
 * that can each be text, an image or hidden. Views are bound in onCreate, and every onStart
 * fetches the rewards for the current courier id and token, so returning to the screen reloads
 * them. The success callback fills the text views and sends each rule through
 * handleRuleTextOrImage, which picks which view of its pair to show.
 */
package com.soldalio.courier;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ImageLoaderConfigs;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.RewardsResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardsActivity extends BaseActivity {

    /**
     * These fields are package-private so that RewardsActivity$$ViewInjector can assign them; if
     * an id is missing from the content view, binding throws.
     */
    @InjectView(R.id.tv_my_rewards)
    TextView mTvMyRewards;
    @InjectView(R.id.tv_rewards_order_number)
    TextView mTvRewardsOrderNumber;
    @InjectView(R.id.tv_rewards_order_number_unit)
    TextView mTvRewardsOrderNumberUnit;
    @InjectView(R.id.tv_rewards_order_number_label)
    TextView mTvRewardsOrderNumberLabel;
    @InjectView(R.id.tv_next_order_reward)
    TextView mTvNextOrderReward;
    @InjectView(R.id.tv_next_order_reward_unit)
    TextView mTvNextOrderRewardUnit;
    @InjectView(R.id.tv_next_order_reward_label)
    TextView mTvNextOrderRewardLabel;
    @InjectView(R.id.tv_rewards_this_week)
    TextView mTvRewardsThisWeek;
    @InjectView(R.id.tv_rewards_unit)
    TextView mTvRewardsUnit;
    @InjectView(R.id.tv_rewards_label)
    TextView mTvRewardsLabel;
    @InjectView(R.id.tv_next_rewards_unit)
    TextView mTvNextRewardsUnit;
    @InjectView(R.id.tv_next_rewards_label)
    TextView mTvNextRewardsLabel;
    @InjectView(R.id.tv_pre_week_rewards)
    TextView mTvPreWeekRewards;
    @InjectView(R.id.tv_rules)
    TextView mTvRules;
    @InjectView(R.id.tv_desc)
    TextView mTvDesc;
    @InjectView(R.id.iv_rewards_plan)
    ImageView mIvRewardsPlan;
    @InjectView(R.id.iv_rewards_rules)
    ImageView mIvRewardsRules;
    @InjectView(R.id.tv_plan)
    TextView mTvPlan;
    @InjectView(R.id.iv_rewards_desc)
    ImageView mIvRewardsDesc;


    @Override
    protected int getContentView() {

        return R.layout.activity_rewards;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields. The callbacks in getRewards use them, so this must run
        // before onStart.
        ButterKnife.inject(this);
    }

    @Override
    protected void onStart() {

        // Requested on every start, before super.onStart, so the figures are refreshed each time
        // the activity becomes visible.
        getRewards();
        super.onStart();
    }

    private void getRewards() {
        // The {user_id} placeholder in the path goes with the MyApplication.getId() value passed
        // to the builder.
        DefaultRequestBuilder<RewardsResponse> builder = new DefaultRequestBuilder<RewardsResponse>("/couriers/{user_id}/order_rewards", MyApplication.getId());
        Request<RewardsResponse> request = builder.
                addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setMethod(Request.Method.GET)
                .setSuccessListener(new Response.Listener<RewardsResponse>() {
                    @Override
                    public void onResponse(RewardsResponse response) {
                        // A null reply or a non-OK status leaves the views as they were, and
                        // nothing is shown to the user.
                        if (response != null && response.isStatusOk()) {
                            mTvRewardsOrderNumber.setText(response.getResult().getThis_week_order());
                            mTvNextOrderReward.setText(response.getResult().getNext_order_reward());
                            mTvRewardsThisWeek.setText(response.getResult().getThis_week_reward());
                            mTvPreWeekRewards.setText(response.getResult().getPre_week_reward());
                            // Rule 1 goes to the rules pair, rule 2 to the plan pair and rule 3 to
                            // the description pair; each pair is one image view and one text view.
                            handleRuleTextOrImage(response.getResult().getReward_rule1(), mIvRewardsRules, mTvRules);
                            handleRuleTextOrImage(response.getResult().getReward_rule2(), mIvRewardsPlan, mTvPlan);
                            handleRuleTextOrImage(response.getResult().getReward_rule3(), mIvRewardsDesc, mTvDesc);
                        }
                    }
                })
                .build(RewardsResponse.class);
        MyVolley.addtoRequestQueue(request, TAG);
    }

    private void handleRuleTextOrImage(String rule, ImageView imageView, TextView textView) {
        if (TextUtils.isEmpty(rule)) {//如果为空则隐藏图片和文字
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (rule.startsWith("http://") || rule.startsWith("https://")) {//如果是图片，则显示图片，隐藏文字
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // The image loads asynchronously with the ImageLoaderConfigs.NO_CACHE display options.
            ImageLoader.getInstance().displayImage(rule, imageView, ImageLoaderConfigs.NO_CACHE);
        } else {//文字则显示文字，隐藏图片
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(rule);
        }
    }
}
