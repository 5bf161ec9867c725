package com.wellano.okhttp;

import android.content.Context;

import com.wellano.okhttp.builder.GetBuilder;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.builder.PostStringBuilder;
import com.wellano.okhttp.persistentcookiejar.PersistentCookieJar;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry to the app's HTTP requests: one client, whose cookies persist in SharedPrefsCookiePersistor.
 */
public class OkHttpUtils {

    private static OkHttpClient mOkHttpClient;
    private static PersistentCookieJar mCookieJar;

    /** Builds the client; the Application calls this once at start. */
    public static synchronized void init(Context context) {
        mCookieJar = new PersistentCookieJar(new SharedPrefsCookiePersistor(context));
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(mCookieJar)
                .addInterceptor(new ServerInterceptor())
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static void clearCookies() {
        if (mCookieJar != null) {
            mCookieJar.clear();
        }
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * When the system property carfriend.server is set, a request to any other host or port goes to
     * that server instead, with its path and query kept.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("carfriend.server");
            HttpUrl target = server == null ? null : HttpUrl.parse(server);
            HttpUrl url = request.url();
            if (target != null && (!url.host().equals(target.host()) || url.port() != target.port()
                    || !url.scheme().equals(target.scheme()))) {
                url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
