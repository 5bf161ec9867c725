/*
 * Helper for the Baidu map. setBaiduMapCenter reads the map's current zoom, builds a new status
 * that changes only the target, and animates the map to it.
 */
package com.wellano.chat.carfriend_bus.buslocation.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class BaiduMapUtils {

    /**
     * 把地图中心移到 latLng，缩放级别不变
     */
    public static void setBaiduMapCenter(BaiduMap baiduMap, LatLng latLng) {
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(baiduMap.getMapStatus().zoom).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
