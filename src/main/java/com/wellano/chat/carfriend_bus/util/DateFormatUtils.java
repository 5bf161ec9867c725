package com.wellano.chat.carfriend_bus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** Reads "yyyy-MM-dd HH:mm:ss" (or just the date); null when the text is neither. */
    public static Date string2Date(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.replace('/', '-'));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** "" for a null date. */
    public static String date2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
