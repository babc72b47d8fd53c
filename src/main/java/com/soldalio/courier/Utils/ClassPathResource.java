/*
 * Returns true only for an 11-digit string starting 13, 15 (third digit not 4), 17 or 18; a null
 * input throws.
 */
package com.soldalio.courier.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassPathResource {
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13\\d)|(15[^4,\\D]|17[\\d]|18[\\d]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

}
