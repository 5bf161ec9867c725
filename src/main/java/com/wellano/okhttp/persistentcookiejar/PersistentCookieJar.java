package com.wellano.okhttp.persistentcookiejar;

import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar whose cookies, session cookies included, live in the persistor, so they outlast the
 * process and can be handed to web pages. Expired cookies are dropped as they are met.
 */
public class PersistentCookieJar implements CookieJar {

    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SharedPrefsCookiePersistor persistor) {
        this.persistor = persistor;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        persistor.saveAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<Cookie>();
        List<Cookie> valid = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : persistor.loadAll()) {
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    public synchronized void clear() {
        persistor.clear();
    }
}
