/*
 * Groups the string and integer codes used with the server into nested constant classes: paging
 * defaults, SMS origin tags, courier, order, withdrawal, loan, payment, resident-order and charge
 * statuses, and agreement keys. Most groups hold only constants. PAY_TYPE adds two helpers that
 * turn a numeric payment type into a long or a short display label.
 */
package com.soldalio.courier.Constants;

public class ApiConstants {

    /**
     * 系统全局参数
     */

    // 分页开始
    public static final int FIRST_PAGE = 1;
    /**
     * Number of items per page; paging starts at FIRST_PAGE, which is 1 rather than 0.
     */
    public static final int PAGE_LIMIT = 10;

    /**
     * 错误token
     */
    public static final String ERROR_TOKEN = "X7nJBWU2gaVJhN88ZrnseBgM7CbeD";

    /**
     * sms来源的英文标示
     */
    public static final class SMS_FROM {
        public static final String COURIER_REGISTER = "COURIER_REGISTER";
        public static final String STORE_REGISTER = "STORE_REGISTER";
        public static final String RESTPASSWORD = "RESTPASSWORD";
    }


    /**
     * 配送员相关信息-----------------------------------------------------
     */

    // 1、 用户状态
    public static class ID_STATUS {
        public static final String PENDING = "PENDING";
        public static final String APPROVING = "APPROVING";
        public static final String APPROVED = "APPROVED";
        public static final String REJECTED = "REJECTED";
        public static final String NORMAL = "NORMAL";
        public static final String DELETED = "DELETED";
    }

    // 2、 订单状态
    public static final class ORDER_STATUS {
        public static final String DRAFTED = "DRAFTED";
        public static final String PUBLISHED = "PUBLISHED";
        public static final String PICKUP = "PICKUP";
        public static final String ENROUTE = "ENROUTE";
        /**
         * Holds PICKUP and ENROUTE joined by a comma in one string; it equals neither status
         * alone, so an exact comparison against it matches only this combined text.
         */
        public static final String PICKUP_ENROUTE = "PICKUP,ENROUTE";
        public static final String FINISHED = "FINISHED";
        public static final String DELETED = "DELETED";
    }

    // 3、提现记录的状态
    public static final class WITHDRAW_STATUS {

        /**
         * WithdrawalRecordAdapter switches on these values. It has cases for NORMAL, SUCCESS and
         * REJECTED, while PROCESSING falls to its default in-progress label.
         */
        public static final String NORMAL = "NORMAL";
        public static final String PROCESSING = "PROCESSING";
        public static final String SUCCESS = "SUCCESS";
        public static final String REJECTED = "REJECTED";

    }

    // 4、配送员收款账号类型
    public static final class PAY_ACCOUNT_TYPE {
        public static final String BANK = "BANK";
        public static final String ALIPAY = "ALIPAY";
    }

    // 5、 订单打赏和罚款
    public static final class LOAN_TYPE {

        public static final String FAIL = "FAIL";
        public static final String PENDING = "PENDING";
        public static final String SUCCESS = "SUCCESS";

    }

    // 6、支付方式0线下,1线上
    public static final class PAY_TYPE {
        public static final int OFF_LINE = 0;//线下支付
        public static final int ON_LINE = 1;//线上支付

        /**
         * Maps the numeric pay type to a long label: 0 gives the collect-from-merchant text, 1 the
         * merchant-paid-online text, and any other number, for example 2, gives the default label.
         */
        public static String getPayTypeLabelString(int order_pay_type) {
            String extra_label = "";

            switch (order_pay_type) {//支付方式0线下,1线上
                case OFF_LINE:
                    extra_label = "向商家收取";
                    break;
                case ON_LINE:
                    extra_label = "商户在线支付";
                    break;
                default:
                    extra_label = "商家出";
                    break;
            }

            return extra_label;
        }

        /**
         * Same mapping as getPayTypeLabelString but with one- or two-character labels; every
         * branch assigns a label, so the empty initial value is never returned.
         */
        public static String getPayTypeLabelStringShort(int order_pay_type) {
            String extra_label = "";
            switch (order_pay_type) {//支付方式0线下,1线上
                case OFF_LINE:
                    extra_label = "当面";
                    break;
                case ON_LINE:
                    extra_label = "在线";
                    break;
                default:
                    extra_label = "出";
                    break;
            }

            return extra_label;
        }
    }

    // 7、支付状态
    public static final class PAY_STATUS {
        /**
         * Only the success value is named; no other payment status number is defined here.
         */
        public static final int SUCCESS = 1;
    }

    // 8、常住订单状态
    public static final class RESIDENT_ORDER_TYPE {
        public static final String COMMITED = "COMMITED";

        public static final String CONFIRMED = "CONFIRMED";

        public static final String REJECTED = "REJECTED";

        public static final String ENROUTE = "ENROUTE";

        public static final String DELETED = "DELETED";

        public static final String FINISHED = "FINISHED";//完成
    }


    public static final class RESIDENT_ACCOUNT {

        /**
         * Integer flag: 1 when a resident record exists, 0 when it does not.
         */
        public static final int RESIDENT = 1;//常住存在状态
        public static final int RESIDENT_NOT = 0;//常住不存在
    }


    // 10、快递费流水--充值或者消费
    public static final class CHARGE_TYPE {

        public static final String RECHARGE = "RECHARGE";
        public static final String UNCHARGE = "UNCHARGE";

    }

    // 11、协议类型
    public static final class AGREEMENT_TYPE {

        /**
         * Unlike the upper-case codes above, these values are lower-case snake_case strings and
         * must be matched exactly as written.
         */
        public static final String STORE_AGREE = "store_agreement";//商家协议
        public static final String DELIVERY_AGREE = "delivery_agreement";//配送协议
        public static final String WITHDRAW_DESC = "cash_description";//提现说明
        public static final String DELIVERY_AWARD_RULES = "delivery_awarding_rules";//打赏规则

    }
}
