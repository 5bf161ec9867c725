/*
 * Abstract base for the stored details of the logged-in user. All instances share one static
 * string map, so put, get, clear and the uid helpers on any instance read and write the same data.
 * Subclasses supply the abstract getters and register one object through setInstance, which
 * isLogin then checks. Third-party binding is kept as uid strings under per-platform keys; a uid
 * that is empty, null or the literal text "null" counts as unbound.
 */
package com.wellano.chat.carfriend_bus.bean;

import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户存储信息
 *
 */
public abstract class AUserInfo {

    protected static final String TAG = "AUserInfo";

    /**
     * These type codes pick the map key in isThirdOfBind, clearUid and putUidByUserType.
     * USER_TYPE_US has no key there, so those methods return false or do nothing for it.
     */
    public static final int USER_TYPE_US = 0;

    public static final int USER_TYPE_TENCENT = 1;

    public static final int USER_TYPE_SINA = 2;

    public static final int USER_TYPE_RENREN = 3;

    /**
     * Static and shared by every instance and subclass, so clear() on any object empties it for
     * all of them.
     */
    public static Map<String, String> mUserInfoMap = new HashMap<String, String>();

    public static Map<String, String> mApiUrlMap = new HashMap<String, String>();

    public String mUserInfoUrl;

    /**
     * Holds the last object passed to setInstance and stays null until then. clear() leaves it
     * set.
     */
    public static AUserInfo mInstance = null;

    // 获取用户名;
    public String getUserName() {
        // Both branches look up the same key, so the result is simply the "username" entry, or
        // null when it is absent.
        return mUserInfoMap.get("username") == null ? (mUserInfoMap
                .get("username"))
                : mUserInfoMap.get("username");
    }

    // 获取uid;
    public abstract String getUid();

    public abstract String getPhoneNum();
    public abstract String getUserPicUrl();
    public abstract String getUserGender();
    public abstract String getNickname();


    public abstract String getJgid();

    public abstract String getApiurl();

    public abstract String getEmail();  //邮箱

    public abstract String getToken();

    public abstract String getExpires();  //过期时间


    public abstract int getUserType();

    public abstract String getUserTypeStr();

    public abstract String getUserPassword();

    /**
     * Replaces any earlier value for the key, then logs the value now stored.
     */
    public void put(String key, String value) {
        mUserInfoMap.put(key, value);
        Logger.i(TAG,mUserInfoMap.get(key));
    }

    public String get(String key) {
        return mUserInfoMap.get(key);
    }

    public abstract String getXybh();

    public abstract String getXm();

    public abstract String getIDCard();

    public abstract String getJxmc();

    public abstract String getXxzh();

    protected static final void setInstance(AUserInfo user) {
        mInstance = user;
    }

    public String getSinaUid() {
        return mUserInfoMap.get("sinauid");
    }

    public String getTencentUid() {
        return mUserInfoMap.get("qquid");
    }

    /**
     * True only when an instance is registered and its username is non-empty. For example, after
     * clear() this returns false even though mInstance is still set.
     */
    public static boolean isLogin() {
        if (mInstance != null && !TextUtils.isEmpty(mInstance.getUserName())) {
            Logger.i(TAG,"UserName" + mInstance.getUserName());
            return true;
        }
        return false;
    }

    public final void clear() {
        mUserInfoMap.clear();
    }

    public boolean isTencentBind() {
        String uid = mUserInfoMap.get("qquid");
        // The literal "null" text counts as unbound, so a uid of "null" gives false, just as empty
        // or missing does.
        return !TextUtils.isEmpty(uid) && !"null".equals(uid);
    }

    public boolean isSinaBind() {
        String uid = mUserInfoMap.get("sinauid");
        return !TextUtils.isEmpty(uid) && !"null".equals(uid);
    }

    /**
     * Types with no case here, including USER_TYPE_US, leave result false.
     */
    public boolean isThirdOfBind(int usertype) {
        boolean result = false;
        if (usertype == USER_TYPE_RENREN) {
            String uid = mUserInfoMap.get("renrenuid");
            if (TextUtils.isEmpty(uid) || "null".equals(uid)) {
                result = false;
            } else {
                result = true;
            }
        } else if (usertype == USER_TYPE_TENCENT) {
            String uid = mUserInfoMap.get("qquid");
            if (TextUtils.isEmpty(uid) || "null".equals(uid)) {
                result = false;
            } else {
                result = true;
            }
        } else if (usertype == USER_TYPE_SINA) {
            String uid = mUserInfoMap.get("sinauid");
            if (TextUtils.isEmpty(uid) || "null".equals(uid)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * After removal, isThirdOfBind and the isXxxBind checks for that type return false.
     */
    public void clearUid(int userType) {
        switch (userType) {
            case USER_TYPE_SINA:
                mUserInfoMap.remove("sinauid");
                break;
            case USER_TYPE_TENCENT:
                mUserInfoMap.remove("qquid");
                break;
            case USER_TYPE_RENREN:
                mUserInfoMap.remove("renrenuid");
                break;
            default:
                break;
        }
    }

    /**
     * A null or "null" uid stored here still reads as unbound in the bind checks.
     */
    public void putUidByUserType(String uid, int userType) {
        switch (userType) {
            case USER_TYPE_SINA:
                mUserInfoMap.put("sinauid", uid);
                break;
            case USER_TYPE_TENCENT:
                mUserInfoMap.put("qquid", uid);
                break;
            case USER_TYPE_RENREN:
                mUserInfoMap.put("renrenuid", uid);
                break;
            default:
                break;

        }
    }


    /**
     * Depends on the subclass getXxzh; null or empty gives false.
     */
    public boolean isBindXxzh() {
        Logger.i(TAG, "Xxzh:" + getXxzh());
        return !TextUtils.isEmpty(getXxzh());
    }


    public abstract String userDescription();

    @Override
    public String toString() {
        return "username" + getUserName() + "\nXxzh:" + getXxzh() + "\njxmc:" + getJxmc();
    }



    public String getUserZhiFang() {
        // Reads the map key "zhifeng", which differs from the method's spelling.
        return mUserInfoMap.get("zhifeng");
    }

    /**
     * The only per-instance state in this class; it is kept outside the shared map, so clear()
     * does not reset it.
     */
    private String os;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
