/*
 * Each instance starts its own client that asks for a fix about once a minute. Every listener
 * writes the same static field, so getmCurLocation returns the newest fix from any instance, and
 * null until the first one arrives.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Starts the Baidu location client and keeps the latest fix for pages that ask for it.
 */
public class LocationUtils {

    /**
     * Static and shared by all instances; a null fix never overwrites an earlier good one.
     */
    private static BDLocation mCurLocation;
    private LocationClient mLocClient;

    public LocationUtils(Context context) {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    mCurLocation = location;
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come as Baidu's bd09ll latitude and longitude, not plain GPS coordinates.
        option.setCoorType("bd09ll");
        // The span is in milliseconds: 60000 gives one fix per minute.
        option.setScanSpan(60000);
        mLocClient.setLocOption(option);
        // Fixes arrive later through the listener, so the field may still be null right after
        // construction.
        mLocClient.start();
    }

    public static BDLocation getmCurLocation() {
        return mCurLocation;
    }
}
