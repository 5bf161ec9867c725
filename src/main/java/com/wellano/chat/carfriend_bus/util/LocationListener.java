/*
 * Receives AMap location callbacks, forwards them to one registered NotifyLocListener and keeps
 * the latest result for getLocation. Every callback first closes the shared progress dialog in
 * PromtTools, so a caller can show that dialog before it starts a location request.
 * initLocationOptions supplies client options to pair with this listener.
 */
package com.wellano.chat.carfriend_bus.util;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * locationListener
 */
public class LocationListener implements AMapLocationListener {
    private NotifyLocListener locationListener;
    private AMapLocation aMapLocation;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Stored before any checks, so getLocation may return null or a result whose error code is
        // non-zero.
        aMapLocation = location;
        PromtTools.closeProgressDialog();
        // A null location reaches neither callback, so the registered listener hears nothing in
        // that case.
        if (location != null) {
            // An error code of 0 means the SDK produced a valid fix; any other code goes to
            // updateLocationFaild.
            if (location.getErrorCode() == 0) {
                if (locationListener != null) {
                    locationListener.updateLocation(location);
                }
                Log.e("location", "------11111-----------" + location.getLatitude() + ", " + location.getLongitude() + "," + location.getDistrict() + "," + location.getStreet() + "," + location.getStreetNum() + "," + location.getAoiName() + "," + location.getAccuracy());
            } else {
                if (locationListener != null) {
                    locationListener.updateLocationFaild();
                }
            }
        }
    }

    public AMapLocation getLocation() {
        return aMapLocation;
    }

    public void setLocationListener(NotifyLocListener locationListener) {
        this.locationListener = locationListener;
    }

    public AMapLocationClientOption initLocationOptions() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否只定位一次
        locationOption.setOnceLocation(true);

        // 设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(false);

        return locationOption;
    }

    public interface NotifyLocListener {
        // 更新定位点
        void updateLocation(AMapLocation location);

        void updateLocationFaild();
    }
}
