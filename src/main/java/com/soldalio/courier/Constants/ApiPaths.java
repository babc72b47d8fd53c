/*
 * Relative URL templates for the courier API, without a host. Placeholders in braces such as
 * {user_id}, {order_id}, {fund_id}, {store_id}, {mobile} and {page_id} must be replaced with real
 * values before use. USERINFO and COURIERS_USERINFO hold the same string, as do WITHDRAW_RECORD
 * and APPLY_WITHDRAW, so the path alone does not tell those requests apart.
 */
package com.soldalio.courier.Constants;

public class ApiPaths {

    public static String LOGIN = "/couriers/login";
    public static String UPDATE_AUTH = "/couriers/{user_id}/idcard";
    public static String USERINFO = "/couriers/{user_id}";

    public static String GLOBAL_CONFIG = "/couriers/{user_id}/global_config";
    public static String UPLOAD_LOCATION =  "/couriers/{user_id}/location";
    public static String FINISH_ORDER =  "/couriers/{user_id}/orders/{order_id}/finish";
    /**
     * Unlike the other order paths, this one has no {user_id} segment and is keyed by order id
     * alone.
     */
    public static String ORDER_DETAIL =  "/couriers/orders/{order_id}";
    public static String BROADCAST =  "/couriers/{user_id}/broadcast";
    /**
     * The four resident actions share one shape and differ only in the last segment; user 7 with
     * order 42 gives /couriers/7/42/resident_confirm.
     */
    public static String RESIDENT_CONFIRM =  "/couriers/{user_id}/{order_id}/resident_confirm";
    public static String RESIDENT_DELETE =  "/couriers/{user_id}/{order_id}/resident_delete";
    public static String RESIDENT_IMPROVE =  "/couriers/{user_id}/{order_id}/resident_commit";
    public static String RESIDENT_ALLEGE =  "/couriers/{user_id}/{order_id}/resident_allege";
    public static String RESIDENT_INFO =  "/couriers/{user_id}/resident";
    public static String RESIDENT_ORDER_SUBMIT = "/couriers/{user_id}/resident_order";




    /**
     * 0、 自动联想
     */
    public static final String AUTO_THINK_URL = "/stores/{store_id}/associate";




    /**
     * 1、配送员注册
     */
    public static final String REGISTER = "/couriers/register";


    /**
     * 2、退出登录
     */
    public static final String LOGOUT = "/couriers/logout";


    /**
     * 3、重置密码
     */
    public static final String RESET_PASSWORD = "/couriers/resetpwd";


    /**
     * 4、发送验证短信
     */
    public static final String SEND_SMS = "/sms/{mobile}/captcha";


    /**
     * 5、订单数量
     */
    public static final String ORDERS_COUNT = "/couriers/{user_id}/orders/count";


    /**
     * 6、订单打赏和罚款
     */
    public static final String REWARDS = "/couriers/{user_id}/order_rewards";


    /**
     * 7、获取用户详情
     */
    public static final String COURIERS_USERINFO = "/couriers/{user_id}";


    /**
     * 8、查询配送员的流水账
     */
    public static final String COURIERS_FUNDS = "/couriers/{user_id}/funds";


    /**
     * 9、查询一条配送员的流水帐详情
     */
    public static final String WITHDRAW_RECORD = "/couriers/{user_id}/funds/{fund_id}";


    /**
     * 10、配送员进行提现操作，根据流水id
     */
    public static final String APPLY_WITHDRAW = "/couriers/{user_id}/funds/{fund_id}";


    /**
     * 11、获取配送员的银行卡信息
     */
    public static final String BANKS_LIST = "/couriers/{user_id}/banks";


    /**
     * 12、转账银行
     */

    public static final String TRANSFER_BANKS = "/couriers/{user_id}/transferBanks";


    /**
     * 13、查看各种协议，配送员，商家等
     */
    public static final String AGREEMENT = "/page/{page_id}";


    /**
     * 14、配送员任务
     */
    public static final String COURIERS_TASKS = "/couriers/{user_id}/tasks";


    /*
     * 邀请好友
     */
    public static final String COURIERS_INVITATION = "/couriers/{user_id}/invitation";

}
