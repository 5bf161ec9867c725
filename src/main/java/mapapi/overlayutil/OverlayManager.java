/*
 * Adds a group of map overlays and can zoom the map to show all of them. Subclasses supply the
 * overlays through getOverlayOptions, and addToMap replaces whatever this instance added before.
 * The instance tracks the overlays it added in mOverlayList, which the marker-click filter and
 * zoomToSpan both read.
 */
package mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组叠加物：添加到地图、缩放到全部显示，并把点在自己标注上的点击交给 onMarkerClick。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        // 地图上可能有多个叠加物，每个只处理属于自己的标注
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returns false for markers this instance didn't add, and onMarkerClick is called
                // only for its own.
                return mOverlayList.contains(marker) && OverlayManager.this.onMarkerClick(marker);
            }
        });
    }

    /**
     * @return 要添加的叠加物，null 表示没有
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onPolylineClick(Polyline polyline);

    /**
     * 先移除本管理器之前添加的叠加物，再添加 getOverlayOptions 的全部叠加物
     */
    public final void addToMap() {
        // Removes only the overlays this instance added earlier, so calling addToMap again
        // refreshes them without duplicates.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        // With null options, the map keeps none of this instance's overlays and the list stays
        // empty.
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 缩放地图，使所有标注都在视野内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;
        // Only markers set the bounds, so lines and other overlays don't affect the zoom.
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        // With no markers, the map view is left unchanged.
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
