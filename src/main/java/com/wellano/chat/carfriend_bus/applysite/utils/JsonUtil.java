/*
 * Parses a JSON array string into a list of ApplySite with Gson; the anonymous TypeToken subclass
 * keeps the generic element type, and malformed input throws JsonSyntaxException.
 */
package com.wellano.chat.carfriend_bus.applysite.utils;

import com.wellano.chat.carfriend_bus.applysite.bean.ApplySite;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {
    public static List<ApplySite>getApplySites(String response){
        Gson gson=new Gson();
        List<ApplySite>applySites=gson.fromJson(response, new TypeToken<List<ApplySite>>(){}.getType());
        return applySites;
    }
}
