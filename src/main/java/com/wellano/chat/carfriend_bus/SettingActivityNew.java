/*
 * Builds the settings screen. findViews looks up the rows and labels, refreshes the logout label
 * and cache size through updateUi, and sets the version label through checkLastVersion, which also
 * fills isNewVersion. init sets the title and routes clicks on each row and on the logout label to
 * onClick. onClick switches on the view id: it opens other screens, clears caches on a worker
 * thread, asks to confirm logout, or checks for updates using isNewVersion. The lifecycle
 * callbacks report page and session timing to Umeng analytics.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.base.fragments.BaseMsgFragment;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.DynamicDao;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.offlinemap.OfflineDemoNew;
import com.wellano.chat.carfriend_bus.push.JPushReceiver;
import com.wellano.chat.carfriend_bus.update.CheckVersionTask;
import com.wellano.chat.carfriend_bus.update.UpdataInfo;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.FileUtils;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.Market;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 设置
 *
 */
public class SettingActivityNew extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout mBusRl;
	private RelativeLayout mPraiseRl;
	private RelativeLayout mReputationRl;
	private RelativeLayout mReputationRl1;
	private RelativeLayout mUpdateRl;// 版本更新
	private RelativeLayout mAboutRl;
	private RelativeLayout mClearRl;// 清理
	private TextView mLogoutTv;
	private TextView mClearTv;
	@Bind(R.id.set_upmsg_tv)
	TextView mUpMsgTv;
	private SharedPreferences sharedPreferences;
	private String cleardate;// 清除缓存 的日期

	private String pageName = "SettingActivity";

	// 反馈接口
	private FeedbackAgent agent;

	@Override
	protected int getLayoutId() {
		// 友盟意见反馈
		agent = new FeedbackAgent(this);
		// Creating and syncing the feedback agent here makes it a side effect of every getLayoutId
		// call.
		agent.sync();
		return R.layout.activity_setting_new;
	}

	@Override
	protected void findViews() {
		mBusRl = (RelativeLayout) findViewById(R.id.set_bus_rl);
		mPraiseRl = (RelativeLayout) findViewById(R.id.set_praise_rl);
		mReputationRl = (RelativeLayout) findViewById(R.id.set_reputation_rl);
		mReputationRl1 = (RelativeLayout) findViewById(R.id.set_reputation_rl1);
		mUpdateRl = (RelativeLayout) findViewById(R.id.set_update_rl);
		mAboutRl = (RelativeLayout) findViewById(R.id.set_about_rl);

		mClearRl = (RelativeLayout) findViewById(R.id.set_clear_rl);
		mUpMsgTv = (TextView) findViewById(R.id.set_upmsg_tv);
		mLogoutTv = (TextView) findViewById(R.id.set_logout_tv);
		mClearTv = (TextView) findViewById(R.id.set_clear_tv);
		updateUi();// 更新界面
		checkLastVersion();
	}

	@Override
	protected void init() {
		setTitle("设置");
		updateUi();// 更新界面
		mBusRl.setOnClickListener(this);
		mPraiseRl.setOnClickListener(this);
		mReputationRl.setOnClickListener(this);
		mReputationRl1.setOnClickListener(this);
		mUpdateRl.setOnClickListener(this);
		mAboutRl.setOnClickListener(this);

		mClearRl.setOnClickListener(this);
		mLogoutTv.setOnClickListener(this);

	}

	/**
	 * True when the installed version is not older than the remote one, or in debug builds.
	 * checkLastVersion sets it and the update row reads it, so until the check runs it stays
	 * false.
	 */
	boolean isNewVersion = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_about_rl:
			Intent intent = new Intent(this, AboutUsActivityNew.class);
			startActivity(intent);
			break;
		case R.id.set_bus_rl:
			Intent intent1 = new Intent(this, OfflineDemoNew.class);
			startActivity(intent1);
			break;
		case R.id.set_clear_rl:
			final DynamicDao dynamicDao = new DynamicDao(mContext);
			// Built on the thread running onClick, which is the main thread, so handleMessage can
			// close the dialog and update mClearTv once the worker posts.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					PromtTools.closeProgressDialog();
					Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
					mClearTv.setText("0.0MB");
					UserInfoSp.saveClearCacheDate(mContext, cleardate);// 保存日期
				}
			};

			PromtTools.showProgressDialog(this, "正在清理...");

			new Thread() {
				public void run() {

					// s is taken before the database, image and school-list clearing, and e before
					// the image-loader disk cache and message cache are cleared, so those last two
					// steps do not count toward the 2 s minimum.
					long s = System.currentTimeMillis();
					dynamicDao.deleteAllNews();

					ImageUtils.clearSmartImageCache(mContext);

					sharedPreferences = getSharedPreferences("schoolInfo",
							Context.MODE_PRIVATE);
					sharedPreferences.edit().putString("schoolInfo", "")
							.commit();
					GlobalParameter.schools = null;

					long e = System.currentTimeMillis();
					ImageLoader.getInstance().clearDiskCache();
					BaseMsgFragment.clearnCache(mContext);

					// 清理至少持续2秒，让进度框不会一闪而过
					if (e - s < 2000) {
						// Example: if the timed steps take 500 ms the thread sleeps 1500 ms; if
						// the sleep is interrupted it logs and still posts the completion message.
						try {
							Thread.sleep(2000 - (e - s));
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}

					handler.sendEmptyMessage(0);
				};

				;
			}.start();
			break;
		case R.id.set_logout_tv:
			loginOut2();
			break;
		case R.id.set_praise_rl:
			// 跳转到应用市场
			Intent intentMarket = Market.getIntent(this);
			startActivity(intentMarket);
			break;
		case R.id.set_reputation_rl:
			startActivity(new Intent(this, HelpActivity.class));
			break;

		case R.id.set_reputation_rl1:
			// 免责声明
			Intent intent2 = new Intent(this, WebviewActivity.class);
			intent2.putExtra("title", "用户协议及免责声明");
			intent2.putExtra("url", GlobalParameter.protocol);
			startActivity(intent2);
			break;
		// The version is fetched again and the result shown only when isNewVersion is false and
		// getMediaProvider() returns true.
		case R.id.set_update_rl:
			// 版本更新
			if (isNewVersion) {
				PromtTools.showToast(this, "您已经是最新版了!");
			} else {
				if (getMediaProvider()) {
					UpdataInfo info = CheckVersionTask.checkVersionByUmeng(
							this);
					CheckVersionTask.showUpdateResult(
							info, this);
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Returns, as a string, the size FileUtils reports for gongjiao/Cache on external storage. It
	 * stays "0.0" when storage is not mounted or when the lookup throws, because the exception is
	 * swallowed.
	 */
	private String getCacheSize() {
		String size = "0.0";
		try {
			boolean isSDExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			String sizeH = "0.0";
			if (isSDExist) {
				sizeH = String
						.valueOf(FileUtils.getFileOrFilesSize(Environment
								.getExternalStorageDirectory().getPath()
								+ "/gongjiao/Cache", 3));
			}
			size = sizeH;
		} catch (Exception e) {

		}
		return size;
	}

	/**
	 * A missing or empty stored user name counts as logged out and hides the logout label; the
	 * cache label shows getCacheSize's string with "MB" appended.
	 */
	private void updateUi() {
		// 判断当前是否登录
		if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
			mLogoutTv.setVisibility(View.GONE);
		} else {
			mLogoutTv.setVisibility(View.VISIBLE);
		}
		mClearTv.setText(getCacheSize() + "MB");
	}

	public void loginOut2() {
		AppTipDialog tipDialog = new AppTipDialog(this, "退出/换切帐户", "您确定要退出吗?");
		tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

			@Override
			public void onConfirm() {
				// The push registration is unbound only when a registration id is stored, and a
				// failure is only logged, so the rest of the logout still runs.
				try {
					// 解除绑定
					if (!TextUtils.isEmpty(PreferenceUtils
							.getString("Registration"))) {
						JPushReceiver.upRemoveBind(PreferenceUtils
								.getString("Registration"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					PreferenceUtils.clearUserLoginInfo();

					updateUi();

					removeCookie(mContext);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finish and the LoginActivity launch sit in finally, so the user leaves this
					// screen even if clearing login data, refreshing the UI or removing cookies
					// throws.
					finish();

					LoginActivity.lanuch(SettingActivityNew.this,
							LoginActivity.class);
				}
			}

			@Override
			public void onCancle() {

			}
		});
		tipDialog.show();
	}

	private void removeCookie(Context context) {
		// CookieSyncManager.createInstance must come before getInstance, which otherwise throws
		// IllegalStateException; the closing sync writes the removal to storage.
		new BaseCarAppliction().clearCookie();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Debug builds always show the current version and count as latest. Otherwise remoteV is 0
	 * when no update info comes back, and ties go to the installed version: an equal or higher
	 * value shows the version, a lower one shows the new-version hint.
	 */
	private void checkLastVersion() {
		UpdataInfo updateInfo = CheckVersionTask
				.checkVersionByUmeng(this);
		String curVersion = DeviceUtils.getAppVersion(mContext);
		if (GlobalParameter.isDebug) {
			mUpMsgTv.setText("版本:" + curVersion);
			isNewVersion = true;
		} else {
			float remoteV = updateInfo == null ? 0 : updateInfo.getVersionFloat();
			float fcurV = DeviceUtils.conversVersion(curVersion);
			if (fcurV >= remoteV) {
				isNewVersion = true;
				mUpMsgTv.setText("版本:" + curVersion);
			} else {
				isNewVersion = false;
				mUpMsgTv.setText("有新版本");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Page timing ends in onPause, but the session pause is reported here in onStop, pairing with
	 * the two calls in onResume.
	 */
	protected void onStop() {
		super.onStop();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
