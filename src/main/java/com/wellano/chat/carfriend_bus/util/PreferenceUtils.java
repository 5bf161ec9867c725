/*
 * Every accessor opens the same private file through the static application context, so
 * BaseCarAppliction.context must be set before the first call. Each setter commits on the calling
 * thread, one disk write per call. clearUserLoginInfo removes the keys in LOGIN_KEYS in one
 * commit; CITY is not among them, so the stored city survives it. The generic getString and getInt
 * take any key, including keys not listed here.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;

/**
 * The stored profile and settings, in one preference file of the application's context. Every
 * String getter answers "" for a value never written.
 */
public class PreferenceUtils {

    /**
     * The file name on disk; changing it leaves every stored value behind in the old file.
     */
    private static final String PREFS = "carfriend_bus";

    /**
     * These key texts are what is stored on disk; renaming one makes its saved value unreachable.
     */
    private static final String USERNAME = "USERNAME";
    private static final String USERID = "USERID";
    private static final String PHONENUM = "PHONENUM";
    private static final String PASSWORD = "PASSWORD";
    private static final String NICKNAME = "NICKNAME";
    private static final String XXZH = "XXZH";
    private static final String XYBH = "XYBH";
    private static final String SCHOOLPWD = "SCHOOLPWD";
    private static final String BOOKURL = "BOOKURL";
    private static final String JGID = "JGID";
    private static final String JXMC = "JXMC";
    private static final String SFZH = "SFZH";
    private static final String XM = "XM";
    private static final String SCHOOLCODE = "SCHOOLCODE";
    private static final String BANXING = "BANXING";
    private static final String CHEXING = "CHEXING";
    private static final String CITY = "CITY";
    private static final String YITUIXUE = "YITUIXUE";
    private static final String UPDATAUSERINFO = "UPDATAUSERINFO";

    /**
     * Keys wiped by clearUserLoginInfo. A new account-bound key must be added here, or it keeps
     * its value after logout.
     */
    private static final String[] LOGIN_KEYS = {USERNAME, USERID, PHONENUM, PASSWORD, NICKNAME, XXZH,
            XYBH, SCHOOLPWD, BOOKURL, JGID, JXMC, SFZH, XM, SCHOOLCODE, BANXING, CHEXING, YITUIXUE,
            UPDATAUSERINFO};

    /**
     * Android returns the same cached SharedPreferences object for a name within the process, so
     * calling this per access does not reread the file.
     */
    private static SharedPreferences sp() {
        return BaseCarAppliction.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key written with putInt makes getString throw ClassCastException, and the same holds
        // the other way round for getInt.
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        // commit blocks until the value is written; its boolean result is dropped. Passing null as
        // the value removes the key, so the getter then answers "".
        sp().edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        // 0 for a key never written.
        return sp().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    /** Forgets the logged-in account and everything bound to it. */
    public static void clearUserLoginInfo() {
        // One editor collects all removals so they land in a single write.
        SharedPreferences.Editor editor = sp().edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Each getter and setter pair below works on one key through getString and setString.
     */
    public static String getUserName() { return getString(USERNAME); }
    public static void setUserName(String value) { setString(USERNAME, value); }

    /**
     * The user id is stored as text like every other profile value.
     */
    public static String getUserId() { return getString(USERID); }
    public static void setUserId(String value) { setString(USERID, value); }

    public static String getUserPhone() { return getString(PHONENUM); }
    public static void setUserPhone(String value) { setString(PHONENUM, value); }

    public static String getUserPassWord() { return getString(PASSWORD); }
    public static void setUserPassWord(String value) { setString(PASSWORD, value); }

    public static String getNickName() { return getString(NICKNAME); }
    public static void setNickName(String value) { setString(NICKNAME, value); }

    public static String getXxzh() { return getString(XXZH); }
    public static void setXxzh(String value) { setString(XXZH, value); }

    public static String getXybh() { return getString(XYBH); }
    public static void setXybh(String value) { setString(XYBH, value); }

    public static String getSchoolPwd() { return getString(SCHOOLPWD); }
    public static void setSchoolPwd(String value) { setString(SCHOOLPWD, value); }

    public static String getBookUrl() { return getString(BOOKURL); }
    public static void setBookUrl(String value) { setString(BOOKURL, value); }

    public static String getJgid() { return getString(JGID); }
    public static void setJgid(String value) { setString(JGID, value); }

    public static String getJxmc() { return getString(JXMC); }
    public static void setJxmc(String value) { setString(JXMC, value); }

    public static String getSfzh() { return getString(SFZH); }
    public static void setSfzh(String value) { setString(SFZH, value); }

    public static String getXm() { return getString(XM); }
    public static void setXm(String value) { setString(XM, value); }

    public static String getSchoolCode() { return getString(SCHOOLCODE); }
    public static void setSchoolCode(String value) { setString(SCHOOLCODE, value); }

    public static String getBanXing() { return getString(BANXING); }
    public static void setBanXing(String value) { setString(BANXING, value); }

    public static String getCheXing() { return getString(CHEXING); }
    public static void setCheXing(String value) { setString(CHEXING, value); }

    public static String getCity() { return getString(CITY); }
    public static void setCity(String value) { setString(CITY, value); }

    /** "yes" once the school reports the student has left it (302). */
    public static String getYiTui() { return getString(YITUIXUE); }
    /**
     * Writes the same key that getYiTui reads.
     */
    public static void setYiTuiXue(String value) { setString(YITUIXUE, value); }

    /**
     * Read and written as text like the rest; the file gives this key no other meaning.
     */
    public static String getUpDataUserInfo() { return getString(UPDATAUSERINFO); }
    public static void setUpDataUserInfo(String value) { setString(UPDATAUSERINFO, value); }
}
