/*
 * Shows a map with the device location and a grid of lines; choosing a line starts a timer that
 * polls a GPS service every 5 seconds for that line's vehicle positions and draws them on
 * BusLocationOverlay. onCreateView sets up the grid, map and location client, then requests the
 * line list that fills the grid. mLineNum, mTimer and visible tie polling to the lifecycle:
 * onPause cancels the timer and clears visible, and onResume restarts polling only if a line was
 * already chosen. clickFirst makes the first response after each selection zoom the map to the
 * buses.
 */
package com.wellano.chat.carfriend_bus.buslocation.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineDetails;
import com.wellano.chat.carfriend_bus.buslocation.util.BusJsonUtil;
import com.wellano.chat.carfriend_bus.buslocation.util.GPSInfo;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mapapi.overlayutil.BusLocationOverlay;
import mapapi.overlayutil.LineOverLay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交Fragment
 */
public class RealFragment extends Fragment {
	private static final String TAG = "RealFragment";
	/**
	 * Set on each grid tap and cleared by the first GPS response, so only that response zooms the
	 * map.
	 */
	private boolean clickFirst = true;
	private LocationClient mLocClient;
	private TextureMapView textureMapView;
	private BaiduMap baiduMap;
	private MyLocationListenner myListener;
	private boolean isFirstLoc = true;//是否第一次定位
	private GridView gv;
	/**
	 * Holds at most one entry, the chosen line, because each tap clears it before adding.
	 */
	private List<LineDetails> lineDetails; //公交线路用来表示所选的某一条线路
	private List<LineDetails> lineInfos;   //公交线路用来表示所有的线路
	private List<GPSInfo> gpsInfos;//表示公交车站点的GPS信息
	private MyAdapter myAdapter;
	/**
	 * Last highlighted cell, kept so the next tap can restore its normal background.
	 */
	private TextView tmpTextView;  //记录之前的选中的文字的TextView


	private BusLocationOverlay busLocationOverlay;

	//定时器任务来更新
	private Timer mTimer;    //用于公交车动态更新
	private UpdateTask mUpdateTask;

	//线路标号
	private String mLineNum;

