// Stand-in for the Baidu Map SDK's PoiSearch (its server can't be had): searches the PlaceTable by keyword
// and city and answers on the main thread, as the SDK's callback does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option.keyword == null || option.keyword.isEmpty() || option.city == null) {
            return false;
        }
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>();
        Map<String, CityInfo> elsewhere = new LinkedHashMap<>();
        for (PoiInfo poi : PlaceTable.all()) {
            // A place matches only when the keyword is a plain substring of its name or address,
            // and results keep table order; the SDK asks Baidu's server instead, so which places
            // come back, and in what order, can differ.
            if (!poi.name.contains(option.keyword) && !poi.address.contains(option.keyword)) {
                continue;
            }
            if (PlaceTable.sameCity(poi.city, option.city)) {
                inCity.add(poi);
            } else if (!elsewhere.containsKey(poi.city)) {
                CityInfo city = new CityInfo();
                city.city = poi.city;
                elsewhere.put(poi.city, city);
            }
        }
        PoiResult result = new PoiResult();
        int from = option.pageNum * PAGE_CAPACITY;
        if (from < inCity.size()) {
            result.allPoi = new ArrayList<>(inCity.subList(from, Math.min(inCity.size(), from + PAGE_CAPACITY)));
        } else if (inCity.isEmpty() && !elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = new ArrayList<>(elsewhere.values());
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
