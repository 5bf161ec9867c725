// Stand-in for the Baidu location SDK's LocationClient: a device reporting the position in the system property
// carfriend.location ("lat,lng", BD-09; default 39.915,116.404), read afresh for every fix. A value that is not
// "lat,lng" gives a failed fix. The city is that of the nearest place in the place table. Fixes come on the main
// thread: one at start, then one every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "carfriend.location";
    private static final String DEFAULT_POSITION = "39.915,116.404";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readPosition();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private static BDLocation readPosition() {
        BDLocation location = new BDLocation();
        String[] parts = System.getProperty(PROPERTY, DEFAULT_POSITION).split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setRadius(30f);
            location.setCity(PlaceTable.nearest(latitude, longitude).city);
        } catch (RuntimeException notAPosition) {
            // a failed fix keeps Double.MIN_VALUE coordinates
        }
        return location;
    }
}
