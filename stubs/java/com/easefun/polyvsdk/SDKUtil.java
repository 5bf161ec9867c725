// Stand-in for the polyv SDK's SDKUtil: getUrl2String fetches a URL's text through the app's OkHttp client (null on failure).
package com.easefun.polyvsdk;

import com.wellano.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class SDKUtil {

    public static String getUrl2String(String url, boolean useCache) {
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
