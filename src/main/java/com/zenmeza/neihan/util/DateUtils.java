/*
 * Formats timestamps into display strings and compares two timestamps by calendar day. Each call
 * builds its own formatter, so no formatter instance is shared between calls. formatTime takes
 * seconds and a caller-chosen zone; the other formatters take milliseconds and render in GMT+3.
 */
package com.zenmeza.neihan.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String formatTime(long timeStamp, String timeZoneID) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm  dd-MM-yyyy", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        // timeStamp is in seconds and is scaled to milliseconds; formatTime(0, "UTC") gives "00:00
        // 01-01-1970", with two spaces between time and date.
        return simpleDateFormat.format(timeStamp * 1000L);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String formatTimeGmt3(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.CHINA);
        // formatTimeGmt3(0) gives "03:00 01-01-1970".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String dateString = sdf.format(millis);
        return dateString;
    }

    /**
     * 将时间戳转换为日期
     */
    public static String formatDate(long millis) {
        // SHORT style in the Canadian locale, rendered in GMT+3 rather than the device zone.
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.CANADA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String dateString = dateFormat.format(millis);
        return dateString;
    }

    /**
     * 将时间戳转换为时间
     */
    public static String formatWithPattern(long millis, String expPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(expPattern, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String dateString = sdf.format(millis);
        return dateString;
    }

    /**
     * 判断两个时间戳是否是在同一天
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        // Calendar.getInstance uses the device's default time zone, so two timestamps can fall on
        // the same day here yet on different days in the GMT+3 output above.
        Calendar cal1 = Calendar.getInstance();
        Date dataOne = new Date(timestamp1);
        cal1.setTime(dataOne);
        Calendar cal2 = Calendar.getInstance();
        dataOne = new Date(timestamp2);
        cal2.setTime(dataOne);
        // Chained so that month and day are compared only when the earlier fields already match.
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = sameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

}
