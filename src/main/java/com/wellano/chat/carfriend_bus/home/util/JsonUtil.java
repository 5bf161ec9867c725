/*
 * Turns the server's home-screen JSON replies into lists of beans. Each method reads the top-level
 * "data" object and its "Result" array, then copies named string fields from each element into a
 * new Hot or News. Parse errors are printed and swallowed, so callers always get a list back: it
 * may be empty, or hold only the elements read before the failure. Neither method keeps any state.
 */
package com.wellano.chat.carfriend_bus.home.util;

import com.wellano.chat.carfriend_bus.home.bean.Hot;
import com.wellano.chat.carfriend_bus.home.bean.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * 解析服务器返回的热点信息json
     */
    public static List<Hot> getHotInfo(String content) {
        // The list is created outside the try so it can still be returned when parsing fails
        // partway.
        List<Hot> hots = new ArrayList<Hot>();
        try {
            JSONObject job = new JSONObject(content);
            JSONObject data = job.getJSONObject("data");
            JSONArray Result = data.getJSONArray("Result");
            // Each array element becomes one Hot, in array order; an empty "Result" yields an
            // empty list.
            for (int i = 0; i < Result.length(); i++) {
                Hot hot = new Hot();
                JSONObject obj = Result.getJSONObject(i);
                // getString throws JSONException when a key is missing, which ends the whole loop,
                // not just this element.
                hot.setID(obj.getString("ID"));
                hot.setJGID(obj.getString("JGID"));
                hot.setBXIMG(obj.getString("BXIMG"));
                hot.setJG(obj.getString("JG"));
                hot.setYHJG(obj.getString("YHJG"));
                hot.setLCSJ(obj.getString("LCSJ"));
                hot.setXLCXID(obj.getString("XLCXID"));
                hot.setJZLXID(obj.getString("JZLXID"));
                hot.setBZ(obj.getString("BZ"));
                hot.setSFYX(obj.getString("SFYX"));
                hot.setLOGOPIC(obj.getString("LOGOPIC"));
                hot.setJXNAME(obj.getString("JXNAME"));
                hot.setBXMC(obj.getString("BXMC"));
                hot.setCXMC(obj.getString("CXMC"));
                hot.setJZLX(obj.getString("JZLX"));
                hot.setTSFWID(obj.getString("TSFWID"));
                hot.setBMRS(obj.getString("BMRS"));
                hot.setZFFS(obj.getString("ZFFS"));
                hot.setYHHD(obj.getString("YHHD"));
                hot.setBXJS(obj.getString("BXJS"));
                hot.setJLFP(obj.getString("JLFP"));
                hot.setSHRQ(obj.getString("SHRQ"));
                hot.setYCXS(obj.getString("YCXS"));
                hot.setZZFW(obj.getString("ZZFW"));
                hot.setXLC(obj.getString("XLC"));
                hot.setJXMJ(obj.getString("JXMJ"));
                hot.setSFXJ(obj.getString("SFXJ"));
                hot.setXLCX(obj.getString("XLCX"));
                hot.setXQTP(obj.getString("XQTP"));
                hot.setBMBX(obj.getString("BMBX"));
                hot.setTYPE(obj.getString("TYPE"));
                hot.setLcsjName(obj.getString("LcsjName"));
                // An element is added only after every setter has run, so a bean that failed
                // halfway is never in the list.
                hots.add(hot);
            }
        } catch (JSONException e) {
            // No rethrow, so a missing "data" or "Result" looks the same to the caller as an empty
            // result.
            e.printStackTrace();
        }
        return hots;
    }

    /**
     * 新闻资讯信息json数据解析
     */
    public static List<News> getNewsInfo(String content) {
        List<News> newses = new ArrayList<News>();
        try {
            JSONObject job = new JSONObject(content);
            JSONObject data = job.getJSONObject("data");
            JSONArray Result = data.getJSONArray("Result");
            for (int i = 0; i < Result.length(); i++) {
                News news = new News();
                JSONObject obj = Result.getJSONObject(i);
                news.setId(obj.getString("Id"));
                news.setTitle(obj.getString("Title"));
                news.setContent(obj.getString("Content"));
                news.setClick(obj.getString("Click"));
                news.setIs_top(obj.getString("Is_top"));
                news.setIs_hot(obj.getString("Is_hot"));
                news.setIdate(obj.getString("Idate"));
                news.setIs_red(obj.getString("Is_red"));
                news.setCategoryname(obj.getString("Categoryname"));
                newses.add(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newses;
    }
}
