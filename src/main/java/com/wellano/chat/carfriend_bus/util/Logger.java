/*
 * Wraps android.util.Log with a global threshold: a message prints only when LOG_LEVEL is greater
 * than its level constant, and smaller constants are more severe.
 */
package com.wellano.chat.carfriend_bus.util;

import android.util.Log;

/**
 * 自定义log
 */
public class Logger {
    public static final int VERBOSE = 5;
    public static final int DEBUG = 4;
    public static final int INFO = 3;
    public static final int WARN = 2;
    public static final int ERROR = 1;
    /**
     * The default of 6 exceeds every level constant, so all five methods print.
     */
    public static int LOG_LEVEL = 6;

    public static void v(String tag, String msg) { // 最不重要
        if (LOG_LEVEL > VERBOSE) {
            // Concatenating with an empty string turns a null msg into the text "null".
            Log.v(tag, "" + msg);
        }
    }

    public static void d(String tag, String msg) { // 稍微重要一些
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) { // 程序执行时想要了解的东西
        if (LOG_LEVEL > INFO) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) { // 一般用它来警告一些不正确的做法
        if (LOG_LEVEL > WARN) {
            Log.w(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) { // 表明程序出错了
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, "" + msg);
        }
    }

    /**
     * true 调试模式  false 只打印错误信息
     */
    public static void setLogState(boolean logState) {
        if (logState) {
            LOG_LEVEL = 6;
            Log.e("Logger", "调试模式");
        } else {
            // With LOG_LEVEL at 2, only e passes (2 > 1); w fails because 2 > 2 is false.
            LOG_LEVEL = WARN;
            Log.e("Logger", "只打印错误");
        }
    }
}
