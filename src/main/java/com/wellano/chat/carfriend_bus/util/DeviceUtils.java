/*
 * Static helpers with no instance state; the only stored state is in PreferenceUtils: the
 * installation id under ONLY_ID, and one date string per key for isDataSameDay. The version
 * lookups share packageInfo, which turns a failed lookup into null and then into "" or 0. The
 * other helpers read the network, display density, storage and list sizes from the platform at the
 * moment of the call.
 */
package com.wellano.chat.carfriend_bus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    private static final String ONLY_ID = "ONLY_ID";

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected, not only available: a network that is still connecting counts as none.
        return info != null && info.isConnected();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The versionName, e.g. "2.1". */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be absent from the manifest, so null is also mapped to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) {
        return getAppVersion(context);
    }

    public static int getVersionCode() {
        // Reads the application's static context instead of taking one as an argument.
        PackageInfo info = packageInfo(BaseCarAppliction.context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Each dotted part counts a thousandth of the one before, so the numbers order as the versions
     * do: "2.10" gives 2.010, above "2.9" (2.009), and "2.1.3" gives 2.001003.
     */
    public static float conversVersion(String version) {
        if (version == null) {
            return 0;
        }
        // The sum is built in double and narrowed to float once at the end; a float keeps about
        // seven significant digits, so very long versions can round their last parts.
        double value = 0;
        double scale = 1;
        for (String part : version.split("\\.")) {
            // Non-digits are dropped within each part, so "2.1-beta" reads as 2.001; an empty
            // part, as in "2..1", adds nothing but still moves the scale on, giving 2.000001.
            String digits = part.replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                value += Double.parseDouble(digits) * scale;
            }
            scale /= 1000;
        }
        return (float) value;
    }

    /** Gives this installation an id once; later calls keep it. */
    public static void setOnlyId(Activity activity) {
        // A new id is generated only while the stored value is empty, so later calls keep the
        // first one.
        if (PreferenceUtils.getString(ONLY_ID).length() == 0) {
            PreferenceUtils.setString(ONLY_ID, UUID.randomUUID().toString());
        }
    }

    public static String getDeviceId() {
        return PreferenceUtils.getString(ONLY_ID);
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are listed;
            // IPv6 addresses are skipped, and "" comes back when none exists or the lookup throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("DeviceUtils", "getLocalIpAddress " + e);
        }
        return "";
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 12dp at density 1.33 is 15.96, giving 16 rather
        // than 15.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True on the first call of a day for this key, and records the day; later calls that day
     * give false.
     */
    public static boolean isDataSameDay(String key) {
        // The day string uses the device's current time zone, so the day changes at local
        // midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(PreferenceUtils.getString(key))) {
            return false;
        }
        PreferenceUtils.setString(key, today);
        return true;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row takes its natural
            // height whatever the list's width.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair: three 40px rows with 2px dividers give 124px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalMemorySize() {
        if (!externalMemoryAvailable()) {
            // -1 means no mounted external storage, which differs from a full one, which gives 0.
            return -1;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static String getInternalDirectory(Context context) {
        // The trailing slash lets file names be appended directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
