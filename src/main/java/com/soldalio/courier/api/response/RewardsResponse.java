/*
 * Wraps a single Rewards payload whose seven fields are all Strings, including the weekly order
 * count and reward amounts. Any arithmetic on them needs parsing first, and a field left unset
 * returns null from its getter.
 */
package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

public class RewardsResponse extends BaseResponse<RewardsResponse.Rewards> {

    /**
     * this_week_order : 本周订单量
     * next_order_reward : 下周分红（本周预计）
     * this_week_reward : 本周获取分红
     * pre_week_reward : 分红计算日可提现
     */

    public static class Rewards {
        /**
         * Counts and amounts are held as text rather than numbers. Callers must convert them
         * before comparing or summing, and handle null when a value was never set.
         */
        private String this_week_order;
        private String next_order_reward;
        private String this_week_reward;
        private String pre_week_reward;
        /**
         * Three fixed rule slots, each with its own getter and setter. A fourth rule would need a
         * new field and accessor pair.
         */
        private String reward_rule1;
        private String reward_rule2;
        private String reward_rule3;

        public String getThis_week_order() {
            return this_week_order;
        }

        public void setThis_week_order(String this_week_order) {
            this.this_week_order = this_week_order;
        }

        public String getNext_order_reward() {
            return next_order_reward;
        }

        public void setNext_order_reward(String next_order_reward) {
            this.next_order_reward = next_order_reward;
        }

        public String getThis_week_reward() {
            return this_week_reward;
        }

        public void setThis_week_reward(String this_week_reward) {
            this.this_week_reward = this_week_reward;
        }

        public String getPre_week_reward() {
            return pre_week_reward;
        }

        public void setPre_week_reward(String pre_week_reward) {
            this.pre_week_reward = pre_week_reward;
        }

        public String getReward_rule1() {
            return reward_rule1;
        }

        public void setReward_rule1(String reward_rule1) {
            this.reward_rule1 = reward_rule1;
        }

        public String getReward_rule2() {
            return reward_rule2;
        }

        public void setReward_rule2(String reward_rule2) {
            this.reward_rule2 = reward_rule2;
        }

        public String getReward_rule3() {
            return reward_rule3;
        }

        public void setReward_rule3(String reward_rule3) {
            this.reward_rule3 = reward_rule3;
        }
    }
}
