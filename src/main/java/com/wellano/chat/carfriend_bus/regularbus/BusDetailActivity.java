/*
 * Shows one bus line's stations on a Baidu map and, when the intent asks for it, polls live bus
 * positions every 10 seconds. onCreate binds the views, sets up the map, the location client and
 * the compass listener, reads the line id, and starts both the polling timer and the station
 * request. The station list is kept in sld so that marker clicks can open a detail dialog.
 * Location fixes are combined with the latest compass heading in myCurrentX. The isLocateSelf flag
 * makes the next fix recentre the map once. onDestroy stops location, polling and the sensor.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.activitys.BaseMapActivity;
import com.wellano.chat.carfriend_bus.bean.BusLocation;
import com.wellano.chat.carfriend_bus.bean.StationDetail;
import com.wellano.chat.carfriend_bus.bean.StationListData;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.regularbus.listener.MySensorListener;
import com.wellano.chat.carfriend_bus.regularbus.overlays.BusLocationOverlay;
import com.wellano.chat.carfriend_bus.regularbus.overlays.BusStationOverlay;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.DetailInfoDialog;
import com.wellano.chat.carfriend_bus.view.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专线详情页面
 * 
 */
public class BusDetailActivity extends BaseMapActivity implements View.OnClickListener {

    @Bind(R.id.title)
    TitleView mTitle;
    @Bind(R.id.activity_bus_detail_map)
    MapView mMapView;
    @Bind(R.id.activity_bus_detail_loc_btn)
    TextView mLocBtn;
    @Bind(R.id.activity_bus_detail_road_status_btn)
    TextView mStatBtn;

    /**
     * Log tag used when the station-detail URL is logged.
     */
    private String TAG = "~~~";
    private BaiduMap mBaiduMap;
    // 记录定位点数据
    private MyLocationData locData;
    // 百度定位客户端
    private LocationClient mLocClient;
    /**
     * Created at field initialisation so it already exists when initBaiduMap registers it on the
     * location client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Station overlay whose marker clicks open a detail dialog from sld.
     */
    private MyOverlay mBusStationOverlay;
    // 设置是否定位点自身
    private boolean isLocateSelf = false;
    private BusLocationOverlay mBusLocationOverlay;

    /**
     * Read from the IsRealBus extra; only when it is true is the position-polling timer started.
     */
    boolean isRealBus = false;

    /**
     * Drives GetBusLocationTask. Once cancelled in onDestroy or after a polling error, a Timer
     * cannot schedule tasks again.
     */
    private Timer mTimer;
    private GetBusLocationTask mLocationTask;

    /**
     * Latest heading from MySensorListener, used as the direction of the own-location marker.
     */
    private float myCurrentX;

    MySensorListener myOrientationListener;

    /**
     * Line id from the XLID extra. It is used for the station request, every position poll and the
     * station-detail URL.
     */
    private String xlid = "";

	private boolean isFirstLoc = true;

