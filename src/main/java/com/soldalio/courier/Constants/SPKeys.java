/*
 * Key names under which the id, order id, token, status, fund id and user profile data are stored.
 */
package com.soldalio.courier.Constants;

public class SPKeys {
    public static String ID = "id";
    public static String ORDER_ID = "order_id";
    public static String TOKEN = "token";
    public static String STATUS = "status";
    public static String FUND_ID = "fund_id";
    //保存用户的个人信息
    public static String USER_INFO = "userfo";
}
