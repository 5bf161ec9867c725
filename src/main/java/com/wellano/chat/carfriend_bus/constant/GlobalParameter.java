package com.wellano.chat.carfriend_bus.constant;

import android.content.pm.ActivityInfo;

import com.wellano.chat.carfriend_bus.bean.Function;
import com.wellano.chat.carfriend_bus.book.bean.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings and session values. Every base URL ends at the server named by the system
 * property "carfriend.server".
 */
public class GlobalParameter {

    public static boolean isDebug = false;
    /** Set when an ad screen is open; nothing in the app opens one. */
    public static boolean isOpenAdview = false;

    private static final String server = System.getProperty("carfriend.server", "http://127.0.0.1:8080");

    public static String httpBaseUrl = server;
    public static String httpxcbUrl = server;
    public static String htmlUrl = server;
    public static String JxEmsUrl = server;
    public static String userHeadUrl = httpBaseUrl + "/User/getuserphotoimg?userid=";
    public static String protocol = htmlUrl + "/xuechebu/protocol.html?jgid=124001";

    public static String jgid = "124001";
    /** Key of the stored password cipher; none is configured. */
    public static String pswkey = "";
    public static String packageName;
    public static String tuiCheTagId;

    public static int unReadMsg = 0;
    public static List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
    public static List<Function> functions;
    public static ActivityInfo acitivityinfo;
}
