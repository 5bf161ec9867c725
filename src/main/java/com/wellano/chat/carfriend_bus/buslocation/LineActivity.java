/*
 * Shows one bus line on a Baidu map above a web page for the same line. init reads the XLID int
 * extra, starts a location client that reports every 20 s, requests the line's data from the
 * server and, when code is "0", hands the parsed LineDetails list to a LineOverLay subclass that
 * adds it to the map. The location listener moves the user's dot on every fix and adjusts the
 * camera only on the first one. Tapping a stop marker opens an info window with that stop's
 * description. onDestroy stops location updates before tearing down the map.
 */
package com.wellano.chat.carfriend_bus.buslocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineDetails;
import com.wellano.chat.carfriend_bus.buslocation.util.BaiduMapUtils;
import com.wellano.chat.carfriend_bus.buslocation.util.BusJsonUtil;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import mapapi.overlayutil.LineOverLay;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResourceType")
public class LineActivity extends BaseFragmentActivity {

	private static final String TAG = "LineActivity";

	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private WebView mWebView;
	private String xlid;

	/**
	 * Cleared by the first location callback so the camera moves only once, not on every 20 s
	 * update.
	 */
	private boolean isFirstLoc = true;

	//车载设备的线路数据
	private List<LineDetails> lineDetailses;

	/**
	 * Receives the line data from the request callback and owns the stop markers whose taps it
	 * handles.
	 */
	private MyOwnOverLay myOwnOverLay;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_line;
	}

	@Override
	protected void findViews() {
		mapView = (MapView) findViewById(R.id.fragment_line_mapview);
		mapView.showZoomControls(false);
        mWebView = (WebView)findViewById(R.id.fragment_line_webview);
	}

	@Override
	protected void init() {
        setTitle("线路详情");

        initWebView();

		myListener = new MyLocationListenner();
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(20 * 1000);// 设置扫描间隔，单位是毫秒
		mLocClient.setLocOption(option);
		mLocClient.start();

		myOwnOverLay = new MyOwnOverLay(baiduMap);
        Intent intent = getIntent();
        // A missing extra becomes "0", which is still sent in both the API request and the page
        // URL.
        xlid = intent.getIntExtra("XLID",0)+"";
        getLineInfo();

        // Uses the same jgid value and xlid as the request in getLineInfo.
        String url = GlobalParameter.httpxcbUrl+"/gongjiao/banche.html?jgid=124001&xlid="+xlid;

        mWebView.loadUrl(url);
	}

    private void initWebView() {
        // Caching is turned off and each "Android" in the default user-agent is replaced with
        // "android_GongJiao" before any page loads.
        WebSettings webSettings = mWebView.getSettings();

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //在原有的UA上修改
        webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "android_GongJiao"));
		webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);


        // Loading the URL here and returning true keeps followed links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The response must be a JSON object with a string "code"; only "0" is handled, and then
     * data.Result is read as a string and parsed by BusJsonUtil before the overlay draws it.
     */
    private void getLineInfo(){
        String url = GlobalParameter.httpxcbUrl+"/api/jxgl/GetBCXLByXLID?JGID=124001&XLID="+xlid;
        Log.d(TAG,url);
        AsyRequestData.get(url, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                Log.d(TAG,content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("code").equals("0")){
                        String result = jsonObject.getJSONObject("data").getString("Result");
                        lineDetailses = BusJsonUtil.getLineInfo(result);
                        // The details must be set on the overlay before addToMap, which draws from
                        // them.
                        myOwnOverLay.setLineDetails(lineDetailses);
                        myOwnOverLay.addToMap();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

	@Override
	protected void onResume() {
        Logger.d(TAG,"LineActivityonResume");
		// The MapView must follow the activity lifecycle, so pause and resume are forwarded to it.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
        Logger.d(TAG,"LineActivityonPause");
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        // The listener is unregistered and the client stopped before the map is destroyed, so no
        // further fixes arrive for a destroyed map.
        Logger.d(TAG,"LineActivityonDestroy");
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mLocClient = null;
		mapView.onDestroy();
        baiduMap.clear();
		baiduMap = null;

        System.gc();
		super.onDestroy();
	}

	/**
	 * Each marker's extra Bundle must carry "index" and "secondindex", which select an entry of
	 * applySites and a stop in that entry's BCZDS list.
	 */
	private class MyOwnOverLay extends LineOverLay {
		Marker mMarker;

		public MyOwnOverLay(BaiduMap mBaiduMap) {
			super(mBaiduMap);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			Bundle b = marker.getExtraInfo();
			int index = b.getInt("index");
			int secondindex = b.getInt("secondindex");
			Button bt = new Button(getApplicationContext());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup button is 200 dp wide, converted to pixels for this screen.
            int width = DeviceUtils.dip2px(LineActivity.this,200);
            bt.setWidth(width);
			bt.setLayoutParams(lp);
			bt.setPadding(2, 2, 2, 2);
			bt.setMinLines(1);
			bt.setText(applySites.get(index).getBCZDS().get(secondindex).getZDMS());
			bt.setTextColor(Color.rgb(00, 00, 00));
			bt.setBackgroundResource(R.drawable.baidu_popup);
			// BDWD is passed as latitude and BDJD as longitude.
			LatLng ll = new LatLng(applySites.get(index).getBCZDS().get(secondindex).getBDWD(),
					applySites.get(index).getBCZDS().get(secondindex).getBDJD());
			// The offset of -60 shifts the window upward from the stop's point; the map is then
			// centred on that stop.
			InfoWindow mInfoWindow = new InfoWindow(bt, ll, -60);
            baiduMap.showInfoWindow(mInfoWindow);
            BaiduMapUtils.setBaiduMapCenter(baiduMap, ll);
			return true;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null, or arrive after mapView is null, are ignored.
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// zoomToSpan runs first, and the animation to the user's position at zoom 13 that
			// follows it sets the final view.
			if (isFirstLoc) {
				isFirstLoc = false;
				myOwnOverLay.zoomToSpan();
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(13.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		/**
		 * Not an override; it does nothing.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Image options with cat_setting as the placeholder while loading and on failure, memory and
	 * disk caching, and RGB_565 bitmaps.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.cat_setting)
			.showImageOnFail(R.drawable.cat_setting)
			.cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}
