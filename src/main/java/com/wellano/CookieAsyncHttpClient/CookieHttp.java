/*
 * Sends GET requests through one shared android-async-http client, setting the application's
 * persistent cookie store on it before every call so saved cookies go out and new ones are kept.
 */
package com.wellano.CookieAsyncHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wellano.chat.carfriend_bus.BaseCarAppliction;

/**
 * GET requests over android-async-http that carry the application's cookie store.
 */
public class CookieHttp {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void GetAsyn(String url, MyHandler handler, RequestParams params) {
        client.setCookieStore(((BaseCarAppliction) BaseCarAppliction.context).getCookieStore());
        client.get(url, params, handler);
    }
}
