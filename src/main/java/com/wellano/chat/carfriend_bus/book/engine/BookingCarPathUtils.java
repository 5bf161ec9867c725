/*
 * Builds booking-server request URLs by appending a fixed path and query parameters to the base
 * URL from PreferenceUtils.
 */
package com.wellano.chat.carfriend_bus.book.engine;

import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

public class BookingCarPathUtils {

	private static String TAG = "BookingCarPathUtils";

	/**
	 * Only styNum is trimmed; for example ("12 ","7","2") ends in ?xxzh=12&jlcbh=7&trainType=2.
	 */
	public static String getPath(String styNum,String carNum,String type){
		String path=PreferenceUtils.getBookUrl() +"/KM2/ClYyTimeSectionUIQuery2?xxzh="+styNum.trim()+"&jlcbh="+carNum+"&trainType="+type;

		return path;
	}
	public static String getExamsStatusPath(String xxzh){
		String path=PreferenceUtils.getBookUrl() +"/exam/GetKSKM?xxzh="+xxzh.trim()+"&os=an&zip=true";

		return path;
	}


}
