/*
 * Exercises the shuttle-bus hub, station search and binding, a line's map with live buses, and the
 * list of lines running now, all as the seeded student 1001. loginBoundTo() sets the bound station
 * on the server before logging in, so a screen built afterwards loads it. Screens are built
 * directly with Robolectric; started() checks which screen a tap asked for, and waitFor polls
 * until server data reaches the views or the Baidu map. On the maps, stations carry their index as
 * marker extras, and -1 picks the bus or the searched place.
 */
package com.wellano.chat.carfriend_bus.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.regularbus.BusDetailActivity;
import com.wellano.chat.carfriend_bus.regularbus.BusServiceActivity;
import com.wellano.chat.carfriend_bus.regularbus.RealTimeActivity;
import com.wellano.chat.carfriend_bus.regularbus.SearchStationActivity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs R1-R4: the shuttle-bus hub, station search and binding, a line's map with live buses, lines running now. */
public class RegularBusJobsTest extends BusTestBase {

    @Test
    public void hubShowsBoundStationAndOtherLinesAndOpensALine() throws Exception {
        // Station 103 is bound before login, so the hub loads it as the student's station.
        loginBoundTo("103");
        BusServiceActivity hub = Robolectric.buildActivity(BusServiceActivity.class,
                action("carfriend_bus.open.busloc", BusServiceActivity.class)).setup().get();
        // The hub loads the bound station's name from the server, so its label is polled until it
        // shows.
        waitFor(() -> "王府井站".equals(text(hub, R.id.bus_service_bind_value_tv)), 5000);
        assertEquals("重新绑定", text(hub, R.id.bus_service_go_bind_tv));

        RecyclerView lines = (RecyclerView) hub.findViewById(R.id.bus_service_line_rv);
        // Two other lines are listed besides the bound station.
        assertEquals(2, lines.getAdapter().getItemCount());
        lines.measure(0, 0);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these calls getChildAt(0) would be null.
        lines.layout(0, 0, 480, 800);
        View first = lines.getChildAt(0);
        assertEquals("2路 北京西站—天安门东", ((android.widget.TextView) first.findViewById(R.id.list_bus_line_name_tv)).getText().toString());
        first.performClick();
        // The line id travels as a string extra here, unlike the int extra on the bus-location
        // line screen.
        assertEquals("2", started(BusDetailActivity.class).getStringExtra("XLID"));
    }

    @Test
    public void searchAroundMeThenBindAStationTheHubShows() throws Exception {
        loginBoundTo("103");
        BusServiceActivity hub = Robolectric.buildActivity(BusServiceActivity.class).setup().get();
        waitFor(() -> "王府井站".equals(text(hub, R.id.bus_service_bind_value_tv)), 5000);
        hub.findViewById(R.id.bus_service_search_rl).performClick();
        started(SearchStationActivity.class);

        // The search screen is built separately; the hub stays alive, which lets the later waits
        // see it update.
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap map = map(search, R.id.activity_search_station_mapview);
        // The search around the current spot shows four station markers.
        waitFor(() -> map.getMarkers().size() == 4, 5000);
        map.performMarkerClick(marker(map, 0));
        assertEquals("站点名称：天安门东站", dialogText(R.id.dialog_station_stop_tv));
        assertEquals("绑定站点", dialogText(R.id.dialog_station_bind_station_tv));

        // Binding from the station dialog updates the server, the hub and the dialog, and each is
        // checked in turn.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_station_bind_station_tv).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The server's line list for the student now names the new station as the bound one.
        assertTrue(get("/api/jxbc/GetBCXLList?Jgid=124001&Userid=1001").contains("\"BDZDMC\":\"天安门东站\""));
        waitFor(() -> "天安门东站".equals(text(hub, R.id.bus_service_bind_value_tv)), 5000);
        // The dialog's bind label switches to bound after the reply.
        waitFor(() -> "已绑定".equals(dialogText(R.id.dialog_station_bind_station_tv)), 5000);
    }

    @Test
    public void keywordSearchShowsThePlaceAndTheStationsNearIt() {
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap map = map(search, R.id.activity_search_station_mapview);
        waitFor(() -> map.getMarkers().size() == 4, 5000);
        ((EditText) search.findViewById(R.id.search_et_input)).setText("国贸");
        search.findViewById(R.id.search_btn_goto).performClick();
        // A keyword search leaves two markers: the place itself, with index -1, and the one
        // station near it.
        waitFor(() -> map.getMarkers().size() == 2, 5000);

        map.performMarkerClick(marker(map, -1));
        // Tapping the place marker shows the place name in the info window, while a station marker
        // opens the station dialog.
        assertEquals("国贸", ((android.widget.Button) map.getInfoWindow().getView()).getText().toString());
        map.performMarkerClick(marker(map, 0));
        assertEquals("站点名称：国贸站", dialogText(R.id.dialog_station_stop_tv));
    }

    @Test
    public void realTimeListsLinesThroughMyStationFirstAndOpensOneWithLiveBuses() throws Exception {
        loginBoundTo("103");
        RealTimeActivity now = Robolectric.buildActivity(RealTimeActivity.class).setup().get();
        ListView recommend = (ListView) now.findViewById(R.id.lv_realtime_recommend);
        ListView all = (ListView) now.findViewById(R.id.lv_realtime_all);
        // One line passes the bound station and is recommended; the full list still holds two
        // lines.
        waitFor(() -> recommend.getAdapter().getCount() == 1, 5000);
        assertEquals(2, all.getAdapter().getCount());
        recommend.performItemClick(recommend.getAdapter().getView(0, null, recommend), 0, 0);
        Intent intent = started(BusDetailActivity.class);
        assertEquals("1", intent.getStringExtra("XLID"));
        // Opening a recommended line asks for the line map with live buses switched on.
        assertTrue(intent.getBooleanExtra("IsRealBus", false));
    }

    @Test
    public void lineMapShowsStationsAndABusThatMovesBetweenPolls() {
        Intent intent = new Intent().putExtra("XLID", "3").putExtra("IsRealBus", true);
        ActivityController<BusDetailActivity> c = Robolectric.buildActivity(BusDetailActivity.class, intent).setup();
        BaiduMap map = map(c.get(), R.id.activity_bus_detail_map);
        // Four markers: the line's three stations plus the bus, with three points in the route
        // polyline.
        waitFor(() -> map.getMarkers().size() == 4, 5000);
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        Marker xiyuan = marker(map, 0);
        assertEquals(39.984, xiyuan.getPosition().latitude, 1e-4);

        LatLng first = marker(map, -1).getPosition();
        // Waits up to 12 seconds for a poll to move the bus; the position is compared as text
        // because each read gives a new object.
        waitFor(() -> !first.toString().equals(marker(map, -1).getPosition().toString()), 12000);
        // A poll moves the bus marker rather than adding a new one, so the count stays at four.
        assertEquals(4, map.getMarkers().size());

        map.performMarkerClick(marker(map, 2));
        assertEquals("站点名称：驾校训练场", dialogText(R.id.dialog_station_stop_tv));
        assertEquals("停靠时间：08:30", dialogText(R.id.dialog_time_stop_tv));

        c.destroy();
        // Destroying the screen clears every marker from the map.
        assertTrue(map.getMarkers().isEmpty());
    }
}
