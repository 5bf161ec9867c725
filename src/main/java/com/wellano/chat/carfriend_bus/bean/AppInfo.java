/*
 * Mutable holder for one app entry: name, package, version, icons, colours, open mode, access
 * mode, and download and new-message state. Several fields are coded strings that predicate
 * methods interpret: anonymous "0"/"1"/"2" gives anonymous, free entry or must-bind, and opentype
 * "0"/"1"/"2" gives embedded, local or browser. Colour strings are parsed into ARGB ints only when
 * read, with 0 as the fallback. packname doubles as the HTML address returned by getHtmlUrl.
 */
package com.wellano.chat.carfriend_bus.bean;

import android.graphics.Color;

import com.wellano.chat.carfriend_bus.util.Logger;

/**
 * app应用信息封装类
 */

public class AppInfo {
    private static final String TAG = "AppBean";
    /**
     * Download flag and progress are plain values set by callers. Nothing here checks that
     * progress stays in any range.
     */
    private boolean isDowning;
    private int downProgress;
    private int id;
    private String packname; // 包名就是url
    private String name;
    private String descript;
    private boolean start;
    private String url;
    private String version;
    private String isenter;
    private String anonymous;
    private boolean inRom; // 检查是否内置
    private boolean forceDown; // 检查是否强制下载
    private String opentype;//打开方式
    private boolean stop;//是否停止使用，
    private boolean userApp;

    private String iconPath;//应用图标

    private String action;

    private String activityName;//应用第一个页面

    private String iconUrl;  // 应用图标url

    private boolean isNew;  // 是否新消息

    private int newMsgs;  // 有几条新消息


    private String desColor;//应用描述颜色

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public boolean isDowning() {
        return isDowning;
    }

    public void setDowning(boolean isDowning) {
        this.isDowning = isDowning;
    }

    private String nameColor;//应用名字颜色

    /**
     * The stored nameColor goes straight to Color.parseColor, which accepts forms such as
     * "#RRGGBB" or "#AARRGGBB". For example, "#FF0000" gives 0xFFFF0000. trueColor is built only
     * for the log line. A null or malformed string throws, and the catch returns 0.
     */
    public int getNameColor() {
        int color = 0;
        String trueColor;
        try {
            Logger.i(TAG, "getNameColor:" + nameColor);
            // When nameColor is null, replace throws here before parsing is reached, so the catch
            // also returns 0.
            trueColor = "ff" + nameColor.replace("#", "");
            color = Color.parseColor(nameColor);
            Logger.i(TAG, trueColor + ":" + color);
        } catch (Exception e) {
            Logger.i(TAG, "getNameColor Ex:" + nameColor);
            Logger.i(TAG, "getNameColor Ex:" + e.toString());
            color = 0;
        }
        return color;
    }

    public boolean isForceDown() {
        return forceDown;
    }

    public void setForceDown(boolean forceDown) {
        this.forceDown = forceDown;
    }

    public void setNameColor(String color) {
        nameColor = color;
    }


    /**
     * Same parsing as getNameColor, but on desColor. For example, "#00FF00" gives 0xFF00FF00,
     * while null or bad text gives 0.
     */
    public int getDesColor() {
        int color = 0;
        String trueColor;
        try {
            trueColor = "ff" + desColor.replace("#", "");
            color = Color.parseColor(desColor);
            Logger.i(TAG, trueColor + ":" + color);
        } catch (Exception e) {
            Logger.i(TAG, "getDesColor Ex:" + desColor);
            Logger.i(TAG, "getDesColor Ex:" + e.toString());
            color = 0;
        }

        return color;
    }

    public void setDesColor(String color) {
        desColor = color;
    }


    public String getOpentype() {
        return opentype;
    }

    /**
     * A separate counter from newMsgs; the two are set and read independently.
     */
    private int msgCount;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAnonymous() {
        return anonymous;
    }

    /**
     * Exact text match: "0" makes only isAnonymous true, "1" only isFreeEnter, and "2" only
     * isMustBind. Null or any other value makes all three false.
     */
    public boolean isAnonymous() {
        return "0".equals(anonymous);
    }

    public boolean isFreeEnter() {
        return "1".equals(anonymous);
    }

    public boolean isMustBind() {
        return "2".equals(anonymous);
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    /**
     * Reads and writes the same iconPath field as getIconPath and setIconPath.
     */
    public String getInconPath() {
        return iconPath;
    }

    public void setInconPath(String inconPath) {
        this.iconPath = inconPath;
    }

    private int icon; // 所对应的图标

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public String getUrl() {
        return url;
    }

    @Deprecated
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 获取浮点数版本，此处取版本号前三位
     */
    public float getVersionFloat() {
        // Only the first three characters are parsed. For example, "2.13.5" becomes "2.1" and
        // gives 2.1f, and "10.2" becomes "10." and gives 10.0f. Shorter text is parsed whole, so
        // "5" gives 5.0f. A non-numeric prefix is caught and leaves 0. A null version throws
        // NullPointerException, which this catch does not handle.
        float fv = 0;
        try {
            if (version.length() >= 3) {
                String v = version.substring(0, 3);
                fv = Float.parseFloat(v);
            } else {
                fv = Float.parseFloat(version);
            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        return fv;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isInRom() {
        return inRom;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    @Deprecated
    public String getIsenter() {
        return isenter;
    }

    @Deprecated
    public void setIsenter(String isenter) {
        this.isenter = isenter;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "PackageName :" + packname + "--appName :" + name;
    }

    /**
     * Returns packname, in line with the field's note that the package name holds the url.
     */
    public String getHtmlUrl() {
        return packname;
    }

    /**
     * opentype codes match exactly: "1" is local, "0" embedded and "2" browser. Null or other
     * values make all three predicates false.
     */
    public boolean isLocalApp() {
        return "1".equals(opentype);
    }

    public boolean isEmbeddedFun() {
        return "0".equals(opentype);
    }

    public boolean isOpenByBrowser() {
        return "2".equals(opentype);
    }

    private String simpledes;

    public String getSimpledes() {
        return simpledes;
    }

    public void setSimpledes(String simpledes) {
        this.simpledes = simpledes;
    }

    private String downpath;

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    /**
     * Exposes the log tag "AppBean", which differs from the class name.
     */
    public static String getTag() {
        return TAG;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getNewMsgs() {
        return newMsgs;
    }

    public void setNewMsgs(int newMsgs) {
        this.newMsgs = newMsgs;
    }


}
