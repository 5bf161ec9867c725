/*
 * Network checks: hasNetwork defers to DeviceUtils, while GetNetworkType reads the active network
 * from ConnectivityManager.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    public static boolean hasNetwork(Context context) {
        return DeviceUtils.isNetWorkAvailable(context);
    }

    /** "WIFI", "MOBILE" (the type name) or "" when offline. */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network still connecting is not connected yet, so it also gives "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }
}
