// Stand-in for Umeng analytics' MobclickAgent: records nothing; online config answers from system properties.
package com.umeng.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** carfriend.config.KEY if set; "hosturl"/"hosturl_debug" point every base URL at carfriend.server; else "". */
    public static String getConfigParams(Context context, String key) {
        // Unlike Umeng, whose values come from its online configuration, this stub reads system
        // properties and answers "" for a key that has none.
        String value = System.getProperty("carfriend.config." + key);
        if (value != null) {
            return value;
        }
        String server = System.getProperty("carfriend.server");
        if (server != null && ("hosturl".equals(key) || "hosturl_debug".equals(key))) {
            try {
                return new JSONObject().put("baseurl", server).put("pushurl", server)
                        .put("mobileweburl", server).put("videobaseurl", server).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return "";
    }
}
