/*
 * Adapts android-async-http's text callbacks: a successful reply's body is passed to the
 * one-argument onSuccess that subclasses override, while a failure runs the empty onFailure unless
 * a subclass overrides it.
 */
package com.wellano.CookieAsyncHttpClient;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * A text reply handler: subclasses override onSuccess(String content).
 */
public class MyHandler extends TextHttpResponseHandler {

    public void onSuccess(String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
