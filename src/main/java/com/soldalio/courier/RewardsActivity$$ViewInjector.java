/*
 * Binds the nineteen view fields of RewardsActivity to views found by id, and clears them again.
 * ButterKnife.inject(this) in RewardsActivity.onCreate reaches inject, which looks each id up in
 * source and casts the view to the field's declared type. reset sets every one of those fields
 * back to null. The ids and fields match the @InjectView annotations in RewardsActivity, so a
 * field added there must also be added to both methods here.
 */
package com.soldalio.courier;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The bound T extends RewardsActivity lets subclasses use this injector. The fields are assigned
 * directly, so they must stay non-private and in this package.
 */
public class RewardsActivity$$ViewInjector<T extends RewardsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is found and then cast before the next
    // lookup.
    View view;
    // findRequiredView throws if the id is not found in source, so a missing view fails here
    // instead of leaving a null field. The quoted field name is used in that error message.
    view = finder.findRequiredView(source, R.id.tv_my_rewards, "field 'mTvMyRewards'");
    // castView casts to the field's type, so an id that points at a view of another class fails at
    // this step rather than later.
    target.mTvMyRewards = finder.castView(view, R.id.tv_my_rewards, "field 'mTvMyRewards'");
    view = finder.findRequiredView(source, R.id.tv_rewards_order_number, "field 'mTvRewardsOrderNumber'");
    target.mTvRewardsOrderNumber = finder.castView(view, R.id.tv_rewards_order_number, "field 'mTvRewardsOrderNumber'");
    view = finder.findRequiredView(source, R.id.tv_rewards_order_number_unit, "field 'mTvRewardsOrderNumberUnit'");
    target.mTvRewardsOrderNumberUnit = finder.castView(view, R.id.tv_rewards_order_number_unit, "field 'mTvRewardsOrderNumberUnit'");
    view = finder.findRequiredView(source, R.id.tv_rewards_order_number_label, "field 'mTvRewardsOrderNumberLabel'");
    target.mTvRewardsOrderNumberLabel = finder.castView(view, R.id.tv_rewards_order_number_label, "field 'mTvRewardsOrderNumberLabel'");
    view = finder.findRequiredView(source, R.id.tv_next_order_reward, "field 'mTvNextOrderReward'");
    target.mTvNextOrderReward = finder.castView(view, R.id.tv_next_order_reward, "field 'mTvNextOrderReward'");
    view = finder.findRequiredView(source, R.id.tv_next_order_reward_unit, "field 'mTvNextOrderRewardUnit'");
    target.mTvNextOrderRewardUnit = finder.castView(view, R.id.tv_next_order_reward_unit, "field 'mTvNextOrderRewardUnit'");
    view = finder.findRequiredView(source, R.id.tv_next_order_reward_label, "field 'mTvNextOrderRewardLabel'");
    target.mTvNextOrderRewardLabel = finder.castView(view, R.id.tv_next_order_reward_label, "field 'mTvNextOrderRewardLabel'");
    view = finder.findRequiredView(source, R.id.tv_rewards_this_week, "field 'mTvRewardsThisWeek'");
    target.mTvRewardsThisWeek = finder.castView(view, R.id.tv_rewards_this_week, "field 'mTvRewardsThisWeek'");
    view = finder.findRequiredView(source, R.id.tv_rewards_unit, "field 'mTvRewardsUnit'");
    target.mTvRewardsUnit = finder.castView(view, R.id.tv_rewards_unit, "field 'mTvRewardsUnit'");
    view = finder.findRequiredView(source, R.id.tv_rewards_label, "field 'mTvRewardsLabel'");
    target.mTvRewardsLabel = finder.castView(view, R.id.tv_rewards_label, "field 'mTvRewardsLabel'");
    view = finder.findRequiredView(source, R.id.tv_next_rewards_unit, "field 'mTvNextRewardsUnit'");
    target.mTvNextRewardsUnit = finder.castView(view, R.id.tv_next_rewards_unit, "field 'mTvNextRewardsUnit'");
    view = finder.findRequiredView(source, R.id.tv_next_rewards_label, "field 'mTvNextRewardsLabel'");
    target.mTvNextRewardsLabel = finder.castView(view, R.id.tv_next_rewards_label, "field 'mTvNextRewardsLabel'");
    view = finder.findRequiredView(source, R.id.tv_pre_week_rewards, "field 'mTvPreWeekRewards'");
    target.mTvPreWeekRewards = finder.castView(view, R.id.tv_pre_week_rewards, "field 'mTvPreWeekRewards'");
    view = finder.findRequiredView(source, R.id.tv_rules, "field 'mTvRules'");
    target.mTvRules = finder.castView(view, R.id.tv_rules, "field 'mTvRules'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
    // The three ImageView fields are bound the same way as the TextView fields; castView takes its
    // target type from the field being assigned.
    view = finder.findRequiredView(source, R.id.iv_rewards_plan, "field 'mIvRewardsPlan'");
    target.mIvRewardsPlan = finder.castView(view, R.id.iv_rewards_plan, "field 'mIvRewardsPlan'");
    view = finder.findRequiredView(source, R.id.iv_rewards_rules, "field 'mIvRewardsRules'");
    target.mIvRewardsRules = finder.castView(view, R.id.iv_rewards_rules, "field 'mIvRewardsRules'");
    view = finder.findRequiredView(source, R.id.tv_plan, "field 'mTvPlan'");
    target.mTvPlan = finder.castView(view, R.id.tv_plan, "field 'mTvPlan'");
    view = finder.findRequiredView(source, R.id.iv_rewards_desc, "field 'mIvRewardsDesc'");
    target.mIvRewardsDesc = finder.castView(view, R.id.iv_rewards_desc, "field 'mIvRewardsDesc'");
  }

  /**
   * Clears every field that inject set, all nineteen, so the target keeps no view references once
   * the views are torn down.
   */
  @Override public void reset(T target) {
    target.mTvMyRewards = null;
    target.mTvRewardsOrderNumber = null;
    target.mTvRewardsOrderNumberUnit = null;
    target.mTvRewardsOrderNumberLabel = null;
    target.mTvNextOrderReward = null;
    target.mTvNextOrderRewardUnit = null;
    target.mTvNextOrderRewardLabel = null;
    target.mTvRewardsThisWeek = null;
    target.mTvRewardsUnit = null;
    target.mTvRewardsLabel = null;
    target.mTvNextRewardsUnit = null;
    target.mTvNextRewardsLabel = null;
    target.mTvPreWeekRewards = null;
    target.mTvRules = null;
    target.mTvDesc = null;
    target.mIvRewardsPlan = null;
    target.mIvRewardsRules = null;
    target.mTvPlan = null;
    target.mIvRewardsDesc = null;
  }
}
