/*
 * Path templates appended after host and version. Each {name} is a placeholder that
 * DefaultRequestBuilder fills in order, e.g. PICK_UP with "7", "42" becomes
 * /couriers/7/orders/42/pickup.
 */
package com.soldalio.courier.Utils.picture;

public class ApiMethods {

	public static String UPLOAD_IMAGE = "/upload/image";

	public static String PICK_UP = "/couriers/{user_id}/orders/{order_id}/pickup";

	public static String ORDERS = "/couriers/orders";

	public static String ORDERS_FOR_PICK_UP = "/couriers/{user_id}/orders";

	public static String GRAB_ORDER = "/couriers/orders/{order_id}";

	public static String EARNING_LOGS = "/couriers/{user_id}/funds/{fund_id}/logs";

	public static String SUBDISY = "/couriers/{user_id}/subsidy";  //获取补贴列表

	public static String RESIDENT_LIST = "/couriers/{user_id}/resident_list";  //获取入驻信息列表

}
