/*
 * Shows each ApplySite as a marker at its BDWD latitude and BDJD longitude, used as given without
 * conversion. The site's position in the list is stored in the marker's extra Bundle.
 * setApplySites must be called before getOverlayOptions, which otherwise returns null. Marker and
 * polyline clicks return false.
 */
package mapapi.overlayutil;

import android.os.Bundle;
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
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.applysite.bean.ApplySite;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示报名点的叠加物
 */
public class ListOverlay extends OverlayManager {
    public List<ApplySite> applySites = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该叠加物隶属的地图。
     */
    public ListOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setApplySites(List<ApplySite> applySites) {
        this.applySites = applySites;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // An empty site list gives an empty result, not null.
        List<OverlayOptions> list = applySites == null ? null : new ArrayList<OverlayOptions>();
        if (list != null) {
            for (int i = 0; i < applySites.size(); i++) {

                LatLng latLng = new LatLng(applySites.get(i).getBDWD(), applySites.get(i).getBDJD());
                //获取Bundle
                Bundle bundle = new Bundle();
                // Key index holds the site's zero-based position, so the fourth site is tagged 3
                // and can be looked up again in applySites.
                bundle.putInt("index", i);      //0,1,2,3
                //获取coordinate
                try {
                    // If building the marker throws, the error is logged and the site is left out,
                    // and later markers still keep their own index.
                    MarkerOptions options = new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_gcoding1))
                            .extraInfo(bundle)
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

}
