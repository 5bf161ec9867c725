/*
 * Holds server base URLs read from a JSON value that MobclickAgent returns as an online config
 * parameter. The key depends on GlobalParameter.isDebug. The first non-null context is kept in
 * mContext and used when callers pass null. getVideoBaseUrl parses lazily while its value is
 * empty. If parsing fails, the fields keep their earlier values, which start empty.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class HostUrlConfig {
	public static Context mContext = null;
	private static final String TAG = "HostUrlConfig";
	private static String baseUrl = "";// 根Url
	private static String pushBaseUrl = "";//MQTT服务器地址
	private static String mobileWebUrl = "";
	private static String videobaseurl = "";

	public static String getVideoBaseUrl(Context context){
		if (TextUtils.isEmpty(videobaseurl)) {
			parseHostUrl(context);
		}
		return videobaseurl;
	}
	/**
	 * 解析url地址
	 * */
	public static void parseHostUrl(Context context) {
		// With no context given or stored, nothing is parsed and all URLs stay as they were.
		if (context == null) {
			if (mContext != null) {
				context = mContext ;
			}else{
				return ;
			}
		}
		if (mContext == null) {
			mContext = context ;
		}

		String key,value;
		if (GlobalParameter.isDebug) {
			key = "hosturl_debug";
		}else{
			key = "hosturl";
		}
		value = MobclickAgent.getConfigParams(context, key);
		try {
			Logger.d(TAG, value);
			// Any missing key throws, so fields after the missing one keep their old values.
			JSONObject jsonObject = new JSONObject(value);
			baseUrl = jsonObject.getString("baseurl");//主要服务器地址
			pushBaseUrl = jsonObject.getString("pushurl");//MQTT服务器地址
			mobileWebUrl = jsonObject.getString("mobileweburl");//手机网页地址
			videobaseurl = jsonObject.getString("videobaseurl");//视频服务器
		} catch (Exception e) {
			Logger.d(TAG, ""+e.getCause());
			e.printStackTrace();
		}
	}
	
}
