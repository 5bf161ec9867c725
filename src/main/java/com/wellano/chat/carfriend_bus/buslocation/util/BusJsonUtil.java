package com.wellano.chat.carfriend_bus.buslocation.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineDetails;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineInfo;

import java.util.List;

public class BusJsonUtil {

    /**
     * @param result 接口 data.Result 的 JSON 数组文本
     */
    public static List<LineInfo> getLineInfoList(String result) {
        return new Gson().fromJson(result, new TypeToken<List<LineInfo>>(){}.getType());
    }

    /**
     * @param result 接口 data.Result 的 JSON 数组文本，每条线路带站点 BCZDS
     */
    public static List<LineDetails> getLineInfo(String result) {
        return new Gson().fromJson(result, new TypeToken<List<LineDetails>>(){}.getType());
    }

    /**
     * @param response 车载 GPS 平台返回的 JSON 数组，如 [{"lat":39.91,"lng":116.40}]
     */
    public static List<GPSInfo> getGPSInfo(String response) {
        return new Gson().fromJson(response, new TypeToken<List<GPSInfo>>(){}.getType());
    }
}
