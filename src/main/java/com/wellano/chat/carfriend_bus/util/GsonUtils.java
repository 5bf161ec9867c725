/*
 * Maps JSON text to objects through one shared Gson instance, either a single object or a list
 * whose elements are each mapped to the given class. fromJsonList and fromOnlyJsonList both build
 * their lists through toList.
 */
package com.wellano.chat.carfriend_bus.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /** The "data" array of a {code, message, data} reply; data may also be that array as text. */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        // Throws if the reply is not a JSON object, since getAsJsonObject rejects any other
        // element; a missing "data" key gives null here.
        JsonElement data = new JsonParser().parse(json).getAsJsonObject().get("data");
        if (data == null || data.isJsonNull()) {
            return new ArrayList<T>();
        }
        // A primitive "data" holds the array as JSON text, so that text is parsed a second time.
        if (data.isJsonPrimitive()) {
            return fromOnlyJsonList(data.getAsString(), clazz);
        }
        return toList(data.getAsJsonArray(), clazz);
    }

    public static <T> ArrayList<T> fromOnlyJsonList(String json, Class<T> clazz) {
        return toList(new JsonParser().parse(json).getAsJsonArray(), clazz);
    }

    private static <T> ArrayList<T> toList(JsonArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            // Each element is mapped on its own, so one element of the wrong shape fails the whole
            // call.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
