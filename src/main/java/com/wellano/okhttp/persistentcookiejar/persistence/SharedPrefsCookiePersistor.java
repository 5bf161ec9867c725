/*
 * Stores cookies in the private "CookiePersistence" preferences file and rebuilds them on load.
 * Each entry's key is the cookie's scheme, domain, path and name, and its value is the Set-Cookie
 * text. A later cookie with the same key replaces the earlier one, so each key holds one cookie.
 * Every write is committed synchronously before the method returns.
 */
package com.wellano.okhttp.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in a preference file, one entry per cookie (keyed by scheme, domain, path and
 * name), stored as its Set-Cookie text.
 */
public class SharedPrefsCookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Entries whose key or text can't be parsed come back null and are skipped rather than
            // failing the whole load.
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // Drops any entry stored under the opposite scheme, so a cookie whose secure flag
            // changed keeps a single entry.
            editor.remove((cookie.secure() ? "http" : "https") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name());
            // An entry with the same key is overwritten, so saving a cookie again replaces it.
            editor.putString(key(cookie), cookie.toString());
        }
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static Cookie decode(String key, String setCookie) {
        int end = key.indexOf('|');
        HttpUrl url = end < 0 ? null : HttpUrl.parse(key.substring(0, end));
        return url == null ? null : Cookie.parse(url, setCookie);
    }
}
