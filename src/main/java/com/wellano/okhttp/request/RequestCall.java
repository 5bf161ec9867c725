/*
 * Sends one request asynchronously through the shared OkHttpUtils client and delivers the outcome
 * to a Callback. The request is built from the builder when execute runs. Parsing happens on
 * OkHttp's callback thread, and onResponse and every onError are posted to the main thread through
 * a shared Handler. Each reply is closed once handled.
 */
package com.wellano.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.OkHttpRequestBuilder;
import com.wellano.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request, sent asynchronously. A reply whose status is not 2xx, a failed connection and an
 * exception from parseNetworkResponse all end in onError.
 */
public class RequestCall {

    /**
     * Tied to the main looper, so every callback posted through it runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpRequestBuilder builder;

    public RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        // The id passed to every callback is always 0.
        final int id = 0;
        Request request;
        try {
            request = builder.buildRequest();
        } catch (final IllegalArgumentException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        // OkHttpUtils.init must have run first, since this reads the client it creates.
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A reply outside 2xx, e.g. 404, becomes an IOException naming the code, and
                    // parseNetworkResponse is not called.
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs on OkHttp's thread, and its result is carried into the
                    // main-thread post as a final.
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback, id);
                } finally {
                    // The reply closes on every path once parsing ends, so parseNetworkResponse
                    // must read all it needs from the body before returning.
                    response.close();
                }
            }
        });
    }

    private static <T> void sendError(final Call call, final Exception e, final Callback<T> callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
