package com.wellano.chat.carfriend_bus;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellano.okhttp.OkHttpUtils;

import java.io.File;

/**
 * The application: keeps its context for the static helpers and sets up the image loader and the
 * HTTP client with its persistent cookies.
 */
public class BaseCarAppliction extends Application {

    public static Context context;
    private PersistentCookieStore cookieStore;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The disk cache sits in the folder whose size the settings screen shows and its clear empties.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory().getPath() + "/gongjiao/Cache")))
                .build());
        OkHttpUtils.init(this);
    }

    /** The android-async-http cookie store. */
    public PersistentCookieStore getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
        }
        return cookieStore;
    }

    /** Forgets the session: the cookies of both HTTP clients. */
    public void clearCookie() {
        getCookieStore().clear();
        OkHttpUtils.clearCookies();
    }
}
