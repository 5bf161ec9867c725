/*
 * Handles three JPush broadcasts by action; any other action is only logged. A new registration id
 * is stored twice, and the default topic, the saved jgid tag and, when a user id is saved, the
 * user name are passed to AppPushManager again. An arriving notification is saved to the local
 * database, the saved message state is updated, and an EventBus message "msgShow" is posted. An
 * opened notification goes to a screen chosen from its MsgClassifyId extra, or to
 * ShowPushMessgeActivity with the whole bundle when that extra is absent or unreadable.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.bean.PushNotice;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * JPush的自定义接收器：注册号、通知到达、通知点击。
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // An empty bundle lets the lookups below return null or "" instead of failing when the
            // intent has no extras.
            bundle = new Bundle();
        }
        String action = intent.getAction();
        Logger.d(TAG, "onReceive " + action);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            UserInfoSp.savePushBaseInfo(context, regId);
            PreferenceUtils.setString("Registration", regId);
            // The topics are set only after the id is saved, and again each time a registration id
            // arrives.
            AppPushManager.setDefaultTopic(context);
            if (!TextUtils.isEmpty(PreferenceUtils.getJgid())) {
                AppPushManager.setTopicTag(context, PreferenceUtils.getJgid());
            }
            if (!TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                AppPushManager.setCount(context, PreferenceUtils.getUserName());
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            saveNotice(context, bundle);
            JpushUtils.saveMsgToPre();
            EventBusMsg busMsg = new EventBusMsg();
            busMsg.setMsg("msgShow");
            EventBus.getDefault().post(busMsg);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            String classifyId = getExtra(bundle, "MsgClassifyId");
            if (!TextUtils.isEmpty(classifyId)) {
                JpushUtils.startSelectActivity(context, classifyId);
            } else {
                Intent i = new Intent(context, ShowPushMessgeActivity.class);
                i.putExtras(bundle);
                // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
                // removes screens above an existing instance of the target.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }
    }

    /**
     * 保存通知到本地库，未登录时存在"888"下
     */
    private void saveNotice(Context context, Bundle bundle) {
        PushNotice notice = new PushNotice();
        notice.setId(getExtra(bundle, "msgId"));
        notice.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        notice.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
        notice.setTime(TimeRender.getDateTime());
        // Saved as unread, under the current Xxzh value.
        notice.setReaded(0);
        notice.setXxzh(TextUtils.isEmpty(BCGlobalParams.xxzh) ? "888" : BCGlobalParams.xxzh);
        new PushDao(context).saveNotice(notice);
    }

    /**
     * 从附加字段(EXTRA_EXTRA的json)取值，没有时为""
     */
    private static String getExtra(Bundle bundle, String key) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            return "";
        }
        try {
            // The extras are a JSON object in EXTRA_EXTRA; malformed JSON is logged and treated as
            // missing.
            return JsonHelper.getString(new JSONObject(extras), key);
        } catch (Exception e) {
            Logger.i(TAG, "extras: " + e.toString());
            return "";
        }
    }

    /**
     * 退出登录时解除设备绑定
     */
    public static void upRemoveBind(String registrationId) {
        // Posts registrationId and devicetype asynchronously; the reply and any failure are only
        // logged, so the caller neither waits for the result nor sees it.
        String url = GlobalParameter.httpxcbUrl + "/jpushapi/RemoveBindDevice";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("registrationId", registrationId);
        params.put("devicetype", "3");
        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Logger.e(TAG, json);
            }

            @Override
            public void onFailure(String content) {
                Logger.e(TAG, content);
            }
        });
    }
}
