// Stand-in for the Baidu Map SDK's BMapManager: hands out the application context the first map view was made with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
