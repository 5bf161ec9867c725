/*
 * Turns server JSON responses into account beans: each method parses the text, takes its "data"
 * object and copies named string fields into a new bean. Any parse failure or missing key makes
 * the method print the stack trace and return null, so callers must check for null rather than
 * expect a partly filled bean.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;

import com.wellano.chat.carfriend_bus.bean.LoginUserInfo;
import com.wellano.chat.carfriend_bus.bean.MyAccountInfo;

import org.json.JSONObject;

public class JsonParse {


    /*
     * 个人中心
     */
    public static MyAccountInfo getPersonData(String jsonData, Context context) {
        MyAccountInfo p = null;
        try {
            JSONObject json = new JSONObject(jsonData);// 把获取的数据转换成JSON对象


            // getJSONObject throws when "data" is absent or is not an object, and that lands in
            // the catch block.
            JSONObject jsonData1 = json.getJSONObject("data");// 得到data数据的json对象


            p = new MyAccountInfo();


            p.setUserName(jsonData1.getString("userName"));


            p.setPassword(jsonData1.getString("password"));


            p.setPhoneNum(jsonData1.getString("phoneNum"));


            p.setEmail(jsonData1.getString("email"));

            p.setXxzh(jsonData1.getString("xxzh"));
            p.setJgid(jsonData1.getString("jgid"));
            p.setXybh(jsonData1.getString("xybh"));
            p.setSfzh(jsonData1.getString("sfzh"));
            p.setXm(jsonData1.getString("xm"));
            p.setJxmc(jsonData1.getString("jxmc"));

        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a bean created before the failing key is not returned half filled.
            p = null;
        }
        return p;
    }

    /*
     * 登录
     */
    public static LoginUserInfo getUserData(String jsonData, Context context) {
        LoginUserInfo lu = null;
        try {
            JSONObject json = new JSONObject(jsonData);// 把获取的数据转换成JSON对象


            JSONObject jsonData1 = json.getJSONObject("data");// 得到data数据的json对象


            lu = new LoginUserInfo();

            // Unlike getPersonData, most keys here start with a capital letter ("Jgid",
            // "PassWord"), while "jxmc" and "xm" stay lowercase; each key must match the response
            // exactly.
            lu.setJgid(jsonData1.getString("Jgid"));
            lu.setXxzh(jsonData1.getString("Xxzh"));
            lu.setPassWord(jsonData1.getString("PassWord"));
            lu.setXybh(jsonData1.getString("Xybh"));
            lu.setSfzh(jsonData1.getString("Sfzh"));
            lu.setJxmc(jsonData1.getString("jxmc"));
            lu.setXm(jsonData1.getString("xm"));

        } catch (Exception e) {
            e.printStackTrace();
            lu = null;
        }
        return lu;
    }

}
