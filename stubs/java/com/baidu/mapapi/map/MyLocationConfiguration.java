// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the user's position is shown (not drawn here).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
