// Stand-in for the AMap location SDK's AMapLocationClient: a device reporting the position in the system
// property carfriend.location ("lat,lng"; default 39.915,116.404), read afresh for every fix; a value that is
// not "lat,lng" gives a failed fix (error code 12). Fixes come on the main thread: one at start, then every
// 2 s unless the option asks for a single fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY = "carfriend.location";
    private static final String DEFAULT_POSITION = "39.915,116.404";
    private static final long INTERVAL_MS = 2000;
    private static final int ERROR_NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, INTERVAL_MS);
            }
            if (listener != null) {
                listener.onLocationChanged(readPosition());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** A fix from the setting, read afresh; the Baidu location stand-in reads its fixes through this too. */
    public static AMapLocation readPosition() {
        AMapLocation location = new AMapLocation();
        String[] parts = System.getProperty(PROPERTY, DEFAULT_POSITION).split(",");
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
            location.accuracy = 30f;
        } catch (RuntimeException notAPosition) {
            location.latitude = 0;
            location.longitude = 0;
            location.errorCode = ERROR_NO_FIX;
        }
        return location;
    }
}
