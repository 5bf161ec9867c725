/*
 * Shows a map of registration sites. init turns on the my-location layer, starts a location client
 * and requests the site list; the reply's JSON becomes ApplySite objects that are handed to the
 * inner overlay, which adds them to the map and fits the view to them. Only the first location fix
 * also refits the view, guarded by isFirstLoc; later fixes just move the my-location dot. Tapping
 * a marker reads an index from the marker's extra bundle, looks up that site in applySites, opens
 * a bottom popup with its photo, name, address and phone, shows a name bubble above it and centres
 * the map there. The lifecycle overrides forward pause, resume and destroy to the MapView and stop
 * location updates on destroy.
 */
package com.wellano.chat.carfriend_bus.applysite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.wellano.chat.carfriend_bus.applysite.bean.ApplySite;
import com.wellano.chat.carfriend_bus.applysite.utils.JsonUtil;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.buslocation.util.BaiduMapUtils;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PopWindowUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import mapapi.overlayutil.ListOverlay;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 报名站点
 */
public class ApplyStationActivity extends BaseFragmentActivity {

    private MapView      mMapView;
    private BaiduMap     mBaiduMap;
    private LocationClient mLocClient;
    public MyLocationListenner myListener;
    private MyOwnOverLay  myOwnOverLay;
    /**
     * Stays true until the first non-null fix, so the view is fitted from a fix only once, even
     * though fixes keep arriving every 20 seconds.
     */
    private boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_site;
    }

    @Override
    protected void findViews() {
        mMapView = (MapView) findViewById(R.id.apply_bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void init() {
       setTitle("报名站点");
        // 定位初始化
        myListener = new MyLocationListenner();
         mBaiduMap.setMyLocationEnabled(true);
         mLocClient = new LocationClient(getApplicationContext());
         mLocClient.registerLocationListener(myListener);
         LocationClientOption option = new LocationClientOption();
         option.setOpenGps(true);// 打开gps
         // bd09ll asks for Baidu latitude/longitude, the same coordinate system the map and the
         // site coordinates use.
         option.setCoorType("bd09ll"); // 设置坐标类型
         // A scan span of 20000 ms makes the client report a fix every 20 seconds, so
         // onReceiveLocation runs repeatedly rather than once.
         option.setScanSpan(20000);
         mLocClient.setLocOption(option);
         mLocClient.start();
        // Created before getStationData so the request callback has an overlay to fill; the
        // listener's first fix also calls its zoomToSpan.
        myOwnOverLay = new MyOwnOverLay(mBaiduMap);
        getStationData();
    }

    /***
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy comes from the fix radius, while the heading is always the constant 100
            // rather than a device reading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc =false;
                // The site list and the first fix can arrive in either order, and both paths call
                // zoomToSpan, so the view ends up fitted to the markers once both are in.
                myOwnOverLay.zoomToSpan();//缩放适合所有点
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        // 停止定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mLocClient = null;
        // 关闭显示我的位置
        mBaiduMap.setMyLocationEnabled(false);

        mMapView.removeAllViews();
        mMapView.onDestroy();
        // Setting the view to null makes any late onReceiveLocation call return at its null check
        // instead of touching a destroyed map.
        mMapView = null;
        super.onDestroy();
    }
    /***
     * 站点列表及站点图片加载配置
     */
    List<ApplySite> applySites = new ArrayList<>();
    /**
     * Target decode size for site photos, 100 by 100, so popups do not hold full-size bitmaps.
     */
    ImageSize mImageSize = new ImageSize(100, 100);
    /**
     * The same placeholder is shown while loading and on failure; RGB_565 uses two bytes per pixel
     * instead of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.cat_setting) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.cat_setting)// 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();

  private static  final String TAG="ApplyStationActivity";
    private void getStationData() {
        String url=GlobalParameter.httpxcbUrl+"/api/jxgl/GetBMDList?jgid=124001";
        AsyRequestData.get(url,null, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                   // getString throws JSONException if "code" is missing, which the catch below
                   // handles; any code other than "0" is ignored and leaves the map without
                   // markers.
                   String code= jsonObject.getString("code");
                    if(code.equals("0")){
                        Log.d(TAG, content);
                        // The site array sits as a string under data.Result and is parsed a second
                        // time by Gson.
                        String resultdata= jsonObject.getJSONObject("data").getString("Result");
                        applySites=JsonUtil.getApplySites(resultdata);
                          // Order matters: the list must be set before addToMap draws it, and
                          // zoomToSpan needs the markers already on the map.
                          myOwnOverLay.setApplySites(applySites);
                          myOwnOverLay.addToMap();
                         myOwnOverLay.zoomToSpan();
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

    /**
     * 展示报名站点
     */
    private class MyOwnOverLay extends ListOverlay {

        InfoWindow mInfoWindow;

        public MyOwnOverLay(BaiduMap mBaiduMap) {
            super(mBaiduMap);
        }



        /**
         * Returning true marks the click as handled by this overlay.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            //显示底部弹出窗口 展示站点的图片/电话/地址
            PopupWindow popupWindow = new PopupWindow(
                    getApplicationContext());
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // An empty BitmapDrawable background together with outside-touchable lets a touch
            // outside the popup dismiss it.
            BitmapDrawable bd = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(bd);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            View popView = LayoutInflater.from(mContext).inflate(
                    R.layout.apply_station_info, null);
            final ImageView station_info_iv = (ImageView) popView.findViewById(R.id.station_info_iv);
            TextView station_info_title = (TextView) popView.findViewById(R.id.station_info_title);
            TextView station_info_addr = (TextView) popView.findViewById(R.id.station_info_addr);
            TextView station_info_phone = (TextView) popView.findViewById(R.id.station_info_phone);
            Bundle bundle = marker.getExtraInfo();
            // Bundle.getInt returns 0 when the key is absent, which would show the first site; any
            // index outside applySites throws.
            int index = bundle.getInt("index");// 站序
            // The photo loads asynchronously and is set only on success; the ImageView is final so
            // this listener can reach it.
            ImageLoader.getInstance().loadImage(applySites.get(index).getZPDZ(), mImageSize, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    station_info_iv.setImageBitmap(loadedImage);
                }
            });
            station_info_title.setText(applySites.get(index).getMC());
            station_info_addr.setText(applySites.get(index).getDZ());
            station_info_phone.setText(applySites.get(index).getDH());
            popupWindow.setContentView(popView);
            PopWindowUtil.setPopupWindowTouchModal(popupWindow, false);
            popupWindow.setAnimationStyle(R.style.custom_pop_anim);

            // Anchored to the bottom of the map view, with the popup spanning its full width.
            popupWindow.showAtLocation((View) findViewById(R.id.apply_bmapView),
                    Gravity.BOTTOM, 0, 0);


            /********************* 显示气泡信息 ***********************/
            //显示站名气泡
            Button button = new Button(getApplicationContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int maxWidth = DeviceUtils.dip2px(ApplyStationActivity.this, 200);
            button.setWidth(maxWidth);
            button.setLayoutParams(layoutParams);
            button.setPadding(2, 2, 2, 2);
            button.setMinLines(1);
            button.setText(applySites.get(index).getMC());
            button.setTextColor(Color.rgb(0,0,0));
            button.setBackgroundResource(R.drawable.baidu_popup);
            // LatLng takes latitude first, so BDWD is read as latitude and BDJD as longitude; the
            // floats widen to double.
            LatLng pt = new LatLng(applySites.get(index).getBDWD(), applySites.get(index).getBDJD());
            // The negative y offset of 60 pixels lifts the bubble above the marker point instead
            // of covering it.
            InfoWindow mInfoWindow = new InfoWindow(button, pt, -60);
            mBaiduMap.showInfoWindow(mInfoWindow);
            //将地图中心移到该站点
            BaiduMapUtils.setBaiduMapCenter(mBaiduMap, pt);
            return true;
        }


    }
}
