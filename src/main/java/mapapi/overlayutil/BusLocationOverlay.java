/*
 * Holds a list of GPSInfo vehicle positions and, when asked for overlay options, converts each raw
 * GPS coordinate into Baidu's coordinate system. It then wraps each converted point in a
 * bus-station marker. setLineDetails must be called before getOverlayOptions. Marker and polyline
 * clicks are not handled and return false.
 */
package mapapi.overlayutil;

import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.wellano.chat.carfriend_bus.buslocation.util.GPSInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示车辆GPS位置的叠加物
 */
public class BusLocationOverlay extends OverlayManager {
    public List<GPSInfo> applySites = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该叠加物隶属的地图。
     */
    public BusLocationOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setLineDetails(List<GPSInfo> applySites) {
        this.applySites = applySites;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // A null list yields null rather than an empty list, while an empty input yields an empty
        // list.
        List<OverlayOptions> list = applySites == null ? null : new ArrayList<OverlayOptions>();
        if (list != null) {
            list.clear();
            System.gc();
            for (int i = 0; i < applySites.size(); i++) {

                LatLng latLng = new LatLng(applySites.get(i).getLat(), applySites.get(i).getLng());
                // Each point is converted before use, because the markers are placed with Baidu
                // coordinates, not raw GPS ones.
                latLng = convertGPSToBaidu(latLng);
                //获取coordinate
                try {
                    // Any exception while building a marker is logged and that point is skipped,
                    // so the result can be shorter than applySites.
                    MarkerOptions options = new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromAssetWithDpi("Icon_bus_station.png"))
                            .position(latLng);
                    list.add(options);
                } catch (Exception e) {
                    Log.d("AddOverLay", e.getMessage());
                }
            }
        }
        return list;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for every marker, so nothing happens on click here.
        return false;
    }


    private boolean onMyOwnClick(int index) {
        Toast.makeText(BMapManager.getContext(), index + "", Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
    /**
     * 默认的坐标系GPS转换百度地图的坐标系
     */
    public LatLng convertGPSToBaidu(LatLng sourceLatLng) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter  = new CoordinateConverter();
        // Source type GPS tells the converter the input is a raw device coordinate, and convert
        // returns a new LatLng in Baidu's system.
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}
