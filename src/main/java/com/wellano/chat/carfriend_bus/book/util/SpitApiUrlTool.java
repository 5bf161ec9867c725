/*
 * Splits a string of "key::value" entries separated by semicolons into a map.
 */
package com.wellano.chat.carfriend_bus.book.util;

import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class SpitApiUrlTool {
	
	private static final String TAG = "SpitApiUrlTool";

	/**
	 * Returns null for null or empty input; entries without "::" are skipped, a repeated key keeps
	 * its last value, and text after a second "::" is dropped, so "a::x;b;a::y::z" gives {a=y}.
	 */
	public static Map<String,String> spitUrl2Map(String urls) throws Exception{
		Logger.i(TAG, "urls:"+urls);
		if(urls == null || urls.length() == 0)
			return null;
		String[] urlsArr = urls.split(";");
		Map<String,String> urlMap = new HashMap<String,String>();
		if(urlsArr == null)
			return null;
		
		for (int i = 0; i < urlsArr.length; i++) {
			String[] urlArr = urlsArr[i].split("::");
			if(urlArr == null || urlArr.length <= 1)
				continue;
			urlMap.put(urlArr[0], urlArr[1]);
		}
		return urlMap;
	}
}
