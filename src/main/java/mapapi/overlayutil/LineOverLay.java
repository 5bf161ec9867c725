/*
 * Builds one marker per station across a list of bus lines. For each LineDetails it walks the
 * station list from getBCZDS and places a marker at the station's BDWD/BDJD coordinates, used as
 * given. Each marker is tagged with its line and station positions. setLineDetails must be called
 * before getOverlayOptions. Clicks are left unhandled.
 */
package mapapi.overlayutil;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineDetails;
import com.wellano.chat.carfriend_bus.buslocation.bean.StationDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示线路各站点的叠加物
 */
public class LineOverLay extends OverlayManager {
    public List<LineDetails> applySites = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该叠加物隶属的地图。
     */
    public LineOverLay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setLineDetails(List<LineDetails> applySites) {
        this.applySites = applySites;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // A null line list gives null, and an empty one gives an empty list.
        List<OverlayOptions> list = applySites == null ? null : new ArrayList<OverlayOptions>();
        if (list != null) {
            list.clear();
            System.gc();
            for (int i = 0; i < applySites.size(); i++) {
                // Stations are flattened line by line, so markers are ordered by line first, then
                // by station within that line.
                int count = applySites.get(i).getBCZDS().size();
                for (int j = 0; j < count; j++) {

                    // Each element must be a StationDetail, and this cast sits outside the try, so
                    // a failure here leaves the method. BDWD is used as latitude and BDJD as
                    // longitude, with no GPS conversion.
                    LatLng latLng = new LatLng(((StationDetail) applySites.get(i).getBCZDS().get(j)).getBDWD(), ((StationDetail) applySites.get(i).getBCZDS().get(j)).getBDJD());
                    //获取Bundle
                    Bundle bundle = new Bundle();
                    // The pair locates the station, both zero-based: the third station of the
                    // second line gets index 1 and secondindex 2.
                    bundle.putInt("index", i);      //0,1,2,3
                    bundle.putInt("secondindex", j);//0,1,2,3

                    //获取coordinate
                    try {
                        // A failed marker build is logged and that station is skipped, while the
                        // other markers keep their own indexes.
                        MarkerOptions options = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.icon_gcoding))
                                .extraInfo(bundle)
                                .position(latLng);
                        list.add(options);
                    } catch (Exception e) {
                        Log.d("AddOverLay", e.getMessage());
                    }
                }
            }
        }
        return list;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for every marker, so clicks are not handled here.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
