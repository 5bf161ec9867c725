/*
 * Static facade over a single PushControlBaidu instance that manages push tags and the push
 * binding for the signed-in user. Username checks compare a given name against another name: the
 * first parameter must be non-null, because equals is called on it. When the names differ and the
 * second is non-empty, the push account for the first name is removed through delCount. The
 * registration ID obtained from JPushInterface is then uploaded through
 * PushControlBaidu.uploadBind.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

/**
 * 描述: 推送设置工具类。
 */
public class AppPushManager {
    private static final String TAG = "AppPushManager";
    // 百度
    private static PushControlBaidu baiduCrl =  PushControlBaidu.getInstance();

    /**
     * 设置jgid and username
     */
    public static void setJgidAndUsername(Context context, String jgid, String username) {
        Logger.e("AppPushManager","setJgidAndUsername==============");
        // The stored username becomes the comparison target; no upload follows here, unlike the
        // three-argument setCount.
        String currentUsername = PreferenceUtils.getUserName();
        // 不是同一用户才做处理
        if (!username.equals(currentUsername) && !TextUtils.isEmpty(currentUsername)) {
            Logger.i(TAG, "用户不一样 前一个："+username+"现在的:"+currentUsername);
            delCount(context, username);
        }else {
            Logger.i(TAG, "用户名一样:"+username+":"+currentUsername);
        }
    }

    /**
     *设置默认推送的topic
     */
    public static void setDefaultTopic(Context context) {
        baiduCrl.setDefaultTag(context);
    }

    /**
     * 设置topic Tag
     */
    public static void setTopicTag(Context context, String jgOrgId) {
        baiduCrl.subscribeSchoolMsg(context, jgOrgId);
    }

    /**
     * 删除topic Tag
     */
    public static void delTopicTag(Context context, String jgOrgId) {
        baiduCrl.unsubscribeSchoolMsg(context, jgOrgId);
    }

    /**
     * 上传推送绑定
     */
    public static void setCount(Context context, String currentUsername) {
        // The binding is keyed on the JPush registration ID of this device, not on the username
        // argument.
        PushControlBaidu.uploadBind(context, JPushInterface.getRegistrationID(context));
    }

    /**
     * 切换用户重新关联
     */
    public static void setCount(Context context, String username, String currentUsername) {
        // 不是同一用户才做处理
        if (!username.equals(currentUsername) && !TextUtils.isEmpty(currentUsername)) {
            Logger.i(TAG, "用户不一样 前一个："+username+"现在的:"+currentUsername);
            delCount(context, username);
        } else {
            Logger.i(TAG, "用户名一样:" + username + ":" + currentUsername);
        }
        // Runs in both branches, so the upload happens after any delete, whether or not the user
        // changed.
        setCount(context, currentUsername);
    }

    /**
     * 清除别名 crl
     */
    public static void delCount(Context context, String username) {
        baiduCrl.delPushCount(context, username);
    }
}
