/*
 * Builds the fixed list of home-screen entries and publishes it through the static mAppInfoList.
 * Each entry is an AppInfo with an id, an icon, a title, and either a web address or an action
 * string. getAppInfoList replaces that list synchronously, then signals the caller's Handler with
 * an empty message whose what is 0, so the receiver should read mAppInfoList rather than the
 * message. A second, internal Handler takes a message carrying a list in obj, stores it in
 * mAppInfoList and forwards it to mCallback when one is set.
 */
package com.wellano.chat.carfriend_bus.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {
	private final static String TAG = "AppInfoProvider";

	/**
	 * Static and replaced as a whole rather than changed in place, so anyone holding the old
	 * reference keeps the previous list.
	 */
	public static List<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
	/**
	 * Public statics with empty defaults; no code in this class writes them.
	 */
	public static String mOpenedAppPackName = "";
	public static String mOpenedAppFirstActivityClassName = "";
	private ProccesDataCallback<List<AppInfo>> mCallback;
	private Context mContext;

	public AppInfoProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * Runs the builder on the calling thread. handler must be non-null, and the message it gets
	 * carries no data.
	 */
	public void getAppInfoList(Handler handler) {
		mAppInfoList = parserNativateApp();
		handler.sendEmptyMessage(0);
	}

	/**
	 * 构建首页内置应用列表
	 *
	 * @return
	 */
	private List<AppInfo> parserNativateApp() {
		// The order of additions sets the list order; ids run from 1 to 12 in that same order.
		List<AppInfo> nativateApps = new ArrayList<AppInfo>();

		// 驾校简介
		AppInfo sbApp = new AppInfo();
		sbApp.setId(1);
		sbApp.setAnonymous("0");
		sbApp.setIcon(R.drawable.school_brief);
		sbApp.setName("驾校简介");
		sbApp.setIsenter("false");
		sbApp.setOpentype("2");// web
		sbApp.setActivityName("");
		sbApp.setAction("");
		// GlobalParameter.isDebug picks the test host instead of the production host; web entries
		// carry their page address in packname.
		if (GlobalParameter.isDebug)
			sbApp.setPackname("http://test.drivingschool.example/gongjiao/article.html?pdcode=GJJX_JXJJ");
		else
			sbApp.setPackname("http://m.drivingschool.example/gongjiao/article.html?pdcode=GJJX_JXJJ");
		nativateApps.add(sbApp);

		// 学车指南
		AppInfo tbApp = new AppInfo();
		tbApp.setId(2);
		tbApp.setAnonymous("0");
		tbApp.setIcon(R.drawable.train_brief);
		tbApp.setName("学车指南");
		tbApp.setIsenter("false");
		tbApp.setOpentype("2");// web
		tbApp.setActivityName("");
		tbApp.setAction("");
		if (GlobalParameter.isDebug)
			tbApp.setPackname("http://test.drivingschool.example/gongjiao/category.html?pdcode=GJJX_XCZN&display=2");
		else
			tbApp.setPackname("http://m.drivingschool.example/gongjiao/category.html?pdcode=GJJX_XCZN&display=2");
		nativateApps.add(tbApp);

		// 班型介绍
		AppInfo cbApp = new AppInfo();
		cbApp.setId(3);
		cbApp.setAnonymous("0");
		cbApp.setIcon(R.drawable.class_brief);
		cbApp.setName("班型介绍");
		cbApp.setIsenter("false");
		cbApp.setOpentype("2");// web
		cbApp.setActivityName("");// 点击动作
		cbApp.setAction("");
		if (GlobalParameter.isDebug)
			cbApp.setPackname("http://test.drivingschool.example/gongjiao/banxinglist.html?jgid=124001");
		else
			cbApp.setPackname("http://m.drivingschool.example/gongjiao/banxinglist.html?jgid=124001");
		nativateApps.add(cbApp);

		// 报名站点
		AppInfo asApp = new AppInfo();
		asApp.setId(4);
		asApp.setAnonymous("0");
		asApp.setIcon(R.drawable.apply_station);
		asApp.setName("报名站点");
		asApp.setIsenter("false");
		// Native entries carry an action string in action and never call setPackname with an
		// address.
		asApp.setOpentype("0");
		asApp.setActivityName("");// 点击动作
		asApp.setAction("carfriend_bus.open.applystation");
		nativateApps.add(asApp);

		// 学习档案
		AppInfo bscInfoApp = new AppInfo();
		// Unlike the four entries before it, this one uses anonymous "2" and never calls
		// setIsenter, so isenter keeps whatever value AppInfo starts with.
		bscInfoApp.setId(5);
		bscInfoApp.setAnonymous("2");
		bscInfoApp.setIcon(R.drawable.lean_record);
		bscInfoApp.setName("学习档案");
		bscInfoApp.setOpentype("2");// web
		bscInfoApp.setActivityName("");// 点击动作
		bscInfoApp.setAction("");
		if (GlobalParameter.isDebug)
			bscInfoApp.setPackname("http://test.drivingschool.example/gongjiao/xuechedangan.html");
		else
			bscInfoApp.setPackname("http://m.drivingschool.example/gongjiao/xuechedangan.html");
		nativateApps.add(bscInfoApp);

		// 预约训练
		AppInfo bcarApp = new AppInfo();
		bcarApp.setId(6);
		bcarApp.setAnonymous("2");
		bcarApp.setIcon(R.drawable.book_train);
		bcarApp.setName("预约训练");
		bcarApp.setIsenter("false");
		bcarApp.setOpentype("0");// native
		bcarApp.setActivityName("");// 点击动作
		bcarApp.setAction("carfriend_bus.open.bookcar");
		nativateApps.add(bcarApp);

		// 在线学习
		AppInfo olApp = new AppInfo();
		olApp.setId(7);
		olApp.setAnonymous("2");
		olApp.setIcon(R.drawable.online_starty);
		olApp.setName("在线学习");
		olApp.setIsenter("false");
		olApp.setOpentype("0");// native
		olApp.setActivityName("");// 点击动作
		olApp.setAction("carfriend_bus.open.video");
		nativateApps.add(olApp);

		// 模拟考试
		AppInfo seApp = new AppInfo();
		seApp.setId(8);
		seApp.setAnonymous("2");
		seApp.setIcon(R.drawable.simulate_exam);
		seApp.setName("模拟考试");
		seApp.setIsenter("false");
		seApp.setOpentype("0");// native
		seApp.setActivityName("");// 点击动作
		seApp.setAction("carfriend_bus.open.test");
		nativateApps.add(seApp);

		//班车服务
		AppInfo locationApp = new AppInfo();
		// This entry and the one with id 11 are the only ones that call setNew(false).
		locationApp.setId(9);
		//opentype 0:本地应用，2:打开网页
		locationApp.setIcon(R.drawable.bus_serv);
		locationApp.setName("班车服务");
		locationApp.setIsenter("false");
		locationApp.setOpentype("0");
		locationApp.setAnonymous("0");
		locationApp.setNew(false);
		locationApp.setActivityName("");
		locationApp.setAction("carfriend_bus.open.busloc");
		nativateApps.add(locationApp);

		// 签到签退
		AppInfo signInfoApp = new AppInfo();
		signInfoApp.setId(10);
		signInfoApp.setAnonymous("2");
		signInfoApp.setIcon(R.drawable.sign_io);
		signInfoApp.setName("签到签退");
		signInfoApp.setIsenter("false");
		signInfoApp.setOpentype("0");// native
		// Like id 12, this entry sets packname to an empty string instead of leaving it unset.
		signInfoApp.setPackname("");// 点击动作
		signInfoApp.setActivityName("");// 点击动作
		signInfoApp.setAction("carfriend_bus.open.signin");
		nativateApps.add(signInfoApp);

		// 学员互动
		AppInfo sayApp = new AppInfo();
		sayApp.setId(11);
		sayApp.setAnonymous("0");
		sayApp.setIcon(R.drawable.stu_interact);
		sayApp.setName("学员互动");
		sayApp.setIsenter("false");
		sayApp.setOpentype("0");
		sayApp.setNew(false);
		sayApp.setActivityName("");// 点击动作
		sayApp.setAction("carfriend_bus.open.dynamic");
		nativateApps.add(sayApp);

		//消息中心
		AppInfo mcApp = new AppInfo();
		mcApp.setId(12);
		mcApp.setAnonymous("2");
		mcApp.setIcon(R.drawable.message_center);
		mcApp.setName("消息中心");
		mcApp.setIsenter("false");
		mcApp.setOpentype("0");// native
		mcApp.setPackname("");// 点击动作
		mcApp.setActivityName("");// 点击动作
		mcApp.setAction("carfriend_bus.open.push.msg");
		nativateApps.add(mcApp);

		// A new list is built on each call, so repeated getAppInfoList calls give separate lists
		// with equal contents.
		return nativateApps;
	}

	/**
	 * Single-method callback that delivers a result of type T; here it receives the list posted to
	 * mHandler.
	 */
	public interface ProccesDataCallback<T> {
		public void processfinish(T data);
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * AppInfoProvider; that thread must have one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// obj must be a List<AppInfo>; a null obj makes the size() call in the log line below
			// throw.
			List<AppInfo> appInfos = (List<AppInfo>) msg.obj;
			mAppInfoList = appInfos;
			Logger.i(TAG, "handler app size: " + mAppInfoList.size());
			if (mCallback != null)
				mCallback.processfinish(appInfos);
		}
	};

}
