/* STAND-IN for the player SDK's string helper (not served by any registry). */
package com.lanvezo.app.util;

public class StringUtil {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
