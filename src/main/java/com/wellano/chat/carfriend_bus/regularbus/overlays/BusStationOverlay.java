/*
 * Draws a bus line as a marker for each station in the ZDS list plus a translucent route polyline
 * through the LJDS points. setData supplies the StationListData, and getOverlayOptions returns
 * null until both it and its station list are present. Each marker stores its station's list
 * position in the extra bundle under "index". The icon depends on that position: start for the
 * first, end for the last, and a plain station icon otherwise. Clicks on markers and on the line
 * are not handled.
 */
package com.wellano.chat.carfriend_bus.regularbus.overlays;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.bean.StationDetail;
import com.wellano.chat.carfriend_bus.bean.StationListData;
import com.wellano.chat.carfriend_bus.bean.VirtualDot;
import com.wellano.chat.carfriend_bus.regularbus.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class BusStationOverlay extends OverlayManager {

    private StationListData data;

    public BusStationOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(StationListData data) {
        this.data = data;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (data == null) {
            return null;
        }

        if (data.getZDS() == null) {
            return null;
        }

        List<OverlayOptions> overlayOptionses = new ArrayList<>();
        OverlayOptions options1, option2;
        // First station gets the start icon, last station the end icon
        for (StationDetail station : data.getZDS()) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", data.getZDS().indexOf(station));
            // The position comes from indexOf, which finds the first equal entry. With three
            // stations the indexes are 0, 1 and 2, giving start, plain and end icons; a single
            // station has index 0 and so gets only the start icon, never the end one.
            if (data.getZDS().indexOf(station) == 0) {
                options1 = new MarkerOptions().position(new LatLng(Float.valueOf(station.getBDWD()), Float.valueOf(station.getBDJD()))).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png")).extraInfo(bundle);
                overlayOptionses.add(options1);
            } else if (data.getZDS().indexOf(station) == data.getZDS().size() - 1) {
                options1 = new MarkerOptions().position(new LatLng(Float.valueOf(station.getBDWD()), Float.valueOf(station.getBDJD()))).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png")).extraInfo(bundle);
                overlayOptionses.add(options1);
            } else {
                option2 = new MarkerOptions().position(new LatLng(Float.valueOf(station.getBDWD()), Float.valueOf(station.getBDJD()))).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("bus_station_icon.png")).extraInfo(bundle);
                overlayOptionses.add(option2);
            }
        }
        List<LatLng> points = new ArrayList<>();
        for (VirtualDot step : data.getLJDS()) {
            // Null route points are skipped, so they add no vertex to the line.
            if (step != null) {
                points.add(new LatLng(Float.valueOf(step.getBDWD()), Float.valueOf(step.getBDJD())));
            }
        }
        // The line is added after all markers, and only when at least one point remains; alpha 178
        // of 255 makes it about 70% opaque, and zIndex 0 puts it below the markers at 10.
        if (points.size() > 0) {
            OverlayOptions mPolyline01 = new PolylineOptions().width(10)
                    .color(Color.argb(178, 0, 78, 255)).zIndex(0).points(points);
            overlayOptionses.add(mPolyline01);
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
