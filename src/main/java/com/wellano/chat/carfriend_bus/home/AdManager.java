/*
 * Keeps one shared static list of ads and fills it either from a network request or from the
 * SharedPreferences file "adinfo", reporting the outcome through AdListener. getAdFromLocal reads
 * the saved entries. When the saved timestamp is more than 3600000 ms old, or nothing is saved, it
 * also starts getAdFromNet. A successful network parse replaces adList, and saveAd2Local writes it
 * back with a fresh timestamp. Entries are stored under indexed keys plus an "adLength" count, so
 * reads and writes must use the same key scheme.
 */
package com.wellano.chat.carfriend_bus.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

	public static final int MODE_PRIVATE = 0;

	/**
	 * Shared by every caller and rewritten in place: both loaders clear and refill it, so readers
	 * see whichever load ran last.
	 */
	public static List<AdInfo> adList = new ArrayList<AdInfo>();
	
	private final static String TAG = "AdManager";
	/**
	 * Created lazily from the first Context passed in and reused after that.
	 */
	private static SharedPreferences mSp;

	/**
	 * Requests ads of type "xcb_gongjiao"; the result arrives later in the callback, not on
	 * return.
	 */
	public static void getAdFromNet(final Context context,final AdListener listener) {
		String url = GlobalParameter.httpBaseUrl + "/ad/GetPageAdview_jucheyou";
		Logger.i(TAG, "url:" + url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adtype", "xcb_gongjiao");
		AsyRequestData.get(url, params, context,
				new AsyRequestData.RequestCallback() {
					
					@Override
					public void processData(String content) {
						Logger.i(TAG, "getAdFromNet:" + content);
						try {
							JSONObject jObj = new JSONObject(content);
							JSONArray jarray = jObj.getJSONArray("data");
							// An empty "data" array leaves the previous adList untouched, so the
							// listener can still get getAdOk from older entries.
							if(jarray!=null&&jarray.length()>0){
								adList.clear();
								for (int i = 0; i <jarray.length(); i++) {
									// An entry lacking "url", "img" or "description" makes
									// getString throw, which jumps to the catch and reports
									// getAdNo even if adList is already partly refilled.
									JSONObject js = jarray.getJSONObject(i);
									String url = js.getString("url");
									String img = js.getString("img");
									String description = js.getString("description");
									
									AdInfo info = new AdInfo();
									info.setUrl(url);
									info.setImgUrl(img);
									info.setDescription(description);
									info.setUpdate(false);
									adList.add(info);
								}
								if(adList.size()>0){
									saveAd2Local(context);
								}
							}

							if (listener != null) {
								if (adList.size() > 0)
									listener.getAdOk();
								else
									listener.getAdNo();
							}

						} catch (Exception e) {
							// Parse failures report no ads regardless of what adList holds.
							if(listener != null)
								listener.getAdNo();
						}
					}
					
					@Override
					public void onFailure(String content) {
						// On request failure, whatever adList already holds, such as entries read
						// from local storage, counts as success.
						if (listener != null) {
							if (adList.size() > 0)
								listener.getAdOk();
							else
								listener.getAdNo();
						}
					}
				});
	}
	

	public static void getAdFromLocal(final Context context,final AdListener listener){
		Logger.i(TAG,"getAdFromLocal");
		if (mSp == null)
			mSp = context.getSharedPreferences("adinfo", Context.MODE_PRIVATE);

		// lastime defaults to 0 when nothing was saved, so invel equals the whole current time and
		// the refresh branch runs on first use.
		long curT = System.currentTimeMillis();
		long lastime = mSp.getLong("lasttime", 0);
		long oneday = 3600000L;
		long invel  = curT - lastime;
		boolean isUpdate = false;
		Logger.i(TAG, "curT:"+curT);
		Logger.i(TAG, "lastime:"+lastime);
		Logger.i(TAG, "invel:"+invel);
		Logger.i(TAG, "oneday:"+oneday);
		// Example: saved at 1,000,000 and now 4,700,001 gives invel 3,700,001 > 3,600,000, so a
		// network reload starts and the local entries below get isUpdate true. The local entries
		// are still reported right away; the network result later replaces adList and calls the
		// listener again.
		if (invel > oneday){
			isUpdate = true;
			Logger.i(TAG, "update ad");
			getAdFromNet(context, listener);
		}
		
		// With no saved count, the network is asked and the loop below adds nothing, so adList
		// keeps its prior contents for the size check.
		int adLength = mSp.getInt("adLength", 0);
		if(adLength > 0){
			adList.clear();
		}else{
			getAdFromNet(context, listener);
		}
		
		for (int i = 0; i < adLength; i++) {
			String urlkey = "ad_url"+i;
			String imgkey = "ad_img"+i;
			String deskey = "ad_des"+i;
			
			String url = mSp.getString(urlkey, "");
			String img = mSp.getString(imgkey, "");
			String des = mSp.getString(deskey, "");
			
			AdInfo info = new AdInfo();
			info.setUrl(url);
			info.setImgUrl(img);
			info.setDescription(des);
			info.setUpdate(isUpdate);
			adList.add(info);
		}
		
		// Reports synchronously from saved data; a network request started above may report a
		// second time later.
		if(adList.size()>0){
			listener.getAdOk();
		}else{
			listener.getAdNo();
		}
		
	}
	
	/**
	 * Overwrites the count and the timestamp and writes one url/img/description triple per entry.
	 * Keys left from an earlier, larger save stay in storage, but reads ignore them because they
	 * stop at adLength. commit() writes synchronously.
	 */
	public static void saveAd2Local(Context context) {
		if (mSp == null)
			mSp = context.getSharedPreferences("adinfo", Context.MODE_PRIVATE);

		int adLength = adList.size();
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt("adLength", adLength);
		long lasttime = System.currentTimeMillis();
		edit.putLong("lasttime",lasttime);

		for (int i = 0; i < adLength; i++) {
			String urlkey = "ad_url"+i;
			String imgkey = "ad_img"+i;
			String deskey = "ad_des"+i;
			
			AdInfo adInfo = adList.get(i);
			edit.putString(urlkey, adInfo.getUrl());
			edit.putString(imgkey, adInfo.getImgUrl());
			edit.putString(deskey, adInfo.getDescription());
		}

		edit.commit();
	}

	/**
	 * update is true only for entries read from storage while a refresh was due.
	 */
	public static class AdInfo {
		private String url;
		private String imgUrl;
		private String description;
		private boolean update;

		public boolean isUpdate() {
			return update;
		}

		public void setUpdate(boolean update) {
			this.update = update;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

	}

	public static interface AdListener {
		public void getAdOk();

		public void getAdNo();
	}
}
