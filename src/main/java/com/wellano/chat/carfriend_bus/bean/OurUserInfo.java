/*
 * Holds the account from the app's own login as one shared object. Most getters read a single key
 * from the inherited mUserInfoMap, while user type, type string, description, token and expiry are
 * fixed values. Callers get the object through getInstance, which also passes it to setInstance on
 * every call. The vip flag is kept only in a plain field, and setJifeng keeps its value both in a
 * field and in the map.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.io.Serializable;

public class OurUserInfo extends AUserInfo implements Serializable {
    /**
     * Created when the class loads, so getInstance normally hands out this same object.
     */
    private static OurUserInfo instance = new OurUserInfo();
    private OurUserInfo() {

    }

    public static OurUserInfo getInstance() {
        // A new object is built only if the field is null, but setInstance runs on every call, not
        // just the first one.
        if (instance==null){
            instance = new OurUserInfo();
        }
        setInstance(instance);
        return instance;
    }

    private boolean vip = false;
    public void setVip(boolean isVip){
        vip = isVip;
    }
    public boolean isVip(){
        return vip;
    }

    private String jifeng;

    public String getJifeng() {
        return jifeng;
    }

    public void setJifeng(String jifeng) {
        this.jifeng = jifeng;
        // The map key is "zhifeng", not the field name, so code that reads the map must use this
        // exact key to see the value.
        mUserInfoMap.put("zhifeng",jifeng);
    }

    @Override
    public String getUserName(){
        return mUserInfoMap.get("username") ==null? mUserInfoMap.get("username"): mUserInfoMap.get("username");
    }

    @Override
    public String getUserPassword() {
        return mUserInfoMap.get("password");
    }

    @Override
    public String getUid() {
        // Reads the same "sfzh" entry as getIDCard, so both methods always return the same value.
        return mUserInfoMap.get("sfzh");
    }

    @Override
    public int getUserType() {
        // Fixed type 0 for this account kind; getUserTypeStr returns the matching "0".
        return 0;
    }

    @Override
    public String getToken() {
        // This account kind stores no token or expiry, so this getter and getExpires both return
        // null.
        return null;
    }

    @Override
    public String getExpires() {
        return null;
    }

    @Override
    public String getUserPicUrl() {
        return mUserInfoMap.get("userPicUrl");
    }

    @Override
    public String getUserGender() {
        return mUserInfoMap.get("gender");
    }

    @Override
    public String userDescription() {
        return "us user :";
    }

    @Override
    public String getPhoneNum() {
        return mUserInfoMap.get("phoneNum");
    }

    @Override
    public String getJgid() {
        return mUserInfoMap.get("jgid");
    }

    @Override
    public String getApiurl() {
        return mUserInfoMap.get("apiurl");
    }

    @Override
    public String getEmail() {
        return mUserInfoMap.get("email");
    }

    @Override
    public String getJxmc() {
        return mUserInfoMap.get("jxmc");
    }

    @Override
    public String getXybh() {
        return mUserInfoMap.get("xybh");
    }

    @Override
    public String getXxzh() {
        return mUserInfoMap.get("xxzh");
    }

    @Override
    public String getXm() {
        return mUserInfoMap.get("xm");
    }

    @Override
    public String getUserTypeStr() {
        return "0";
    }

    @Override
    public String getIDCard() {
        return mUserInfoMap.get("sfzh");
    }

    @Override
    public String getNickname() {
        return mUserInfoMap.get("nickname");
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
