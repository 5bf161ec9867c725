// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 there is a single fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }
}
