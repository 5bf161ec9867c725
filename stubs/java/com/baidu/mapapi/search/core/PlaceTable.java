// Stand-in for the data behind Baidu's place server (which can't be had): a small table of places (BD-09
// coordinates) that the POI search stand-in searches and the location stand-in names the city from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceTable {
    private static final String[][] ROWS = {
            {"天安门", "北京市东城区东长安街", "北京市", "39.915119", "116.403963"},
            {"王府井", "北京市东城区王府井大街", "北京市", "39.917214", "116.417545"},
            {"西单", "北京市西城区西单北大街", "北京市", "39.913729", "116.382781"},
            {"北京站", "北京市东城区毛家湾胡同甲13号", "北京市", "39.910923", "116.433521"},
            {"北京西站", "北京市丰台区莲花池东路118号", "北京市", "39.901546", "116.328685"},
            {"北京南站", "北京市丰台区永外大街车站路12号", "北京市", "39.871337", "116.385492"},
            {"国贸", "北京市朝阳区建国门外大街1号", "北京市", "39.915284", "116.467105"},
            {"中关村", "北京市海淀区中关村大街", "北京市", "39.989614", "116.322056"},
            {"五道口", "北京市海淀区成府路", "北京市", "39.999706", "116.344765"},
            {"望京", "北京市朝阳区望京街", "北京市", "40.004112", "116.487313"},
            {"人民广场", "上海市黄浦区人民大道", "上海市", "31.237984", "121.482126"},
            {"外滩", "上海市黄浦区中山东一路", "上海市", "31.245299", "121.497432"},
            {"上海站", "上海市静安区秣陵路303号", "上海市", "31.256085", "121.462261"},
    };

    private static final List<PoiInfo> PLACES = new ArrayList<>();

    static {
        for (String[] row : ROWS) {
            PoiInfo poi = new PoiInfo();
            poi.name = row[0];
            poi.address = row[1];
            poi.city = row[2];
            poi.location = new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
            PLACES.add(poi);
        }
    }

    public static List<PoiInfo> all() {
        return Collections.unmodifiableList(PLACES);
    }

    /** "北京" and "北京市" name the same city. */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    public static PoiInfo nearest(double latitude, double longitude) {
        PoiInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiInfo poi : PLACES) {
            double dLat = poi.location.latitude - latitude, dLng = poi.location.longitude - longitude;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = poi;
            }
        }
        return best;
    }
}
