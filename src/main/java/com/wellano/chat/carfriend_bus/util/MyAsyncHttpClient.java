/*
 * Extends the loopj AsyncHttpClient so that posts and gets carry a fixed set of fields: device id,
 * SDK level, OS release, app version, local IP address and the platform tag "an". The shorter get
 * overloads all lead into the four-argument get, which adds those fields and calls the superclass,
 * while post adds them itself. The context given to the constructor is used for the version lookup
 * unless a get overload passes its own.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyAsyncHttpClient extends AsyncHttpClient{
    private Context context;
    private static final String TAG = "MyAsyncHttpClient";

    public MyAsyncHttpClient(Context context){
        this.context=context;
    }

    public void post(String url, RequestParams params,
                     AsyncHttpResponseHandler responseHandler) {
        // A fresh RequestParams is made when none is passed, so the device fields are sent even on
        // a bare request.
        if (params == null) {
            params = new RequestParams();
        }

        params.put("imei", DeviceUtils.getDeviceId());
        params.put("ossdk", Build.VERSION.SDK_INT + "");
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("appversion", DeviceUtils.getVersion(context));
        params.put("ipaddress", DeviceUtils.getLocalIpAddress());
        params.put("os", "an");

        getUrlWithQueryString(isUrlEncodingEnabled(), url, params);

        super.post(url, params, responseHandler);
    }

    public void get(Context context, String url,
                    AsyncHttpResponseHandler responseHandler) {
        get(context, url, null, responseHandler);
    }

    public void get(String url, RequestParams params,
                    AsyncHttpResponseHandler responseHandler) {
        // The logged URL is built before the device fields are added, so it shows only the
        // caller's parameters.
        String newUrl = getUrlWithQueryString(isUrlEncodingEnabled(), url, params);
        Log.d(TAG, newUrl);
        get(context, url, params, responseHandler);
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public void get(Context context, String url, RequestParams params,
                    AsyncHttpResponseHandler responseHandler) {
        if (params == null) {
            params = new RequestParams();
        }

        params.put("imei", DeviceUtils.getDeviceId());
        params.put("ossdk", Build.VERSION.SDK_INT + "");
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("appversion", DeviceUtils.getVersion(context));
        params.put("ipaddress", DeviceUtils.getLocalIpAddress());
        params.put("os", "an");
        super.get(context, url, params, responseHandler);
    }
}
