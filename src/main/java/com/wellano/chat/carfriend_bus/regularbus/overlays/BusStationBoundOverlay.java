/*
 * Builds markers for a set of stations and, optionally, one searched place, from two values handed
 * in together through setData. getOverlayOptions returns null when neither is present; otherwise
 * it emits the place marker first, then one station marker per entry. Station latitude is read
 * from the BDWD string and longitude from BDJD. Clicks are not handled.
 */
package com.wellano.chat.carfriend_bus.regularbus.overlays;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.wellano.chat.carfriend_bus.bean.Station4BoundData;
import com.wellano.chat.carfriend_bus.regularbus.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class BusStationBoundOverlay extends OverlayManager {
    private PoiResult mPoiResult = null;

    private List<Station4BoundData> data;

    public BusStationBoundOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(List<Station4BoundData> data, PoiResult poi) {
        this.data = data;
        this.mPoiResult = poi;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // Either argument may be null on its own; the method returns null instead of a list only
        // when both are null.
        if (data == null && mPoiResult == null) {
            return null;
        }

        List<OverlayOptions> overlayOptionses = new ArrayList<>();
        OverlayOptions options1, option2;
        if (mPoiResult != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", -1);
            // Only the first POI of the search result is drawn, with index -1; an empty POI list
            // makes get(0) throw.
            options1 = new MarkerOptions().position(((PoiInfo) mPoiResult.getAllPoi().get(0)).location).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("icon_gcoding.png")).extraInfo(bundle);
            overlayOptionses.add(options1);
        }
        if (data != null) {
            for (Station4BoundData station : data) {
                Bundle bundle = new Bundle();
                // indexOf uses equals, so a station equal to an earlier one gets that earlier
                // position; for example, entries A, B, A yield indexes 0, 1, 0.
                bundle.putInt("index", data.indexOf(station));
                option2 = new MarkerOptions().position(new LatLng(Float.valueOf(station.getBDWD()), Float.valueOf(station.getBDJD()))).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("bus_station_icon.png")).extraInfo(bundle);
                overlayOptionses.add(option2);
            }
        }
        return overlayOptionses;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
