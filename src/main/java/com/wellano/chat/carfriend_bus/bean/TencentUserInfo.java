/*
 * Holds the Tencent login account as one shared object. Its values are read from the inherited
 * mUserInfoMap by keys such as "openid", "access_token" and "figureurl_qq_1". It reports user type
 * 1 with the string "1", and returns null for password, phone, e-mail, ID card and the other
 * fields this login does not supply. getUserName is not overridden here, so the base class version
 * applies.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.Map;

public class TencentUserInfo extends AUserInfo{
    private static TencentUserInfo instance = new TencentUserInfo();
    private TencentUserInfo(){

    }
    /**
     * Declared to return AUserInfo, so a caller must cast to TencentUserInfo to reach
     * getUserInfoMap.
     */
    public static AUserInfo getInstance(){
        if (instance==null){
            instance = new TencentUserInfo();
        }
        setInstance(instance);
        return  instance;
    }

    @Override
    public int getUserType() {
       return 1;
    }

    /**
     * Returns the inherited map itself, not a copy, so writing through it changes what every
     * getter here returns.
     */
    public Map<String, String> getUserInfoMap() {
        return mUserInfoMap;
    }
    @Override
    public String getUid() {
        // "openid" serves as the user id for this account kind.
        return mUserInfoMap.get("openid");
    }

    @Override
    public String getToken() {
        return mUserInfoMap.get("access_token");
    }

    @Override
    public String getExpires() {
        return mUserInfoMap.get("expires_in");
    }

    @Override
    public String getUserPicUrl() {
        return mUserInfoMap.get("figureurl_qq_1");
    }

    @Override
    public String getUserGender() {
       return mUserInfoMap.get("gender");
    }

    @Override
    public String userDescription() {
        return "tencent user :";
    }

    @Override
    public String getUserPassword() {
        return null;
    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public String getJgid() {
        return null;
    }

    @Override
    public String getApiurl() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getJxmc() {
        return null;
    }

    @Override
    public String getXybh() {
        return null;
    }

    @Override
    public String getXxzh() {
        return null;
    }

    @Override
    public String getXm() {
        return null;
    }

    @Override
    public String getUserTypeStr() {
        return "1";
    }

    @Override
    public String getIDCard() {
        return null;
    }

    @Override
    public String getNickname() {
        return mUserInfoMap.get("nickname");
    }
}