	/**
	 * Station list from getLineDetail. It is null until a successful response arrives and is read
	 * by MyOverlay.onMarkerClick.
	 */
	private StationListData sld;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_detail);
        Intent intent = getIntent();
        // Must follow setContentView so that the views exist. Must precede initTitle, initBaiduMap
        // and setListener, which all use the bound fields.
        ButterKnife.bind(this);
        initTitle();
        initBaiduMap();
        setListener();

        if(intent != null){
            xlid = intent.getStringExtra("XLID");
            isRealBus = intent.getBooleanExtra("IsRealBus", false);
            if(isRealBus){
                if(mTimer==null){
                    mTimer = new Timer();
                }
                if(mLocationTask==null){
                    mLocationTask = new GetBusLocationTask();
                }
                // A delay of 0 and a period of 10000 ms mean the first poll runs at once and later
                // polls follow every 10 seconds on the timer's own thread.
                mTimer.schedule(mLocationTask, 0, 10000L);
            }
            // The station list is requested whether or not live polling is on.
            getLineDetail(xlid);
            
        }


    }


    /**
     * Sets up the overlays and the location client without starting the client. Fixes only begin
     * after the location button calls start.
     */
    void initBaiduMap() {
    	 mBaiduMap = mMapView.getMap();
         mBaiduMap.setMyLocationEnabled(true);
         mBusStationOverlay = new MyOverlay(mBaiduMap);
         mBusLocationOverlay = new BusLocationOverlay(mBaiduMap);
         
         mLocClient = new LocationClient(getApplicationContext());
         mLocClient.registerLocationListener(myListener); // 注册监听函数
         LocationClientOption option = new LocationClientOption();
         option.setOpenGps(true);// 打开gps
         // Coordinates are requested in bd09ll so they can be placed directly on the Baidu map.
         option.setCoorType("bd09ll"); // 设置坐标类型
         // Once started, the client delivers a fix every 1000 ms to MyLocationListenner.
         option.setScanSpan(1000);
         option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
         mLocClient.setLocOption(option);
         useLocationOrientationListener();
	}


	private void initTitle() {
        mTitle.setTitle("线路详情");
        // The right title text opens WebviewActivity on a page under GlobalParameter.htmlUrl.
        // GlobalParameter.jgid and xlid are added as query parameters exactly as they are, without
        // encoding.
        mTitle.setRightText("站点明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusDetailActivity.this, WebviewActivity.class);
                intent.putExtra("url", GlobalParameter.htmlUrl + "/xuechebu/banche.html?jgid="+GlobalParameter.jgid+"&xlid="+xlid);
                Log.e(TAG, "onClick: "+GlobalParameter.htmlUrl + "/xuechebu/banche.html?jgid="+GlobalParameter.jgid+"&xlid="+xlid );
                startActivity(intent);
            }
        });
        mTitle.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void setListener() {
        mLocBtn.setOnClickListener(this);
        mStatBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The location button starts the client and raises isLocateSelf so the first fix recentres
        // the map. The traffic button reads the current traffic state, flips it, and swaps the
        // button icon to match.
        switch(v.getId())
        {
            case R.id.activity_bus_detail_loc_btn:
                mLocClient.start();
                isLocateSelf = true;
                break;
            case R.id.activity_bus_detail_road_status_btn:
                if(mBaiduMap.isTrafficEnabled()){
                    mBaiduMap.setTrafficEnabled(false);
                    mStatBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.road_status_close_icon));
                }else{
                    mBaiduMap.setTrafficEnabled(true);
                    mStatBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.road_status_open_icon));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expects JSON with "code", "message" and "data", where "0" is success. A missing key throws
     * JSONException, which is printed and reported with a toast, as is a failed request.
     */
    private void getLineDetail(String xlid) {
        String url = GlobalParameter.httpxcbUrl + "/api/jxbc/GetBCZDListByXLID?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Xlid", xlid);
        params.put("Jgid", GlobalParameter.jgid);
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void onFailure(String content) {
                PromtTools.showToast(getApplicationContext(), "获取线路详情失败");
            }

            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    // Only code "0" counts as success; the data string is parsed into
                    // StationListData with Gson.
                    if(code.equals("0")){
                        Gson gon = new Gson();
                       sld = gon.fromJson(data, StationListData.class);

                        // A non-empty station list is drawn and the map is zoomed to fit it. An
                        // empty list falls back to self-location and shows the server message.
                        if(sld.getZDS().size()>0){
                            mBusStationOverlay.setData(sld);
                            mBusStationOverlay.addToMap();
                            mBusStationOverlay.zoomToSpan();
                        }else{
                            // The map will centre on the user's next fix instead of on station
                            // markers.
                            isLocateSelf=true;
                            PromtTools.showToast(getApplicationContext(), message);
                        }
                    }else{
                        isLocateSelf=true;
                        PromtTools.showToast(getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PromtTools.showToast(getApplicationContext(), "获取线路详情失败");
                }
            }
        });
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
     * mLocClient and mBaiduMap are used without null checks, so initBaiduMap must have run before
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
// 退出时销毁定位
        mLocClient.stop();
