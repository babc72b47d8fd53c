/*
 * Builds a URL whose only query parameter is an HMAC-SHA1 signature of the given params; the
 * params themselves are not added to the URL.
 */
package com.soldalio.courier.Utils.picture;

import com.soldalio.commlib.http.sig.DigestUtil;
import com.soldalio.commlib.http.utils.ApiStringUtil;

import java.util.Map;

public class ApiSigUtil {

	public static String getEncryptedUrl(String host, String methodUrl, String apiVersion, Map<String, String> params) {

		StringBuilder sb = new  StringBuilder();
		// If signing throws, the trace is printed and this stays null, so the URL ends in
		// signature=null.
		String sigStr =null;
		String sigOriginal= ApiStringUtil.generateUrlByParams(params);

		try {
			sigStr=DigestUtil.hmacSHA1(sigOriginal,ApiConstant.VALUE_APP_KEY);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parts are joined with no separators, so host must end in a slash and methodUrl must
		// start with one.
		sb.append(host).append(apiVersion).append(methodUrl).append("?").append(ApiConstant.KEY_SIGNATURE+"="+sigStr);

		return sb.toString();
	}
}
