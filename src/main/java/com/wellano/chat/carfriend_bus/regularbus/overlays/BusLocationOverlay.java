/*
 * Builds one map marker per bus position, from the list handed in through setData and returned by
 * getOverlayOptions for the overlay base class to use. Each position becomes a Baidu-map LatLng,
 * either taken directly or converted from GPS, and is drawn with the bus icon centred on that
 * point. Marker and polyline clicks are not handled here; both callbacks return false.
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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.wellano.chat.carfriend_bus.bean.BusLocation;
import com.wellano.chat.carfriend_bus.regularbus.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class BusLocationOverlay extends OverlayManager {

    private ArrayList<BusLocation> data;

    public BusLocationOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * The list is kept by reference and must be non-null before getOverlayOptions iterates it.
     */
    public void setData(ArrayList<BusLocation> data) {
        this.data = data;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> overlayOptionses = new ArrayList<>();
        OverlayOptions options1;
        for (BusLocation station : data) {
            Bundle bundle = new Bundle();
            // Every bus marker gets index -1 rather than its list position.
            bundle.putInt("index", -1);
            LatLng ll;
            // TYPE "1" positions are used as given; others are GPS coordinates
            if (station.getTYPE().equals("1"))
                ll = new LatLng(Float.valueOf(station.getLAT()), Float.valueOf(station.getLNG()));
            else
                ll = GPS2Baidu(station.getLAT(), station.getLNG());
            // Anchor 0.5, 0.5 centres the icon on the point, and zIndex 10 keeps it above layers
            // with a lower z, such as a route line at 0.
            options1 = new MarkerOptions().position(ll).zIndex(10).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromAssetWithDpi("bus_icon.png")).extraInfo(bundle);
            overlayOptionses.add(options1);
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


    // Converts a GPS coordinate to the Baidu coordinate system
    private LatLng GPS2Baidu(String LAT, String LNG) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(Float.valueOf(LAT), Float.valueOf(LNG)));
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}
