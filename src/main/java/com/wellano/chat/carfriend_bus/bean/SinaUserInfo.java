/*
 * Holds the Sina login account as one shared object. Its values are read from the inherited
 * mUserInfoMap using Sina field names such as "screen_name", "uid" and "access_token". It reports
 * user type 2 with the string "2". Password, phone, e-mail, ID card and the other fields this
 * login does not supply return null. getInstance passes the object to setInstance each time it is
 * called.
 */
package com.wellano.chat.carfriend_bus.bean;

public class SinaUserInfo extends AUserInfo {

    private static SinaUserInfo instance = new SinaUserInfo();

    private SinaUserInfo() {

    }

    public static SinaUserInfo getInstance() {
        if (instance==null){
            instance = new SinaUserInfo();
        }
        // Runs on every call, not only when the object is first created.
        setInstance(instance);
        return instance;
    }

    @Override
    public String getUserName(){
        return mUserInfoMap.get("screen_name");
    }

    @Override
    public String getUid() {
        return mUserInfoMap.get("uid");
    }

    @Override
    public int getUserType() {
        return 2;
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
        // Reads the key spelled "profile_image_ur", so the map must hold exactly that key for a
        // picture URL to be returned.
        return mUserInfoMap.get("profile_image_ur");
    }

    @Override
    public String getUserGender() {
        return mUserInfoMap.get("gender");
    }

    @Override
    public String userDescription() {
        return "sinal user :";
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
        return "2";
    }

    @Override
    public String getIDCard() {
        return null;
    }

    @Override
    public String getNickname() {
        // Reads the same "screen_name" entry as getUserName, so the nickname and the user name are
        // always equal.
        return mUserInfoMap.get("screen_name");
    }
}
