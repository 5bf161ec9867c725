/*
 * Tells whether a package is installed by asking PackageManager for its info.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PhoneUtils {

    /**
     *
     *<pre>
     * 检验手机是否安装了指定应用
     * packageName 包名
     *</pre>
     *
     */
    public static boolean checkIsInstalled(Context context, String packageName) {
        boolean haveinstalled = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.d("aaaa", "有啊");
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            Log.d("aaaa", "没有啊");
            return haveinstalled;
        }
        // Reached only if getPackageInfo returns null without throwing.
        Log.d("aaaa", "没有啊");
        return haveinstalled;
    }
}
