/*
 * Parses a JSON string into a VideoList using Gson with a TypeToken; the parse result always
 * replaces the empty VideoList created first.
 */
package com.wellano.chat.carfriend_bus.video.utils;

import com.wellano.chat.carfriend_bus.video.bean.VideoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 获取信息的解析方法
 */
public class VideoUtil {
	public static VideoList getVideoList(String str) {
		VideoList vin = new VideoList();

		Gson gson = new Gson();
		vin = gson.fromJson(str, new TypeToken<VideoList>() {
		}.getType());

		return vin;
	}
}
