/*
 * Sends GET, form POST and string-body POST requests through OkHttpUtils and passes the result to
 * a RequestCallback. Each request method first checks connectivity, which only shows a toast when
 * it fails. It then adds the same device and app fields to the parameter map and builds the
 * request. The response body is read as a string in parseNetworkResponse and handed to
 * processData, while transport errors go to onFailure.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.GetBuilder;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AsyRequestData {

    /**
     * Application instance taken from the caller's context on each get call; it supplies the
     * cookie store for that request.
     */
    private static BaseCarAppliction app;
    /**
     * 打印调试记录
     */
    private static final String TAG = "AsyRequestData";

    //超时时间
    public final static int TimedOut = 20000;
    public final static int CannotFindHost = -1003;
    public final static int CannotConnectToHost = -1004;

    /**
     * Builds a GET request whose query carries the caller's params plus the device fields.
     * onFailure always receives the fixed text "网络错误！"; the exception message is only logged.
     */
    public static void get(String url, Map<String, String> params, Context context, final RequestCallback requestCallback) {
        boolean flag = DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context);
        // A missing network only produces a toast; the request is still built and sent.
        if (!flag) {
            PromtTools.showToast(BaseCarAppliction.context, "网络没有链接");
        }
        // A URL containing the text "null" gets a long toast but is still requested.
        if (url.contains("null")) {
            Toast.makeText(context, "请联系我们的攻城师！", Toast.LENGTH_LONG).show();
        }

        // The cast requires the application object to be a BaseCarAppliction; any other type
        // throws ClassCastException here.
        app = (BaseCarAppliction) context.getApplicationContext();
        url = enCodeUrl(url);
        MyAsyncHttpClient httpclient = new MyAsyncHttpClient(context);
        httpclient.setTimeout(TimedOut);
        httpclient.getHttpClient();
        // Cookies are attached to the client only when the application's store holds at least one.
        if (app.getCookieStore().getCookies().size() != 0) {
            httpclient.setCookieStore(app.getCookieStore());
        }

        // A null map is replaced by a new one. A non-null map is modified in place, so the caller
        // sees the added fields, and any caller entry under the same keys below is overwritten.
        if (params == null) {
            params = new HashMap<>();
        }
        // post and postString write the same seven keys, so a change to this list usually belongs
        // in all three methods.
        params.put("version", DeviceUtils.getAppVersion(BaseCarAppliction.context));
        params.put("imei", DeviceUtils.getDeviceId());
        params.put("ossdk", "" + Build.VERSION.SDK_INT);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("appversion", DeviceUtils.getVersion(BaseCarAppliction.context));
        params.put("ipaddress", DeviceUtils.getLocalIpAddress());
        params.put("os", "an");
        GetBuilder fromBuilder = OkHttpUtils.get().url(url);
        fromBuilder.params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body into a String; the value returned here is what onResponse
                // receives.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                requestCallback.onFailure("网络错误！");

            }

            @Override
            public void onResponse(String response, int id) {
                requestCallback.processData(response);
            }
        });
    }

    /**
     * 附带设备参数的get请求
     *
     * @param url
     * @param requestCallback
     */
    public static void get(String url, Context context, final RequestCallback requestCallback) {
        get(url, null, context, requestCallback);
    }

    /**
     * post请求,用于提交带有表单数据信息的请求
     *
     * @param url
     * @param params
     * @param requestCallback
     */
    public static void post(String url, Map<String, String> params, final RequestCallback requestCallback) {
        // Same network check and device fields as get, but with no cookie handling and no URL
        // check. onFailure receives the exception message, which can be null.
        boolean flag = DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context);
        if (!flag) {
            PromtTools.showToast(BaseCarAppliction.context, "网络没有链接");
        }


        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("version", DeviceUtils.getAppVersion(BaseCarAppliction.context));
        params.put("imei", DeviceUtils.getDeviceId());
        params.put("ossdk", "" + Build.VERSION.SDK_INT);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("appversion", DeviceUtils.getVersion(BaseCarAppliction.context));
        params.put("ipaddress", DeviceUtils.getLocalIpAddress());
        params.put("os", "an");
        PostFormBuilder formBuilder = OkHttpUtils.post().url(url);
        formBuilder.params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e.getMessage());
                requestCallback.onFailure(e.getMessage());
            }


            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "parseNetworkResponse: " + response);
                requestCallback.processData(response);
            }
        });
    }

    /**
     * post请求,用于提交带有字符串内容的请求
     *
     * @param url
     * @param params
     * @param requestCallback
     */
    public static void postString(String url, Map<String, String> params, String content, final RequestCallback requestCallback) {

        // Like post, but content is given to the builder's content call alongside params. onError
        // forwards the message without logging it.
        boolean flag = DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context);
        if (!flag) {
            PromtTools.showToast(BaseCarAppliction.context, "网络没有链接");
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("version", DeviceUtils.getAppVersion(BaseCarAppliction.context));
        params.put("imei", DeviceUtils.getDeviceId());
        params.put("ossdk", "" + Build.VERSION.SDK_INT);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("appversion", DeviceUtils.getVersion(BaseCarAppliction.context));
        params.put("ipaddress", DeviceUtils.getLocalIpAddress());
        params.put("os", "an");
        OkHttpUtils.postString().url(url).content(content).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                requestCallback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                requestCallback.processData(response);
            }
        });
    }


    /**
     * 按UTF-8进行URL编码
     *
     * @param url
     * @return
     */
    public static String getUtf8Url(String url) {
        try {
            // Encodes the whole string, so separators such as "/" and ":" are escaped too and
            // spaces become "+". For example, "a b/c" becomes "a+b%2Fc". On
            // UnsupportedEncodingException the input is returned unchanged.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e("AsyRequestData", "getUtf8Url" + e.toString());
        }
        return url;
    }

    /**
     * 按gb2312进行URL编码
     *
     * @param url
     * @return
     */
    public static String getGb2312Url(String url) {
        try {
            // Same as getUtf8Url but with the GB2312 charset, so each Chinese character becomes
            // two percent-escaped bytes.
            url = URLEncoder.encode(url, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e("AsyRequestData", "getGb2312Url" + e.toString());
        }
        return url;
    }

    public static String enCodeUrl(String url) {
        // Returns the URL as given; get passes every URL through here before sending.
        return url;
    }

    /**
     * processData receives the raw response body on success. onFailure receives an error text
     * whose content depends on which request method made the call.
     */
    public interface RequestCallback {
        public void processData(String response);

        public void onFailure(String errorMsg);
    }




}
