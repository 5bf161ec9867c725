/*
 * Loads the school list into GlobalParameter.schools, preferring a copy cached in
 * SharedPreferences. Only when that cache is empty does it ask the server, then parses the reply
 * and stores the raw text for later calls.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;

public class School {

    //获取学校信息,有缓存时直接读缓存
    public static void getSchoolsInfo(Context mContext) {
        String url = GlobalParameter.httpBaseUrl+"/school/GetSchoolList";
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("schoolInfo", 0);
        String json = sharedPreferences.getString("schoolInfo", "");
        if (json.equals("")) {
            // Runs asynchronously, so GlobalParameter.schools is not yet updated when this method
            // returns on the network path.
            AsyRequestData.get(url, null, mContext, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String data) {
                    GlobalParameter.schools = JsonService.getSchoolInfo(data);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("schoolInfo", data);
                    editor.commit();
                }

                @Override
                public void onFailure(String data) {

                }
            });
        } else {
            GlobalParameter.schools = JsonService.getSchoolInfo(json);
        }
    }

}
