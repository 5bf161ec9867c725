/*
 * Banner container that wraps a Baidu AdView and shows it only when two switches allow it: the
 * global open flag in AdBeObserver and a per-screen entry in the static adControlMap, which is
 * filled from the Umeng online parameter adcontrol. Each instance registers with AdBeObserver when
 * constructed, so a click on any banner hides every registered banner through onChangeAdState.
 * initAdControl restores the global flag when open_everytime allows it, then drops all
 * registrations.
 */
package com.wellano.chat.carfriend_bus.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaiAdview extends RelativeLayout implements AdObserver {

	protected static final String TAG = "BaiAdview";
	private Context mContext;
	private String app_id;
	private String app_sec;
	private long sleeptime; // 延时显示时间
	/**
	 * Keyed by screen names such as bookcar and filled by getAdcontrolFromUmeng; onAdShow reads it
	 * with mAdControlName as key.
	 */
	public static Map<String, Boolean> adControlMap = new HashMap<String, Boolean>();
	private String mAdShowEventName = "adShowDefualt";
	private String mAdClickEventName = "adClickDefualt";
	/**
	 * Set only by the four-argument constructor; onAdShow unboxes the Boolean found under this
	 * key, so it must name a key present in adControlMap.
	 */
	private String mAdControlName;

	public BaiAdview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaiAdview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaiAdview(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 
	 * @param context
	 * @param showeventid
	 *            　　统计广告显示事件id
	 * @param clickeventid
	 *            　　统计广告点击事件id
	 */
	public BaiAdview(Context context, String showeventid, String clickeventid,
			String adControlName) {
		super(context);
		this.mAdShowEventName = showeventid;
		this.mAdClickEventName = clickeventid;
		this.mAdControlName = adControlName;
		// 默认广告不显示
		this.setVisibility(View.GONE);

		init(context);
	}

	/**
	 * Sets placeholder Baidu ids, which initAdview replaces with app_id and app_sec when those are
	 * non-empty, then registers this view for ad-state broadcasts.
	 */
	private void init(Context context) {
		mContext = context;
		AdView.setAppSid(mContext, "YOUR_BAIDU_APP_ID");
		AdView.setAppSec(mContext, "YOUR_BAIDU_APP_ID");
		AdBeObserver.getInstance().addObserver(this);

	}

	// 百度广告请求
	public void startShowAd(String adType) {
		requesControlInfo(adType);
	}

	// 广告参数请求
	private void requesControlInfo(final String adType) {

	}

	/**
	 * 延时显示广告
	 */	
	public void delayShowAd(final Handler handler) {

		// Waits sleeptime milliseconds on a new thread so the caller is not blocked, then sends an
		// empty message with what 0 to handler; an interrupt is only logged and the message is
		// still sent.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void initAdview() {

		// The ids from the server override the placeholders set in init only when they are
		// present.
		if (!TextUtils.isEmpty(app_id)) {
			AdView.setAppSid(mContext, app_id);
		}
		if (!TextUtils.isEmpty(app_sec)) {
			AdView.setAppSec(mContext, app_sec);
		}

		// 加入关键字定向
		AdSettings.setKey(new String[] { "baidu", "中国" });
		// 正式用的广告位
		String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
		final AdView adView = new AdView(mContext, adPlaceId);
		// 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView方法添加子控件即可)
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);
		addView(adView);

		 final ImageView close_ic = new ImageView(mContext);
		 close_ic.setImageResource(R.drawable.ad_close_icon);
		 close_ic.setVisibility(View.GONE);

		SharedPreferences mPref = mContext.getSharedPreferences(
				"SystemConfig", Context.MODE_PRIVATE);
		// The close icon gets its click handler only when the SystemConfig preference
		// AdViewClosable is true; the preference defaults to false.
		boolean adViewClosable = mPref.getBoolean("AdViewClosable", false);

		if (adViewClosable) {
			// 4️设置点击关闭按钮
			 close_ic.setOnClickListener(new OnClickListener() {
	
			 @Override
			 public void onClick(View v) {
			 // Hides both the AdView and this container; AdBeObserver and other banners are not
			 // told.
			 adView.setVisibility(View.GONE);
			 BaiAdview.this.setVisibility(View.GONE);
			 }
			 });
		}

		// 设置右上角关闭按钮相对父容器的位置
		int dip = DeviceUtils.dip2px(mContext, 25);
		// The close icon is a square of dip2px(25) pixels pinned to the right edge, vertically
		// centred, with a 10-pixel right margin.
		RelativeLayout.LayoutParams close_paramance = new RelativeLayout.LayoutParams(
				dip, dip);
		close_paramance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close_paramance.addRule(RelativeLayout.CENTER_VERTICAL);
		close_paramance.setMargins(0, 0, 10, 0);
		 close_ic.setLayoutParams(close_paramance);

		// 3️设置广告监听(可选)
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
				Log.w(TAG, "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				// The banner shows only when both switches are on, for example the global flag
				// true and adControlMap bookcar true. Once a click has cleared the global flag,
				// every later onAdShow hides it. Impressions are counted under mAdShowEventName.
				if (AdBeObserver.isAdOpen() && adControlMap.get(mAdControlName)) { // 没有广告之前显示广告
					BaiAdview.this.setVisibility(View.VISIBLE);
					 close_ic.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(getContext(), mAdShowEventName);
				}else{// 有广告之后隐藏广告
					BaiAdview.this.setVisibility(View.GONE);
				}

			}

			@Override
			public void onAdReady(AdView readyAdView) {
			}

			@Override
			public void onAdFailed(String reason) {
			}

			@Override
			public void onAdClick(JSONObject info) {

				// 发送广告消息
				AdBeObserver.getInstance().setAdState("点击关闭广告", false);
				MobclickAgent.onEvent(getContext(), "bannerAdClick");
				MobclickAgent.onEvent(getContext(), mAdClickEventName);

			}

			public void onVideoStart() {
			}

			public void onVideoFinish() {
				Log.w(TAG, "onVideoFinish");
			}
		});
	}

	/**
	 * 接收观察者状态吗，改变广告的显示状态
	 */
	@Override
	public void onChangeAdState(String des, boolean openAd) {
		// des is ignored; only openAd decides between VISIBLE and GONE.
		if (openAd) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	private static void getAdcontrolFromUmeng(Context context){
		// A non-empty adcontrol value is parsed into eight named switches, while an empty or
		// missing value turns all eight on.
		String adstr = MobclickAgent.getConfigParams(context, "adcontrol"); // 广告展示控制
		
		if (!TextUtils.isEmpty(adstr)) { // 远程控制
			
			JSONObject adObj = JsonHelper.loadJSON(adstr);
			boolean open_everytime = JsonHelper.getBoolean(adObj, "open_everytime");
			boolean bookcar = JsonHelper.getBoolean(adObj, "bookcar");
			boolean bookcar_promise = JsonHelper.getBoolean(adObj, "bookcar_promise");
			boolean bookcar_train = JsonHelper.getBoolean(adObj, "bookcar_train");
			boolean bookexam = JsonHelper.getBoolean(adObj, "bookexam");
			boolean bookexam_promise = JsonHelper.getBoolean(adObj, "bookexam_promise");
			boolean lesson_promise = JsonHelper.getBoolean(adObj, "lesson_promise");
			boolean book_lesson = JsonHelper.getBoolean(adObj, "book_lesson");
			
			adControlMap.put("open_everytime", open_everytime);
			adControlMap.put("bookcar", bookcar);
			adControlMap.put("bookcar_promise", bookcar_promise);
			adControlMap.put("bookcar_train", bookcar_train);
			adControlMap.put("bookexam", bookexam);
			adControlMap.put("bookexam_promise", bookexam_promise);
			adControlMap.put("lesson_promise", lesson_promise);
			adControlMap.put("book_lesson", book_lesson);
			
			
		} else { // 设置为默认值
			adControlMap.put("open_everytime", true);
			adControlMap.put("bookcar", true);
			adControlMap.put("bookcar_promise", true);
			adControlMap.put("bookcar_train", true);
			adControlMap.put("bookexam", true);
			adControlMap.put("bookexam_promise", true);
			adControlMap.put("lesson_promise", true);
			adControlMap.put("book_lesson", true);
		}
	} 
	
	
	/**
	 * 从umeng获取广告开关状态
	 * @param context
	 * @return true 广告   false 无广告
	 */
	public static boolean isOpenAdEveryTime(Context context){
		
		// Loads the switches lazily on the first call; after that it returns the cached
		// open_everytime entry, unboxed.
		if(adControlMap.size() == 0){
			getAdcontrolFromUmeng(context);
		}
		
		if(adControlMap.size() == 0){
			
			return true;
		}else{
			Boolean openAdBoolean = adControlMap.get("open_everytime");
			
			return openAdBoolean;
		}
	}
	
	/**
	 * Loads the switches if needed, then turns ads back on when the global flag was cleared and
	 * open_everytime is true. Example: flag false and open_everytime true gives flag true;
	 * open_everytime false keeps ads off.
	 */
	public static void initAdControl(Context context){
		/**
		 *   拉取umeng广告控制信息 
		 */
		
		if(adControlMap.size() == 0){
			getAdcontrolFromUmeng(context);
		}
		
		boolean openEveryTime = adControlMap.get("open_everytime");
		Logger.i(TAG, "initAdControl openEveryTime:" + openEveryTime);
		Logger.i(TAG, "initAdControl isAdOpen     :" + AdBeObserver.isAdOpen());
		
		if (!AdBeObserver.isAdOpen() && openEveryTime) {
			AdBeObserver.setAdOpen(true);
			Logger.i(TAG, "重新进入再打开广告");
		}else {
			Logger.i(TAG, "下次打开应才打开广告");
		}
		
		// 移除所有的观察者
		AdBeObserver.getInstance().removeAllObservers();
	}
}
