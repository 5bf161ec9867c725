/*
 * Holds one reported latitude and longitude pair; the class has getters only, no setters.
 */
package com.wellano.chat.carfriend_bus.buslocation.util;

/**
 * 车载 GPS 设备报告的位置（WGS84 原始坐标）
 */
public class GPSInfo {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
