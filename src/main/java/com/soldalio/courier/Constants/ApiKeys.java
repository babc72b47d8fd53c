/*
 * Field names used as keys when building API calls, covering coordinates, payout details, identity
 * data, credentials, paging and search. Some are final and others are plain static fields that can
 * be reassigned at run time. Every value is a lower-case name, several of them snake_case.
 */
package com.soldalio.courier.Constants;

public class ApiKeys {
    /**
     * 配送员相关----------------------------------------------------------
     */
    public static final String USER_LNG =  "user_lng";
    public static final String USER_LAT =  "user_lat";

    public static final String RECIPIENT_ADDRESS =  "recipient_address";


    /**
     * 收款银行卡的id和从哪里来的from和打款amount=====
     */
    public static final String BANK_ID =  "bank_id";
    /**
     * Together with BANK_ID and AMOUNT, this names the fields for the payout card, the source and
     * the amount of a transfer.
     */
    public static final String FROM =  "from";
    public static final String AMOUNT =  "amount";



    public static String REAL_NAME =  "real_name";
    public static String NUMBER =  "number";
    public static String IMAGES_1 =  "images1";
    public static String IMAGES_2 =  "images2";
    public static String TOKEN =  "token";
    public static String MOBILE =  "mobile";
    public static final String IMAGE = "image";
    public static final String PASSWORD_CONFIRM = "password_confirmation";

    public static String PASSWORD =  "password";
    public static String APP_ID =  "app_id";
    /**
     * Two paging keys exist, page and page_no, so the caller must pick the name the endpoint
     * expects.
     */
    public static String PAGE =  "page";
    public static String PAGE_NO =  "page_no";
    public static String LIMIT = "limit";

    public static String ACCOUNT =  "account";
    public static String BANK_NAME =  "bank_name";
    public static String BANK_BRANCH = "bank_branch";

    public static String STATUS = "status";

    public static String TYPE = "type";
    public static String ORDER_DATA = "order_data";

    public static String AUTO_THINK_QUERY =  "query";

    public static String CAPTCHA =  "captcha";
    public static String CODE = "code";





}
