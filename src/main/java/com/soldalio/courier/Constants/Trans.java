/*
 * Holds one fixed server request URL, plus a request-code parameter name and one code value.
 */
package com.soldalio.courier.Constants;

public class Trans {
    public static final String SERVER_URL = "http://api.courier.example/api/v1/sms/13800000000/captcha?";
    public static String SERVICE_CHECK_NUM = "";

    public static String TRAN_CODE_KEY = "trancode";
    public static String TRAN_CODE_QUERY_ALL_DESK = "queryAllDesk";

}
