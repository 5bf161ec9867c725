/*
 * Exercises the bus-location module, a line's screen, the registration-site map and the offline
 * map download. Activities are built directly with Robolectric and driven by taps and clicks;
 * waitFor polls until data from the test server has reached the views or the Baidu map. Map checks
 * read markers, the info window and the map status from the map object. The offline test moves the
 * main looper on by hand, so each progress value it asserts depends on the simulated time passed
 * before it.
 */
package com.wellano.chat.carfriend_bus.bus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.applysite.ApplyStationActivity;
import com.wellano.chat.carfriend_bus.buslocation.LineActivity;
import com.wellano.chat.carfriend_bus.buslocation.MapHomeActivity;
import com.wellano.chat.carfriend_bus.offlinemap.OfflineDemoNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs R5-R8: the bus-location module, a line's stations and page, registration sites, the offline map. */
public class MapJobsTest extends BusTestBase {

    @Test
    public void busLocationModuleListsLinesAndFollowsTheChosenBus() {
        MapHomeActivity home = Robolectric.buildActivity(MapHomeActivity.class, new Intent()).setup().get();
        ListView lines = (ListView) home.findViewById(R.id.select_line_lv);
        // The list has header views, so the data rows start after them at position head.
        int head = lines.getHeaderViewsCount();
        // Three lines load from the server and are counted on top of the headers.
        waitFor(() -> lines.getAdapter().getCount() == head + 3, 5000);
        View row = lines.getAdapter().getView(head, null, lines);
        assertEquals("1路 西单—国贸", ((TextView) row.findViewById(R.id.line_item)).getText().toString());
        row.findViewById(R.id.line_item).performClick();
        // Tapping a line's text asks for the line screen with the line id as an int extra.
        assertEquals(1, started(LineActivity.class).getIntExtra("XLID", 0));

        home.findViewById(R.id.title_right).performClick();
        // The fragment transaction must run now, or the real-time grid would not be attached yet
        // and findViewById would not find it.
        home.getSupportFragmentManager().executePendingTransactions();
        GridView grid = (GridView) home.findViewById(R.id.fragment_real_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3, 5000);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("训练场线", ((TextView) cell.findViewById(R.id.real_item_tv)).getText().toString());
        // Cell 2 is the training-field line; picking it puts one bus marker on the map.
        grid.performItemClick(cell, 2, 2);
        BaiduMap map = ((MapView) home.findViewById(R.id.fragment_real_mapview)).getMap();
        waitFor(() -> map.getMarkers().size() == 1, 5000);
        double lat = map.getMarkers().get(0).getPosition().latitude;
        double lng = map.getMarkers().get(0).getPosition().longitude;
        // The bus has to lie inside this latitude and longitude box; the failure message gives the
        // actual coordinates.
        assertTrue(lat + "," + lng, lat > 39.9839 && lat < 40.0301 && lng > 116.3159 && lng < 116.3501);
    }

    @Test
    public void lineScreenShowsItsStationsAndPage() {
        LineActivity line = Robolectric.buildActivity(LineActivity.class, new Intent().putExtra("XLID", 1)).setup().get();
        BaiduMap map = map(line, R.id.fragment_line_mapview);
        waitFor(() -> map.getMarkers().size() == 5, 5000);
        Marker wangfujing = map.getMarkers().get(2);
        map.performMarkerClick(wangfujing);
        assertEquals("王府井大街南口西侧", ((Button) map.getInfoWindow().getView()).getText().toString());
        // Tapping a station both opens its info window and moves the map's centre to that station.
        assertEquals(wangfujing.getPosition().toString(), map.getMapStatus().target.toString());
        WebView page = (WebView) line.findViewById(R.id.fragment_line_webview);
        // The line's page is loaded from the test server with the fixed jgid and the line id
        // passed in.
        assertEquals(System.getProperty(SERVER_PROPERTY) + "/gongjiao/banche.html?jgid=124001&xlid=1",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void registrationSitesStandOnTheMapAndATapShowsTheSite() {
        // action() first checks that the app's implicit action resolves to this screen, then the
        // screen is built from that intent.
        ApplyStationActivity sites = Robolectric.buildActivity(ApplyStationActivity.class,
                action("carfriend_bus.open.applystation", ApplyStationActivity.class)).setup().get();
        BaiduMap map = map(sites, R.id.apply_bmapView);
        waitFor(() -> map.getMarkers().size() == 3, 5000);
        // Picks the site whose marker extra index is 1, whatever its position in the marker list.
        Marker xidan = marker(map, 1);
        assertEquals(39.915, xidan.getPosition().latitude, 1e-4);
        assertEquals(116.379, xidan.getPosition().longitude, 1e-4);

        map.performMarkerClick(xidan);
        // One tap shows two things: a popup with the site's title, address and phone, and the
        // map's info window with the title.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View info = popup.getContentView();
        assertEquals("西单报名点", ((TextView) info.findViewById(R.id.station_info_title)).getText().toString());
        assertEquals("北京市西城区西单北大街120号", ((TextView) info.findViewById(R.id.station_info_addr)).getText().toString());
        assertEquals("010-55501235", ((TextView) info.findViewById(R.id.station_info_phone)).getText().toString());
        assertEquals("西单报名点", ((Button) map.getInfoWindow().getView()).getText().toString());
    }

    @Test
    public void offlineMapDownloadsPausesResumesAndIsDeleted() {
        SettingActivityNew settings = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        settings.findViewById(R.id.set_bus_rl).performClick();
        Intent intent = started(OfflineDemoNew.class);

        ActivityController<OfflineDemoNew> c = Robolectric.buildActivity(OfflineDemoNew.class, intent).setup();
        OfflineDemoNew offline = c.get();
        assertEquals("开始下载", text(offline, R.id.offline_download_bj));
        offline.findViewById(R.id.offline_bj_rl).performClick();
        assertEquals("正在下载", text(offline, R.id.offline_download_bj));
        // After one simulated second the download reads 20%.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("20%", text(offline, R.id.offline_info_bj));

        c.pause();
        // Pausing the screen pauses the download, and the label offers to continue.
        assertEquals("继续下载", text(offline, R.id.offline_download_bj));
        c.resume();
        // A tap after resuming picks the download up again; five more simulated seconds take it to
        // 100%.
        offline.findViewById(R.id.offline_bj_rl).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("下载完成", text(offline, R.id.offline_download_bj));
        assertEquals("100%", text(offline, R.id.offline_info_bj));
        offline.findViewById(R.id.offline_bj_rl).performClick();
        // Tapping a finished download gives a toast instead of starting it again.
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());

        // The title button opens a confirm dialog; confirming deletes the map, and the row returns
        // to its start label and 0%.
        offline.findViewById(R.id.title_other).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("开始下载", text(offline, R.id.offline_download_bj));
        assertEquals("0%", text(offline, R.id.offline_info_bj));
    }
}