// 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mMapView != null)
        {
            mMapView.onDestroy();
            // Setting the map view to null makes onReceiveLocation return early for any fix that
            // arrives after destruction.
            mMapView = null;
        }
        // Cancelling both the timer and the task stops further polling.
        if(mTimer!=null){
            mTimer.cancel();
        }

        if(mLocationTask!=null){
            mLocationTask.cancel();
        }

        if(myOrientationListener!=null){
            myOrientationListener.stop();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Fetches live bus positions for the line. It expects the keys code, message, data and type; a
     * missing key throws JSONException, which is only printed.
     */
    private void getBusLocation(String xlid) {
        String url = GlobalParameter.httpxcbUrl + "/api/jxbc/GetPosition?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Jgid", GlobalParameter.jgid);
        params.put("Xlid", xlid);
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void onFailure(String content) {

            }

            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    // The value is discarded; the call only requires that the type key is present.
                    jsonObject.getString("type");
                    if(code.equals("0")){
                        Gson gson = new Gson();
                        // On success, data must be a JSON array, which is read into a list of
                        // BusLocation and drawn by the location overlay.
                        ArrayList<BusLocation> busLocations = gson.fromJson(data, new TypeToken<ArrayList<BusLocation>>(){}.getType());
                        mBusLocationOverlay.setData(busLocations);
                        mBusLocationOverlay.addToMap();
                    }else{
                        // A non-zero code shows the server message in a dialog that cannot be
                        // cancelled. Polling then stops for the rest of this activity's life.
                        AlertDialog dialog = new AlertDialog(BusDetailActivity.this);
                        dialog.builder().setCancelable(false).setMsg(message).setPositiveButton("确定", new View.OnClickListener(){
                            @Override
                            public void onClick(View v)
                            {

                            }
                        }).show();
                        if(mTimer!=null){
                            mTimer.cancel();
                        }

                        if(mLocationTask!=null){
                            mLocationTask.cancel();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so getBusLocation is called off the UI thread.
     */
    class GetBusLocationTask extends TimerTask{

        @Override
        public void run() {
            getBusLocation(xlid);
        }
    }

    /**
     * 方向传感器监听
     */
    private void useLocationOrientationListener() {
        // Each heading change is stored in myCurrentX. The listener is stopped in onDestroy.
        myOrientationListener = new MySensorListener(this);
        myOrientationListener
                .setMyOrientationListener(new MySensorListener.OrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {
                        myCurrentX = x;
                    }
                });
        myOrientationListener.start();
    }


    class MyOverlay extends BusStationOverlay{


        public MyOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {

            // Markers carrying no index read as -1 and are ignored. Any other index selects the
            // matching entry of sld.getZDS(), whose ZDMC, ZDSJ, ZDMS and ZPDZ values fill the
            // dialog.
            int index = marker.getExtraInfo().getInt ("index", -1);
            if(index!=-1){
            	List<StationDetail> data = sld.getZDS();
            	
            	StationDetail sd = data.get(index);
            	
            	new DetailInfoDialog(BusDetailActivity.this, null).builder()
            	.setCanceledOnTouchOutside(true)
            	.setStop(sd.getZDMC())
            	.setStopTime(sd.getZDSJ())
            	.setStopStation(sd.getZDMS())
            	.setHeadImgWithUrl(sd.getZPDZ())
            	.show();
            }
            // Returning true for every marker marks the click as handled.
            return true;
        }
    }



    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The fix radius becomes the accuracy circle and myCurrentX becomes the heading, so
            // the marker shows both position and facing.
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(myCurrentX).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, null));
            // NORMAL mode with direction on and a null icon draws the default marker and leaves
            // the camera where it is.
            mBaiduMap.setMyLocationData(locData);
            // 将地图移动至自己当前位置
            if (isLocateSelf == true) {
                // Clearing the flag first limits recentring to one move per request. Later fixes,
                // arriving every second, only update the marker.
                isLocateSelf = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Moves the camera to the fix at zoom level 16 with an animation.
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }
    }
}
