package com.wellano.chat.carfriend_bus.constant;

/**
 * Values of the current booking, video and training session, shared between screens.
 */
public class BCGlobalParams {

    public static String xxzh = "";
    public static String xybh = "";
    public static String userid = "";

    public static String yykm = "";
    public static String kmmc = "";
    public static String isbk = "";
    public static int KMID;
    public static String KMNAME = "";
    public static String kslx = "";
    public static String XLID = "";

    public static String KSMC = "";
    public static String ZJMC = "";
    public static String currentID = "";
    public static String currentVID = "";
    public static int XBSJ;
    public static int GKSJ;
    /** Seconds between video progress reports. */
    public static int Interval = 30;

    public static int curLesson;
    public static String WHERETOTAKEPHOTO = "";

    /** Values of a training record's SFXL. */
    public static final String PROMISETRAININFO_NOTEXERCISE = "0";
    public static final String PROMISETRAININFO_EXERCISED = "1";
    public static final String PROMISETRAININFO_NOTPRINT = "2";
}
