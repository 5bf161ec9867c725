package com.wellano.chat.carfriend_bus.constant;

public class Constants {
    /** Ad settings (Ad.getwallad). */
    public static String adPath = GlobalParameter.httpBaseUrl + "/ad/getwallad";
    /** Notice text (NoticeView). */
    public static String mNoticePath = GlobalParameter.httpBaseUrl + "/notice/getnotice";
}
