/*
 * Runs the launch screen. onCreate sets up push, analytics, location, the database and the device
 * id, loads host URLs and emoji data, then reads the isfirst flag from SystemConfig to pick the
 * next screen. Navigation goes through myHandler, which opens the guide, main or login screen and
 * finishes this activity in each case. The splash-ad path (showAD, jumpWhenCanClick, onRestart)
 * opens the main screen directly, and loginAutho sends GO_LOGIN when automatic login fails.
 */
package com.wellano.chat.carfriend_bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;
import com.wellano.chat.carfriend_bus.util.HostUrlConfig;
import com.wellano.chat.carfriend_bus.util.LocationUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.School;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private Context mContext;
	private SharedPreferences sharedPreferences;
	private boolean isfirst;

	private final String TAG = "SplashActivity";
	private int maxSize = 20971520;
	private  static final long SPLASH_DELAY_MILLIS = 3000;
	private  static final int GO_HOME = 1000;
	private  static final int GO_GUIDE = 1001;
	private  static final int GO_LOGIN = 1002;

	// 反馈接口
	private FeedbackAgent agent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		mContext = this.getApplicationContext();
		MobclickAgent.updateOnlineConfig(mContext);
		MobclickAgent.setDebugMode(false);
		setContentView(R.layout.splash_layout);

		// 百度定位
		new LocationUtils(mContext);

		new PushDao(mContext);// 初始化数据库

		DeviceUtils.setOnlyId(this);

		sharedPreferences = getSharedPreferences("SystemConfig",
				Context.MODE_PRIVATE);
		isfirst = sharedPreferences.getBoolean("isfirst", true);
		School.getSchoolsInfo(mContext);
		init();
		// 首次进入引导页，否则3秒后进入主页
		if (isfirst) {
			// A first launch goes to the guide as soon as the message queue runs; later launches
			// wait SPLASH_DELAY_MILLIS (3000 ms) before opening the main screen.
			myHandler.sendEmptyMessage(GO_GUIDE);
		} else {
			myHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}

		// The flag is saved after GO_GUIDE is queued; since the handler runs only after onCreate
		// returns, the synchronous commit finishes before the guide opens.
		if (isfirst) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean("isfirst", false);
			edit.commit();
		}

		agent = new FeedbackAgent(SplashActivity.this.getApplicationContext());
		agent.sync();

	}

	/**
	 * Created on the main thread along with the activity, so its cases can start activities; each
	 * handled case finishes the splash screen so Back does not return to it.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				startActivity(new Intent(SplashActivity.this,
						MainActivity.class));
				finish();
				break;

			case GO_GUIDE:
				GuideActivtiy.lanuch(SplashActivity.this, GuideActivtiy.class);
				finish();
				break;
			case GO_LOGIN:
				LoginActivity.lanuch(SplashActivity.this, LoginActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True once a jump has been put off because the window had no focus.
	 */
	public boolean waitingOnRestart = false;

	private boolean isback = false;

	private void jumpWhenCanClick() {
		// Example: the ad is dismissed while another activity covers this one, so there is no
		// focus and the flag is set; when the user comes back, onRestart calls this again and jump
		// runs.
		if (this.hasWindowFocus() || waitingOnRestart) {
			jump();
		} else {
			waitingOnRestart = true;
		}
	}

	private void jump() {
		startActivity(new Intent(this,
				MainActivity.class));
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (waitingOnRestart) {
			jumpWhenCanClick();
		}
	}

	private void init() {
		HostUrlConfig.parseHostUrl(mContext);
		Logger.setLogState(false);
		PushSettings.enableDebugMode(mContext, false);
		initFaceUtil();
	}

	/**
	 * Runs only when a stored phone and password both exist. On success it loads the function list
	 * and sends the user binding to the book URL plus /Student/setbadingstuinfo. On failure it
	 * shows a toast, resets the unread count and opens login after 3500 ms (3000 + 500).
	 */
	private void loginAutho() {
		String loginName = PreferenceUtils.getUserPhone();
		String password = PreferenceUtils.getUserPassWord();
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(loginName)) {
			String schoolCode = "124001";
			LoginUtil.login(0, loginName, password, schoolCode, this,
					new LoginUtil.GetInfoListener() {
						@Override
						public void success(String content) {
							LoginUtil.getFunctionList(mContext);
							String url = PreferenceUtils.getBookUrl()
									+ "/Student/setbadingstuinfo";
							BingUtils.SetUserbinding(SplashActivity.this, url,
									PreferenceUtils.getXxzh(),
									PreferenceUtils.getSchoolPwd(),
									PreferenceUtils.getJgid(), 0);
						}

						@Override
						public void failure(String content) {
							Toast.makeText(mContext, "登录失败，请重新登录！",
									Toast.LENGTH_LONG).show();
							GlobalParameter.unReadMsg = 0;
							myHandler.sendEmptyMessageDelayed(GO_LOGIN,
									SPLASH_DELAY_MILLIS + 500);
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		JPushInterface.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	private void initFaceUtil() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The emoji file is read only while the list is empty, and on a worker thread so
				// onCreate does not wait for it.
				if (FaceConversionUtil.getInstace().emojiLists.size() < 1) {
					FaceConversionUtil.getInstace().getFileText(
							mContext);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		isback = true;
		super.onBackPressed();
	}

	// 显示百度全屏开屏广告
	private void showAD() {
		String adPlaceId = "YOUR_AD_PLACE_ID";
		RelativeLayout adsParent = (RelativeLayout) this
				.findViewById(R.id.top_rl);
		new SplashAd(getApplicationContext(), adsParent,
				new SplashAdListener() {

					@Override
					public void onAdDismissed() {
						jumpWhenCanClick();
					}

					@Override
					public void onAdFailed(String message) {
						jump();
					}

					@Override
					public void onAdPresent() {
					}

					@Override
					public void onAdClick() {
					}

				}, adPlaceId, true);
	}

	private void getAdControl() {
		// Parses the online parameter closable as JSON and saves its closable boolean under
		// AdViewClosable; a JSON error is logged and nothing is saved.
		try {
			String content = MobclickAgent.getConfigParams(mContext,
					"closable");
			JSONObject jb = new JSONObject(content);
			boolean closable = jb.getBoolean("closable");
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean("AdViewClosable", closable);
			edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback, so a GO_HOME or GO_LOGIN still
		// waiting out its delay cannot open a screen after this activity is destroyed.
		myHandler.removeCallbacksAndMessages(null);
		Logger.e("Activity", getClass() + "destroy");
	}
}
