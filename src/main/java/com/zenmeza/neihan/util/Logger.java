/*
 * Static logging entry points for tags, messages and throwables; every method body is empty, so
 * these calls produce no output.
 */
package com.zenmeza.neihan.util;

import java.util.Stack;

public class Logger {

    private static final Stack<Long> timestamps = new Stack<>();

    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void logException(Throwable throwable) {
    }
}
