/*
 * Null-tolerant getters over org.json: each accepts a null object or array, so the result of
 * loadJSON can be passed straight in without a check. Defaults come from the opt methods, which
 * also coerce values of another type where they can.
 */
package com.wellano.chat.carfriend_bus.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON without throwing: a missing or malformed value gives null (objects, arrays), ""
 * (strings), 0 or false.
 */
public class JsonHelper {

    public static JSONObject loadJSON(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for a JSON null; without it optString would give
        // the text "null" for a JSON null.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        // optInt also converts numeric text, so "12" gives 12; text that is not a number gives 0.
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // optBoolean also accepts the strings "true" and "false".
        return json != null && json.optBoolean(key, false);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // An index out of range or an element that is not an object gives null.
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getStringFromArray(JSONArray array, int index) {
        if (array == null || array.isNull(index)) {
            return "";
        }
        return array.optString(index, "");
    }
}
