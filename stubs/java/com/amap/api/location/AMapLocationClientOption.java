// Stand-in for the AMap location SDK's AMapLocationClientOption. Only "once" changes what the stand-in does.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }
}
