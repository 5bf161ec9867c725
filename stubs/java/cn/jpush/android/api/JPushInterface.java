// Stand-in for the JPush SDK's JPushInterface: a push service that registers this device locally; pushes are the broadcasts a test or run sends.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static boolean registered;

    /** On the first init of the process the service reports the registration id to the app, as after a registration. */
    public static synchronized void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(intent);
    }

    /** The system property carfriend.jpush.rid, or a fixed id. */
    public static String getRegistrationID(Context context) {
        return System.getProperty("carfriend.jpush.rid", "1a1018970a0b1c2d3e4");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
