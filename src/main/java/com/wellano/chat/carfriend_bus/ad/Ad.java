/*
 * Fetches ad settings from the server asynchronously and passes them to an AdBackcall as a new Ad
 * object. getwallad never changes the fields of the Ad it is called on.
 */
package com.wellano.chat.carfriend_bus.ad;

import com.wellano.CookieAsyncHttpClient.CookieHttp;
import com.wellano.CookieAsyncHttpClient.MyHandler;
import com.wellano.chat.carfriend_bus.constant.Constants;
import com.wellano.chat.carfriend_bus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad {
	
	protected static final String TAG = "Ad" ;

	public String app_id;
	public String app_sec;
//	百度广告开关  是否有可显示的广告
	public String isopen;
	public int sleeptime;
	
	/**
	 * The request URL is Constants.adPath plus "?osname=android&adtype=" and adtype. For example,
	 * adtype "banner" gives adPath?osname=android&adtype=banner.
	 */
	public void getwallad(final AdBackcall backcall, String adtype) {
		MyHandler myhandler = new MyHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Ad ad = new Ad();
				try {
					JSONObject jsonobj = new JSONObject(content) ;
					Logger.i(TAG, "ad--:" + jsonobj);
					JSONObject json = jsonobj.getJSONObject("data");
					ad.app_id = json.getString("app_id");
					ad.app_sec = json.getString("app_sec");
					ad.isopen = json.getString("isopen");
					ad.sleeptime = json.getInt("sleeptime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The callback runs even after a parse error, keeping the fields set before the
				// failing key: a missing isopen leaves app_id and app_sec filled, isopen null and
				// sleeptime 0.
				backcall.run(ad);
			}
		};
		String ad = Constants.adPath;
		String params = "?osname=android" + "&adtype=" + adtype; 
		CookieHttp.GetAsyn(ad + params, myhandler, null);
	}
}
