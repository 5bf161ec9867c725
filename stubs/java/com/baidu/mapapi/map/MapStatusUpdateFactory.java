// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: updates to a given status or to fit a box.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Centres on the box, at the highest zoom level (3-21, each level halving the span) whose view still holds it. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = 21f;
        if (span > 0) {
            zoom = (float) Math.max(3, Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2))));
        }
        return new MapStatusUpdate(new MapStatus(bounds.getCenter(), zoom));
    }
}
