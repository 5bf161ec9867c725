/*
 * Resolves the phone-number validation regex in three steps. It tries a value cached in
 * preferences first, then a remote online config parameter parsed as JSON, then a built-in
 * default. Whatever it chooses is written back to preferences, so later calls return at the first
 * check.
 */
package com.wellano.chat.carfriend_bus.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式验证
 */
public class Verify {
    private static SharedPreferences sharedPreferences;
    private static String regular = "";

    public static String getRegular(Context mContext) {
        regular = PreferenceUtils.getString("phoneRegular");
        // A non-empty cached value returns at once, so the remote parameter is only read while the
        // cache holds an empty string.
        if (!regular.equals("")) {
            return regular;
        }
        String phoneParam = MobclickAgent.getConfigParams(mContext, "phoneRegular");
        if (TextUtils.isEmpty(phoneParam)) {
            // The default accepts an optional leading 0, one of the prefixes 13, 15, 18, 14 or 17,
            // then nine digits, so "13812345678" (11 digits) matches.
            regular = "^0?(13|15|18|14|17)[0-9]{9}$";
            PreferenceUtils.setString("phoneRegular", "^0?(13|15|18|14|17)[0-9]{9}$");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(phoneParam);
                // The parameter must be a JSON object with a "phoneRegular" string field;
                // malformed text or a missing field throws JSONException and lands in the default
                // branch below.
                regular = jsonObject.getString("phoneRegular");
                PreferenceUtils.setString("phoneRegular", regular);
            } catch (JSONException e) {
                e.printStackTrace();
                regular = "^0?(13|15|18|14|17)[0-9]{9}$";
                PreferenceUtils.setString("phoneRegular", "^0?(13|15|18|14|17)[0-9]{9}$");
            }
        }
        return regular;
    }
}
