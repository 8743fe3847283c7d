/*
 * Static date helpers that format or parse with a new SimpleDateFormat on each call, in
 * Locale.CHINA and the default time zone. Parse failures come back as -1 instead of being thrown.
 */
package com.jalsania.projectA.qq.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * 86,400,000 ms, small enough for the int arithmetic before widening to long.
     */
    public static final long MILLIS_ONE_DAY = 24 * 60 * 60 * 1000;
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    public static String getNowFullTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    public static String getNowDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    public static long getTimeMillis() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Gets today's local midnight by formatting the date alone and parsing it back, then adds a
     * fixed 24 hours. A time of 15:30 thus becomes 00:00 of today plus one day.
     */
    public static long getTomorrowDateMillis() {
        SimpleDateFormat formatDate = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
        String nowDateString = formatDate.format(new Date());
        long nowDateMillis;
        try {
            nowDateMillis = formatDate.parse(nowDateString).getTime();
            return nowDateMillis + MILLIS_ONE_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The argument is the text to parse, expected as yyyy-MM-dd HH:mm:ss; anything thrown,
     * including unparseable text, yields -1.
     */
    public static long getTimestamp(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time = -1;
        try {
            Date date = sdf.parse(format);
            time = date.getTime();
        } catch (Throwable e) {
            Log.e("TimeFormat", "", e);
        }
        return time;
    }
}
