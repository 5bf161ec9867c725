/*
 * A map screen that finds bus stations within a chosen range of a point, which comes either from
 * the device location or from a keyword search in a city. The location client calls
 * MyLocationListenner about once a second. Its first valid fix, or the first hit of a POI search,
 * sets center and calls getStationsWithBound, which asks the server for stations and hands them to
 * the MyOverLay overlay. The field result is shared by the search callback, the station request
 * and marker taps, and it is non-null only while the map reflects a keyword search. Tapping a
 * station marker opens a detail dialog whose bind action runs bindRequest, which refreshes the
 * stations on success. The title bar's right icon opens a popup that changes the range mScale and
 * queries again around center.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseMapActivity;
import com.wellano.chat.carfriend_bus.bean.Station4BoundData;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.regularbus.listener.MySensorListener;
import com.wellano.chat.carfriend_bus.regularbus.overlays.BusStationBoundOverlay;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.ClickRadioGroup;
import com.wellano.chat.carfriend_bus.view.DetailInfoDialog;
import com.wellano.chat.carfriend_bus.view.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the locate and traffic buttons and its own search
 * listener, but only POI results are acted on; the detail, indoor and suggestion callbacks are
 * empty.
 */
public class SearchStationActivity extends BaseMapActivity implements View.OnClickListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    /**
     * These views are filled by ButterKnife.bind in onCreate and nulled by ButterKnife.unbind in
     * onDestroy, so they are only usable between those two calls.
     */
    @Bind(R.id.title)
    TitleView mTitle;
    @Bind(R.id.activity_search_station_mapview)
    MapView mMapView;
    @Bind(R.id.search_et_input)
    EditText mAutoEdit;
    @Bind(R.id.search_iv_delete)
    ImageView ivDelete;
    @Bind(R.id.search_btn_goto)
    TextView btnSearch;
    @Bind(R.id.activity_search_station_loc_btn)
    TextView mLocationBtn;
    @Bind(R.id.activity_search_station_road_status_btn)
    TextView mStatBtn;

    /**
     * The point stations are searched around. It is set by the first location fix, by a fix after
     * the locate button is pressed, or by the first POI of a keyword search, and it is reused when
     * the range popup or a successful bind queries again.
     */
    private LatLng center;
    private BaiduMap mBaiduMap;
    private MyOverLay mBusStationOverlay;
    private LocationClient mLocClient;
    /**
     * Pressing the locate button only sets this flag; the next successful fix (fixes are requested
     * every 1000 ms) recenters the map, sets center and clears it again, without querying
     * stations.
     */
    private boolean isLocateSelf = false;//是否是点击了定位自己按钮
    /**
     * While this is true, a fix whose latitude is Double.MIN_VALUE counts as a failure and
     * triggers the toast; after the first good fix, such fixes are skipped silently.
     */
    private boolean isFirstLoc = true;//是否是第一次定位
    /**
     * Fixes keep arriving every second, so this flag limits the location failure toast to once per
     * activity instance.
     */
    private boolean isLocFailShown = false;
    private MyLocationData locData;
    /**
     * Latest heading from the orientation sensor, written by its callback and copied into the next
     * MyLocationData that is built.
     */
    private float myCurrentX;
    /**
     * City from the last good fix; until one arrives, both search paths fall back to a fixed city
     * name.
     */
    private String mCity;
    MySensorListener myOrientationListener;
    /**
     * Non-null only while the markers come from a keyword search. It is cleared on every failed
     * search and whenever a location fix becomes center, so the overlay draws the searched place
     * only for search-based queries.
     */
    private PoiResult result;//POI搜索结果

    /**
     * Last station list from the server; the "index" extra on each station marker points into this
     * list, so it must match the markers currently on the map.
     */
    List<Station4BoundData> stationData;

    private PoiSearch mPoiSearch = null;
    // 定位相关
    public MyLocationListenner myListener = new MyLocationListenner();
    private String TAG = "~~~~";
    /**
     * Index 0, 1 or 2 into mGroupIds for the last range chosen, or -1 if none was chosen yet;
     * being static, it carries the choice into later instances of this activity.
     */
    private static int mSelectedScale = -1;


    /**
     * ButterKnife.bind must run before the init calls, because each of them uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        ButterKnife.bind(this);
        initTitle();
        initBaiduMap();
        initPoiSearch();
        initSearchFrame();
        setListener();
    }

    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The overlay draws on the same map, and its subclass handles marker taps.
        mBusStationOverlay = new MyOverLay(mBaiduMap);

        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, so onReceiveLocation runs repeatedly; isFirstLoc and
        // isLocateSelf decide which of those fixes move the map.
        option.setScanSpan(1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        //创建方向传感器监听
        useLocationOrientationListener();
        mLocClient.start();
    }

    /**
     * The back button finishes the activity, and the right icon opens the range popup anchored
     * under that icon.
     */
    private void initTitle() {
        mTitle.setTitle("查询站点");
        mTitle.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightIcon(R.drawable.plus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
    }

    /**
     * The search button and the keyboard search action perform the same steps. Empty text only
     * shows a toast. Otherwise a progress dialog is shown and a city search for page 0 starts;
     * that dialog is closed later in onGetPoiResult or in the station request callbacks.
     */
    private void initSearchFrame() {

        //搜索按钮监听
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoEdit.getText().toString().isEmpty()) {
                    PromtTools.showToast(getApplicationContext(), "搜索内容不能为空！");
                } else {
                    PromtTools.showProgressDialog(SearchStationActivity.this, "正在努力搜索中...");
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(mCity != null ? mCity : "北京")
                            .keyword(mAutoEdit.getText().toString())
                            .pageNum(0));
                }

            }
        });
        //输入框键盘监听
        mAutoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query, yet true is returned for every action,
                // so the editor consumes all of them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mAutoEdit.getText().toString().isEmpty()) {
                        PromtTools.showToast(getApplicationContext(), "搜索内容不能为空！");
                    } else {
                        PromtTools.showProgressDialog(SearchStationActivity.this, "正在努力搜索中...");
                        mPoiSearch.searchInCity((new PoiCitySearchOption())
                                .city(mCity != null ? mCity : "北京")
                                .keyword(mAutoEdit.getText().toString())
                                .pageNum(0));
                    }
                }
                return true;
            }
        });
        //输入框中内容清空按钮的点击监听
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAutoEdit.getText().toString().isEmpty()) {
                    mAutoEdit.setText("");
                }

            }
        });
        // The clear icon is shown only while the field has text; clearing the field through
        // ivDelete fires this watcher, which hides the icon again.
        mAutoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    private void setListener() {
        mLocationBtn.setOnClickListener(this);
        mStatBtn.setOnClickListener(this);
    }

    /**
     * The locate button only arms isLocateSelf for the next fix. The traffic button flips the
     * map's traffic layer and swaps its own background to match the new state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_station_loc_btn://如果按下定位按钮
                isLocateSelf = true;
                break;
            case R.id.activity_search_station_road_status_btn://如果按下路况按钮
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                    mStatBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.road_status_close_icon));
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                    mStatBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.road_status_open_icon));

                }
                break;

            default:
                break;
        }
    }

    /**
     * Range sent to the server as Range. It is read from the static mSelectedScale when the
     * activity is created: 2 gives 10000, 1 gives 5000, and 0 or -1 gives 3000, so the last choice
     * carries over.
     */
    private int mScale = mSelectedScale == 2 ? 10000 : (mSelectedScale == 1 ? 5000 : 3000);
    /**
     * Positions match mSelectedScale: 0 is scale_3, 1 is scale_5 and 2 is scale_10.
     */
    private int[] mGroupIds = {R.id.scale_3, R.id.scale_5, R.id.scale_10};

    /**
     * 显示PopWindow
     */
    private void showPopWindow() {
        // A new popup is built on each call. Each item stores its index and range, queries again
        // around center if one exists, and dismisses the popup. With no center yet, the new range
        // only applies to the next query.
        final PopupWindow pop = new PopupWindow();
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_select_scale, null);
        final ClickRadioGroup group = (ClickRadioGroup) popView.findViewById(R.id.pop_select_scale_rg);
        // The guard keeps -1 from being used as an index into mGroupIds when nothing has been
        // chosen yet.
        if (mSelectedScale != -1) {
            group.check(mGroupIds[mSelectedScale]);
            group.setClick(mGroupIds[mSelectedScale]);
        }
        group.setOnItemClickListener(new ClickRadioGroup.OnItemClickListener() {
            @Override
            public void onItemClick(RadioGroup group, int clickId) {
                switch (clickId) {
                    case R.id.scale_3:
                        mSelectedScale = 0;
                        mScale = 3000;
                        if (center != null) {
                            getStationsWithBound(center.latitude, center.longitude);
                        }
                        pop.dismiss();
                        break;
                    case R.id.scale_5:
                        mSelectedScale = 1;
                        mScale = 5000;
                        if (center != null) {
                            getStationsWithBound(center.latitude, center.longitude);
                        }
                        pop.dismiss();
                        break;
                    case R.id.scale_10:
                        mSelectedScale = 2;
                        mScale = 10000;
                        if (center != null) {
                            getStationsWithBound(center.latitude, center.longitude);
                        }
                        pop.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        pop.setContentView(popView);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_select_bg));
        // A focusable, outside-touchable popup with a background set is dismissed by a touch
        // outside it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // The popup drops down under the title's right icon, 10 dp lower, converted to pixels for
        // this device.
        pop.showAsDropDown(mTitle.getRightIcon(), 0, DeviceUtils.dip2px(this, 10));
    }


    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Search, location and the sensor are stopped, and the map view is released. mMapView is
     * nulled so a location callback that arrives late returns early in onReceiveLocation.
     */
    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * On success, the first POI's location becomes center and the station query closes the
     * progress dialog; each other branch closes the dialog itself and clears result.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        //	获取POI检索结果
        this.result = result;
        // A null or not-found result clears result, so the next station query does not draw an old
        // search.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            PromtTools.closeProgressDialog();
            this.result = null;

            return;
        }
        // Only the first POI is used: it is logged, and it becomes center.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.e(TAG, "onGetPoiResult: " + result.getAllPoi().get(0).address);
            center = result.getAllPoi().get(0).location;
            if (center != null) {
                getStationsWithBound(center.latitude, center.longitude);
            } else {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(getApplicationContext(), "没有找到您要搜索的位置！");
                center = null;
                this.result = null;
            }

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            this.result = null;

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(getApplicationContext(), strInfo, Toast.LENGTH_LONG)
                    .show();
            PromtTools.closeProgressDialog();
        } else {
            this.result = null;
            PromtTools.closeProgressDialog();
            PromtTools.showToast(getApplicationContext(), "搜索失败，请稍后重试");
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }

    /**
     * Nothing happens if params is null. With no stored user id, a login prompt is shown instead
     * of a request. Otherwise Userid is added and a GET is sent. Any reply shows the server
     * message. Code "0" marks the dialog as bound with "1", queries the stations around center
     * again and posts the string "updateBusService" on the default EventBus.
     */
    private void bindRequest(HashMap<String, String> params, String name, final DetailInfoDialog dialog) {
        String url = GlobalParameter.httpxcbUrl + "/api/jxbc/BindBCZD?";
        if (params != null) {
            if (TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                AlertDialog alertDialog = new AlertDialog(this).builder()
                        .setMsg("请先登录账号,然后再操作此功能")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginActivity.lanuch(SearchStationActivity.this, LoginActivity.class);
                            }
                        });
                alertDialog.show();
            } else {
                params.put("Userid", PreferenceUtils.getUserId());
                AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            String code = json.getString("code");
                            String message = json.getString("message");
                            PromtTools.showToast(getApplicationContext(), message);
                            if (code.equals("0")) {
                                dialog.setBindText("1");
                                getStationsWithBound(center.latitude, center.longitude);
                                EventBus.getDefault().post("updateBusService");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String content) {
                        PromtTools.showToast(getApplicationContext(), "网络错误");
                    }
                });
            }

        }
    }

    /**
     * A latitude or longitude of exactly 0 is treated as missing, and only a log line is written.
     * Coordinates go out as strings, for example longitude 116.4 becomes Bdjd "116.4" and latitude
     * becomes Bdwd. Range carries the current mScale.
     */
    private void getStationsWithBound(double latitude, double lontitude) {
        if (latitude != 0 && lontitude != 0) {
            String url = GlobalParameter.httpxcbUrl + "/api/jxbc/GetBCZDList?";
            HashMap<String, String> params = new HashMap<>();
            params.put("Userid", PreferenceUtils.getUserId());
            params.put("Jgid", GlobalParameter.jgid);
            params.put("Bdjd", lontitude + "");
            params.put("Bdwd", latitude + "");
            params.put("Range", mScale + "");

            AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    try {
                        // The progress dialog is closed before parsing, so it is gone even if the
                        // JSON cannot be read.
                        PromtTools.closeProgressDialog();
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        String data = jsonObject.getString("data");

                        if (code.equals("0")) {//查找成功
                            Gson gson = new Gson();
                            Log.d(TAG, "processData: 查询结果" + content);
                            stationData = gson.fromJson(data, new TypeToken<List<Station4BoundData>>() {
                            }.getType());
                            // With stations found, the map is cleared and redrawn from the
                            // overlay. The overlay gets result only for a keyword search, so a
                            // location-based query draws stations alone.
                            if (stationData.size() > 0) {//有数据
                                mBaiduMap.clear();
                                if (result != null) {//从搜索栏搜索到数据
                                    mBusStationOverlay.setData(stationData, result);
                                } else {//从定位功能定位到位置
                                    mBusStationOverlay.setData(stationData, null);
                                }
                                mBusStationOverlay.addToMap();
                                mBusStationOverlay.zoomToSpan();
                            } else {
                                mBaiduMap.clear();
                                PromtTools.showToast(getApplicationContext(), "您所查找的地点附近没有找到班车站点，您可以扩大搜索范围再试试");
                                if (result != null) {//如果手动输入的信息有地址定位 则显示相应的信息
                                    mBusStationOverlay.setData(null, result);
                                    mBusStationOverlay.addToMap();
                                    mBusStationOverlay.zoomToSpan();
                                }
                            }
                        } else {
                            PromtTools.showToast(getApplicationContext(), message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String content) {
                    PromtTools.closeProgressDialog();
                    PromtTools.showToast(getApplicationContext(), "网络错误");
                }
            });
        } else {
            Log.d(TAG, "getStationsWithBound: " + "经纬度为空");
        }
    }

    /**
     * Marker taps are routed here. An index of -1 means the tapped marker is not a station, and it
     * shows the searched POI's name in an info window if a search result exists. Any other index
     * opens the detail dialog for stationData at that index. Returning true marks the tap as
     * handled.
     */
    private class MyOverLay extends BusStationBoundOverlay {

        public MyOverLay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // getInt defaults to -1, so a marker without an "index" extra is treated as the search
            // marker.
            int index = marker.getExtraInfo().getInt("index", -1);
            if (index == -1) {//点的不是站点标记
                if (result != null) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setText(result.getAllPoi().get(0).name);
                    button.setTextColor(Color.BLACK);
                    InfoWindow mInfoWindow = new InfoWindow(button, result.getAllPoi().get(0).location, -47);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
            } else {
                final Station4BoundData sbd = stationData.get(index);
                DetailInfoDialog dialog = new DetailInfoDialog(SearchStationActivity.this, null).builder()
                        .setCanceledOnTouchOutside(true)
                        .setStop(sbd.getZDMC())
                        .setStopStation(sbd.getZDMS())
                        .setHeadImgWithUrl(sbd.getZPDZ())
                        .addContentItems(sbd.getJGXLS());
                // A final copy is needed because the anonymous listener below can only capture
                // final locals.
                final DetailInfoDialog finalDialog = dialog;
                dialog.setOnBindStationListener(new DetailInfoDialog.OnBindStationListener() {
                    @Override
                    public void bindStation() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("zdid", sbd.getZDID());
                        bindRequest(params, sbd.getZDMC(), finalDialog);
                    }
                }, sbd.getSFBD());
                dialog.show();
            }

            return true;
        }
    }

    /**
     * 定位SDK监听函数，用于监听定位结果
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null|| (location.getLatitude() == Double.MIN_VALUE && isFirstLoc == true)) {//如果是第一次定位且纬度为最小值
                if (!isLocFailShown) {
                    isLocFailShown = true;
                    PromtTools.showToast(getApplicationContext(), "定位失败,请检查定位权限！");
                }
                return;
            }
            // A latitude of Double.MIN_VALUE means no fix, and after the first fix such callbacks
            // are ignored without a toast.
            if (location.getLatitude() != Double.MIN_VALUE) {//如果定位成功
                mCity = location.getCity();
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(myCurrentX).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // NORMAL mode does not follow the user, so the map is moved only by the two
                // explicit animations below.
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null));
                mBaiduMap.setMyLocationData(locData);

                // The locate button recenters at zoom 16 and switches center to the device,
                // clearing result, but it does not query stations.
                if (isLocateSelf) {
                    isLocateSelf = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());//获取当前定位到的经纬度
                    center = ll;
                    result = null;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(16.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                // The first good fix does the same recentering and also queries stations, so the
                // screen opens with the stations near the user; if the button was pressed before
                // this fix, both blocks run and animate to the same point.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    result = null;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());//获取当前定位到的经纬度
                    center = ll;
                    getStationsWithBound(center.latitude, center.longitude);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(16.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }


            }

        }
    }

    /**
     * 创建方向传感器监听
     */
    private void useLocationOrientationListener() {
        // The sensor callback only stores the heading in myCurrentX, which is read when the next
        // fix is built; onDestroy stops this listener.
        myOrientationListener = new MySensorListener(this);
        //通过接口回调来实现实时方向的改变
        myOrientationListener.setMyOrientationListener(new MySensorListener.OrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                myCurrentX = x;
            }
        });
        myOrientationListener.start();
    }

    private void hideInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The literal 2 equals InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
    }


}
