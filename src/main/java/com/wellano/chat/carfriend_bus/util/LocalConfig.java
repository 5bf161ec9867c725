/*
 * Looks up one configuration value by key from a JSON text file bundled in the app's assets.
 * getParams rereads the whole file through getLocalConfig on every call, then hands the text to
 * JsonHelper for parsing and lookup; nothing is cached between calls.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LocalConfig {
    private static final String TAG = "LocalConfig";

    /**
     * 获取本地配置参数信息
     *
     * @param context 上下文
     * @param params  需要的参数字段
     * @return 返回需要参数的数值
     */
    public static String getParams(Context context, String params) {
        String result = null;
        String strLocalConfig = getLocalConfig(context);
        // Covers both an unreadable file, for which getLocalConfig returns null, and an empty one,
        // for which it returns an empty string.
        if (TextUtils.isEmpty(strLocalConfig)) {
            return null;
        } else {
            JSONObject jsonLocalConfig = JsonHelper.loadJSON(strLocalConfig);
            result = JsonHelper.getString(jsonLocalConfig, params);
            return result;
        }
    }

    /**
     * 获取文件中的内容(assets中的内容)
     */
    private static String getLocalConfig(Context context) {
        String fileName = "localconfig.txt";
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the file must still be valid JSON once
                // its line breaks are removed.
                sb.append(line);
            }
            br.close();
            is.close();
            result = sb.toString();
        } catch (Exception e) {
            Logger.i(TAG, "getFunConfigFromLocal " + e.toString());
            return null;
        }
        return result;
    }
}
