/*
 * A single stateless helper that computes a keyed HMAC-SHA1 and renders it as hex.
 */
package com.soldalio.commlib.http.sig;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtil {

    /**
     * A fixed charset keeps the digest independent of the device's default encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HMAC-SHA1 of data (UTF-8) under key (UTF-8), as 40 lower-case hex digits. A null data or key
     * throws.
     */
    public static String hmacSHA1(String data, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal(data.getBytes(UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte becomes two hex digits, high nibble first. The 0xf mask removes sign
            // extension, e.g. byte -93 (0xA3) gives 'a' then '3'.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16))
                    .append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