	//图片加载
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.cat_setting)
			.showImageOnFail(R.drawable.cat_setting)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	//当此Fragment可见时为true
	private boolean visible = true;

	/**
	 * Runs on the Timer's own thread; checking visible keeps a run that still fires after a pause
	 * from sending a request.
	 */
	class UpdateTask extends TimerTask {
		@Override
		public void run() {
			if(visible){

				getBusStation(mLineNum);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable
	                         ViewGroup container,
	                         @Nullable
	                         Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_real,null);
		textureMapView = (TextureMapView) view.findViewById(R.id.fragment_real_mapview);
		textureMapView.showZoomControls(false);
		gv = (GridView) view.findViewById(R.id.fragment_real_gridview);
		myAdapter = new MyAdapter();
		gv.setAdapter(myAdapter);


		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reset so the first response for the newly chosen line zooms to its buses.
				clickFirst = true;
				if(lineDetails == null) {
					lineDetails = new ArrayList<LineDetails>();
				}
				lineDetails.clear();
				lineDetails.add(lineInfos.get(position));//更新公交线路
				// BCCH of the chosen line becomes the vehicle number that every poll sends.
				mLineNum = lineDetails.get(0).getBCCH();
				// The previous line's timer is cancelled first; a cancelled Timer cannot take new
				// tasks and a TimerTask cannot be scheduled twice, so a fresh Timer and task are
				// built on each tap.
				if(mTimer != null){
					mTimer.cancel();
				}
				mTimer = null;
				if(mTimer == null){
					mTimer = new Timer("update");
				}
				mUpdateTask = null;
				if(mUpdateTask == null){
					mUpdateTask = new UpdateTask();
				}
				// A delay of 0 gives an immediate poll for the new line, then one every 5000 ms.
				mTimer.schedule(mUpdateTask,0,5000);//每隔5s更新一次
				if(tmpTextView != null){//当tmpTextView不为空的时候设置样式为其他样式
					tmpTextView.setBackground(getResources().getDrawable(R.drawable.grid_item_bg));
				}
				TextView textView = (TextView) view.findViewById(R.id.real_item_tv);
				//改变点击后的Item的背景  注意要设置setBackground 为drawable的样式
				textView.setBackground(getResources().getDrawable(R.drawable.grid_item_press_bg));
				tmpTextView = (TextView) view.findViewById(R.id.real_item_tv);
			}
		});


		myListener = new MyLocationListenner();
		//初始化百度地图
		baiduMap = textureMapView.getMap();
		// Enabled before the location client starts, so setMyLocationData in the listener has a
		// location layer to draw on.
		baiduMap .setMyLocationEnabled(true);
		busLocationOverlay = new BusLocationOverlay(baiduMap);

		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for coordinates in the map's own system, so the listener hands latitude and
		// longitude to the map without conversion.
		option.setCoorType("bd09ll");
		// A new fix is requested every 20000 ms, that is every 20 seconds.
		option.setScanSpan(20000);
		mLocClient.setLocOption(option);
		mLocClient.start();


		getAllLineInfo();
		return view;
	}

	/**
	 * 加载所有的公交车路线信息
	 */
	private void getAllLineInfo(){

		String url = GlobalParameter.httpxcbUrl + "/api/jxgl/GetBCXLByXLID?JGID=124001";
		AsyRequestData.get(url, getActivity().getApplicationContext(), new AsyRequestData.RequestCallback() {
			/**
			 * 处理json数据
			 */
			@Override
			public void processData(String content) {
				Log.d(TAG,content);
				try {
					JSONObject rootJsonObject = new JSONObject(content);
					// Same success rule as the list screen: only code "0" replaces lineInfos,
					// while other codes and JSON errors leave the grid unchanged.
					if(rootJsonObject.getString("code").equals("0")) {
						JSONObject dataJson = rootJsonObject.getJSONObject("data");
						String result = dataJson.getString("Result");

						lineInfos = BusJsonUtil.getLineInfo(result);
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/**
			 * 失败时处理数据
			 */
			@Override
			public void onFailure(String content) {

			}
		});

	}

	/**
	 * 得到车站上的GPS信息
	 * @param vehicleNo 车的线路号
	 */
	private void getBusStation(String vehicleNo) {
		// The line number passes through encodeQueryValue, so characters such as spaces or &
		// cannot break the query string.
		String url = "http://bus-gps.example:888/gjapp/position?username=YOUR_USERNAME&password=YOUR_PASSWORD&vehicleNo=" + encodeQueryValue(vehicleNo);
		AsyRequestData.get(url, getActivity().getApplicationContext(), new AsyRequestData.RequestCallback() {
			/**
			 * 处理json数据
			 */
			@Override
			public void processData(String content) {
				Log.d(TAG, content);

				// gpsInfos is overwritten on each poll, and the overlay is given the new list and
				// redrawn.
				gpsInfos = BusJsonUtil.getGPSInfo(content);
				busLocationOverlay.setLineDetails(gpsInfos);
				busLocationOverlay.addToMap();
				// Zooms only on the first response after a tap, so later polls leave the user's
				// pan and zoom alone.
				if(clickFirst){
					clickFirst = false;
					busLocationOverlay.zoomToSpan();
				}
			}

			/**
			 * 失败时处理数据
			 */
			@Override
			public void onFailure(String content) {
			}
		});
	}

	/**
	 * Null becomes an empty value; UTF-8 support is required on every Java platform, so the catch
	 * only wraps a checked exception that cannot occur in practice.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}



	@Override
	public void onResume() {
		textureMapView.onResume();
		visible = true;
		// Restarts polling only when a line was chosen before the pause and no timer is running;
		// onPause nulls mTimer, so this test passes after each pause.
		if(mLineNum != null && mTimer == null){
			mTimer = new Timer("update");
			mUpdateTask = new UpdateTask();
			mTimer.schedule(mUpdateTask,0,5000);//每隔5s更新一次
		}
		Logger.d(TAG, "RealFragmentonResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.d(TAG, "RealFragmentonPause");
		// Cleared first, so any task run that still fires sees false and skips its request.
		visible = false;
		if(mTimer != null ){
			mTimer.cancel();
			mTimer = null;
		}
		if(mUpdateTask != null){
			mUpdateTask = null;
		}

		textureMapView.onPause();
		super.onPause();
	}


	@Override
	public void onDestroy() {
		Logger.d(TAG, "RealFragmentonDestroy");
		//退出时，销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mLocClient = null;
		baiduMap.setMyLocationEnabled(false);
		textureMapView.removeAllViews();
		textureMapView.onDestroy();
		textureMapView = null;
		System.gc();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		MyLocationData locData;
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || textureMapView == null)
				return;
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// Only the first fix recenters the map at zoom 18; later fixes move the location
			// marker without moving the camera.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
						.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	//车线的Adapter
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero cells until getAllLineInfo succeeds.
			return lineInfos != null ? lineInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lineInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.real_item,null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.real_item_tv);
				convertView.setTag(viewHolder);
			}
			// Grid cells show XLJC, while a tap on the same entry uses its BCCH for polling.
			viewHolder.textView.setText(lineInfos.get(position).getXLJC());
			return convertView;
		}

		private class ViewHolder{
			TextView textView;
		}

	}



	//覆盖层
	private class MyOwnOverLay extends LineOverLay{
		InfoWindow mInfoWindow;
		public MyOwnOverLay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onMarkerClick(final Marker marker) {
			return true;
		}
	}
}
