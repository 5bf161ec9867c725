/*
 * Manages Baidu push tag subscriptions and the device binding state through one shared instance
 * and static helpers. subscribeSchoolMsg adds one tag after a three-second delay on its own
 * thread, while unsubscribeSchoolMsg removes one tag at once on the caller's thread; setDefaultTag
 * and the count methods only pass a topic id through. setBind and hasBind keep an ok or not flag
 * in the default shared preferences, and uploadBind sends a registration id to the server.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushControlBaidu {

	private static final String TAG = "push";
	/**
	 * Created when the class loads, so getInstance normally returns it without creating another.
	 */
	private static PushControlBaidu instance = new PushControlBaidu();

	private PushControlBaidu()
	{
	}

	public static PushControlBaidu getInstance()
	{
		if (instance == null)
		{
			instance = new PushControlBaidu();
		}

		return instance;
	}
	/**
	 * 获取默认的学校订阅号
     */
	public void  setDefaultTag(Context context)
	{
		subscribeSchoolMsg(context,"0000");
	}
	/**
	 * 订阅对应学校的推送消息
     */
	public void subscribeSchoolMsg(final Context context,String topicId)
	{
		final List<String> list = new ArrayList<String>();
		list.add(topicId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt during the wait skips setTags, and the tag is not added.
					Thread.sleep(3000);
					PushManager.setTags(context,list);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void unsubscribeSchoolMsg(final Context context,String topicId) {
		final List<String> list = new ArrayList<String>();
		list.add(topicId);
		PushManager.delTags(context, list);
	}
	public void setPushCount(Context context,String topid){
		subscribeSchoolMsg(context,topid);
	}
	public void delPushCount(Context context,String topid){
		unsubscribeSchoolMsg(context,topid);
	}

	
	public static void setBind(Context context, boolean flag) {
	    
	    String flagStr = "not";
	    if (flag) {
	      flagStr = "ok";
	    }

	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString("bind_flag", flagStr);
	    // commit writes the flag synchronously on the calling thread.
	    editor.commit();
	}

	public static boolean hasBind(Context context)
	{
		String flag = PreferenceManager.getDefaultSharedPreferences(context).getString("bind_flag", "");
		// A missing key reads as an empty string and so counts as not bound; the comparison
		// ignores case.
		if ("ok".equalsIgnoreCase(flag))
		{
			return true;
		}
		return false;
	}

	/**
	 * 上报百度推送ID
	 */
	public static void uploadBind(final Context ct,  String id) {
		String url = GlobalParameter.httpxcbUrl+"/jpushapi/BindDevice";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("registrationId", id);
		params.put("devicetype", "3");
		Log.e(TAG, "uploadBind:绑定成功 "+id);
		// The reply and any failure text are only logged; the bind flag is not changed here.
		AsyRequestData.get(url, params,ct, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String json) {
				Log.e(TAG, json);
			}
			@Override
			public void onFailure(String cnetent) {
				Log.e(TAG, cnetent);
			}
		});
	}
}
