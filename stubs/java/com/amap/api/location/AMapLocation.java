// Stand-in for the AMap location SDK's AMapLocation: one fix; error code 0 means success.
package com.amap.api.location;

public class AMapLocation {
    int errorCode;
    double latitude;
    double longitude;
    float accuracy;

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Always empty in this stub; AMap fills it from its address lookup.
     */
    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getAoiName() {
        return "";
    }
}
