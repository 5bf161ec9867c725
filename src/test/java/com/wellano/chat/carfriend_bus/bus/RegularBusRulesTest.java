/*
 * Checks the rules under the shuttle-bus screens: the hub without a login or the location
 * permission, binding without a login, empty and unknown keywords, the search range and an unknown
 * line. Screens are built directly with Robolectric and driven by taps; dialogs and toasts are
 * read from Robolectric's shadows, and the server is queried to show that nothing was bound. The
 * search range persists from one search screen to the next, so the range tests set it back to 3
 * km, where the area shows four stations.
 */
package com.wellano.chat.carfriend_bus.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.mapapi.map.BaiduMap;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.regularbus.BusDetailActivity;
import com.wellano.chat.carfriend_bus.regularbus.BusServiceActivity;
import com.wellano.chat.carfriend_bus.regularbus.SearchStationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules R1-R3 rest on: no login or permission, empty and unknown searches, the range, unknown lines. */
public class RegularBusRulesTest extends BusTestBase {

    @Test
    public void withoutLoginTheHubOffersBindingAndNeedsTheLocationPermission() {
        BusServiceActivity hub = Robolectric.buildActivity(BusServiceActivity.class).setup().get();
        RecyclerView lines = (RecyclerView) hub.findViewById(R.id.bus_service_line_rv);
        // Without a login, all three lines are listed, with no station to single any of them out.
        waitFor(() -> lines.getAdapter().getItemCount() == 3, 5000);
        assertEquals("还未绑定", text(hub, R.id.bus_service_bind_value_tv));
        assertEquals("前往绑定", text(hub, R.id.bus_service_go_bind_tv));

        // Without the location permission, the bind link opens a dialog that explains the missing
        // permission instead of the search screen.
        hub.findViewById(R.id.bus_service_go_bind_tv).performClick();
        assertTrue(dialogText(R.id.txt_msg).startsWith("当前应用缺少定位的必要权限"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        // The dialog's negative button asks for the app's settings page, addressed by a package
        // URI.
        assertEquals("package:" + hub.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        hub.findViewById(R.id.bus_service_go_bind_tv).performClick();
        // Once the permission is granted, the same tap asks for the search screen.
        started(SearchStationActivity.class);
    }

    @Test
    public void bindingWithoutLoginAsksToLogInAndBindsNothing() throws Exception {
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap map = map(search, R.id.activity_search_station_mapview);
        waitFor(() -> map.getMarkers().size() == 4, 5000);
        // Marker 3 is the Beijing Station stop.
        map.performMarkerClick(marker(map, 3));
        assertEquals("站点名称：北京站口", dialogText(R.id.dialog_station_stop_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_station_bind_station_tv).performClick();

        // Binding without a login opens a dialog, and its positive button asks for the login
        // screen.
        assertEquals("请先登录账号,然后再操作此功能", dialogText(R.id.txt_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        started(LoginActivity.class);
        // The server's line list for student 1001 does not name this stop, so nothing was bound.
        assertTrue(!get("/api/jxbc/GetBCXLList?Jgid=124001&Userid=1001").contains("北京站口"));
    }

    @Test
    public void emptyUnknownAndOtherCityKeywordsAreToldApartAndTheRangeStillApplies() {
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap map = map(search, R.id.activity_search_station_mapview);
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        search.findViewById(R.id.search_btn_goto).performClick();
        // An empty field is refused from both the search button and the keyboard's search action.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The toast is reset, so the second check cannot pass on the toast left by the first.
        ShadowToast.reset();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        input.setText("火星基地");
        search.findViewById(R.id.search_btn_goto).performClick();
        // A keyword with no match and a keyword found in another city each give their own toast.
        waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()), 5000);
        input.setText("外滩");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "在上海市,找到结果".equals(ShadowToast.getTextOfLatestToast()), 5000);

        search.findViewById(R.id.right_icon).performClick();
        ((RadioButton) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.scale_5)).performClick();
        // A 5 km range shows five stations, and going back to 3 km shows four again.
        waitFor(() -> map.getMarkers().size() == 5, 5000);
        search.findViewById(R.id.right_icon).performClick();
        ((RadioButton) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.scale_3)).performClick();
        waitFor(() -> map.getMarkers().size() == 4, 5000);
    }

    @Test
    public void aWiderRangeFindsMoreStations() {
        SearchStationActivity search = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap map = map(search, R.id.activity_search_station_mapview);
        waitFor(() -> map.getMarkers().size() == 4, 5000);
        search.findViewById(R.id.right_icon).performClick();
        RadioButton tenKm = (RadioButton) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.scale_10);
        tenKm.performClick();
        // A 10 km range finds eight stations, against four at 3 km.
        waitFor(() -> map.getMarkers().size() == 8, 5000);

        // The chosen range stays for the next search screen, as its popup shows; 3 km again at the end.
        SearchStationActivity again = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        BaiduMap againMap = map(again, R.id.activity_search_station_mapview);
        // A new search screen starts at the 10 km range chosen before, so it shows eight stations
        // at once.
        waitFor(() -> againMap.getMarkers().size() == 8, 5000);
        again.findViewById(R.id.right_icon).performClick();
        ((RadioButton) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.scale_3)).performClick();
        waitFor(() -> againMap.getMarkers().size() == 4, 5000);
    }

    @Test
    public void anUnknownLineIsToldByBothItsReplies() {
        BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class,
                new Intent().putExtra("XLID", "99").putExtra("IsRealBus", true)).setup().get();
        waitFor(() -> "该线路暂无班车运行".equals(dialogText(R.id.txt_msg)), 5000);
        waitFor(() -> "未找到该线路".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(map(detail, R.id.activity_bus_detail_map).getMarkers().isEmpty());
    }
}
