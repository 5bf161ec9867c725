/*
 * Adds no members; it only hands the map to the parent constructor, so subclasses inherit
 * everything else.
 */
package com.wellano.chat.carfriend_bus.regularbus.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 班车叠加物的基类，与 mapapi.overlayutil.OverlayManager 相同
 */
public abstract class OverlayManager extends mapapi.overlayutil.OverlayManager {

    public OverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
