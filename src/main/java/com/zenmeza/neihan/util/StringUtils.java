/*
 * Cuts strings to a maximum length; the public overload keeps the first 100 characters, e.g. a
 * 150-character string comes back as its first 100.
 */
package com.zenmeza.neihan.util;

public class StringUtils {

    private static String truncate(String content, int max) {
        if (content.length() > max) {
            return content.substring(0, max);
        }
        return content;
    }

    public static String truncate(String content) {
        return truncate(content, 100);
    }
}
