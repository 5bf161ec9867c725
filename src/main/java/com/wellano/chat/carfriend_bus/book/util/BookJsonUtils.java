/*
 * Parses a JSON object whose "data" array holds items with string fields TRAINTYPE and TRAINTNAME
 * into a list of BookcarTypeList beans.
 */
package com.wellano.chat.carfriend_bus.book.util;

import com.wellano.chat.carfriend_bus.book.bean.BookcarTypeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookJsonUtils {

    /**
     * A JSONException from malformed text, a missing "data" array or a missing field is caught and
     * printed, so the list never comes back null but holds only the items parsed before the
     * failure, possibly none.
     */
    public static List<BookcarTypeList> json2BookCarTypeList(String json) {
        List<BookcarTypeList> list = new ArrayList<BookcarTypeList>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                BookcarTypeList bookcarTypeList = new BookcarTypeList();
                JSONObject obj = jsonArray.getJSONObject(i);
                bookcarTypeList.setTRAINTYPE(obj.getString("TRAINTYPE"));
                bookcarTypeList.setTRAINTNAME(obj.getString("TRAINTNAME"));
                list.add(bookcarTypeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
