/*
 * Stores login, account, push, cache and third-party auth values in the SharedPreferences file
 * "userInfo" and reads them back, often loading them into the shared OurUserInfo instance. Every
 * method goes through the one static mSp field. The constructor always replaces it, while static
 * methods that take a Context call initSP, which creates it only while it is still null. The
 * Context-free static getters, put and the instance methods rely on mSp having been set earlier by
 * one of those paths, and throw NullPointerException otherwise. Each write opens an Editor and
 * ends with a synchronous commit().
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.bean.AUserInfo;
import com.wellano.chat.carfriend_bus.bean.OurUserInfo;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;

public class UserInfoSp {
   private static final String TAG = "UserInfoOperaInShareference";

   /**
    * Same value as Context.MODE_PRIVATE, so the preferences file is readable only by this app.
    */
   public static final int MODE_PRIVATE = 0;
   private static final String userInfo = "userInfo";
   /**
    * Shared by all instances and static callers; set by the constructor or initSP and never
    * cleared.
    */
   private static SharedPreferences mSp;

   /**
    * Replaces mSp on every construction, even when initSP already set it.
    */
   public UserInfoSp(Context mContext) {
      mSp = mContext.getSharedPreferences(userInfo, MODE_PRIVATE);
   }

   /**
    * Reads "userName" and the stored "password" and decrypts the password with XXTEA under
    * GlobalParameter.pswkey. It writes both into the OurUserInfo singleton, so every holder of
    * that instance sees the change.
    */
   public AUserInfo getUserBaseInfo() {
      AUserInfo user = OurUserInfo.getInstance();

      String userName = mSp.getString("userName", "");
      String password = mSp.getString("password", "");
      String decPassword = "";
      // Without a key, the password is returned as an empty string rather than the stored value.
      if (TextUtils.isEmpty(GlobalParameter.pswkey)) {
         decPassword = "";
      } else {
         decPassword = XXTEA.Decrypt(password, GlobalParameter.pswkey);
      }
      
      user.put("userName", userName);
      user.put("password", decPassword);
      Logger.i(TAG, "getUserBaseInfo userName:" + user.getUserName());
      return user;
   }
   public static String getUserName(){
      return mSp.getString("userName", "");
   }
   public static String getLoginName(){
      return mSp.getString("loginName", "");
   }
   public static String getPassword(){
      return mSp.getString("password", "");
   }
   public static String getSchoolCode(){
      return mSp.getString("schoolCode", "");
   }
   public static String getPhoneNum(){
      return mSp.getString("phoneNum", "");
   }
   /**
    * Writes any string under any key; mSp must already be initialised.
    */
   public static void put(String key, String value){
	   SharedPreferences.Editor edit = mSp.edit();
	   edit.putString(key, value);
	   edit.commit();
   }
   /**
    * Static twin of getUserBaseInfo() that initialises mSp first and does not log.
    */
   public static AUserInfo getUserBaseInfo(Context context) {
      initSP(context);
      AUserInfo user = OurUserInfo.getInstance();

      String userName = mSp.getString("userName", "");
      String password = mSp.getString("password", "");
      String decPassword = "";
      if (TextUtils.isEmpty(GlobalParameter.pswkey)) {
         decPassword = "";
      } else {
         decPassword = XXTEA.Decrypt(password, GlobalParameter.pswkey);
      }
      
      user.put("userName", userName);
      user.put("password", decPassword);
      return user;
   }

   public boolean storeUserInfo(String username, String password) {
      boolean result = true;
      SharedPreferences.Editor etr = mSp.edit();

      // When AUserInfo.mInstance is null, nothing is written and false is returned. Otherwise
      // userName, the autoLogin flag and the password as passed in are committed.
      AUserInfo user = AUserInfo.mInstance;
      if (user != null) {
         etr.putString("userName", username);
         etr.putBoolean("autoLogin", true);
         if(!TextUtils.isEmpty(password)){
            XXTEA.Decrypt(password, GlobalParameter.pswkey);
         }
        
         etr.putString("password", password);
         etr.commit();
      } else {
         result = false;
      }

      return result;
   }
   
   /**
    * Stores the values read by isAutomLogin (loginName, password and autoLogin = true), plus
    * schoolCode and xxzh.
    */
   public static void saveAsAutoLigin(Context context, String loginName, String password, String schoolCode, String xxzh) {
      initSP(context);
      SharedPreferences.Editor etr = mSp.edit();
      etr.putString("loginName", loginName);
      etr.putString("password", password);
      etr.putBoolean("autoLogin", true);
      etr.putString("schoolCode", schoolCode);
      etr.putString("xxzh", xxzh);
      etr.commit();
   }

   public boolean isAutomLogin() {
      boolean result = false;
      AUserInfo user = OurUserInfo.getInstance();
      String userName = mSp.getString("loginName", "");
      String password = mSp.getString("password", "");
      boolean flag = mSp.getBoolean("autoLogin", false);
      // Auto-login needs a non-empty loginName that is not the text "null", a set autoLogin flag
      // and a non-empty password. Only then are loginName and the undecrypted password copied into
      // the singleton as "userName" and "password".
      if (!TextUtils.isEmpty(userName) && flag && !"null".equals(userName)
            && !TextUtils.isEmpty(password)) {
         user.put("userName", userName);
         user.put("password", password);
         result = true;
      }
      return result;
   }
   
   /**
    * Context version of isAutomLogin(), identical except that it initialises mSp first.
    */
   public static boolean isAutomLogin(Context context) {
      boolean result = false;
      initSP(context);
      AUserInfo user = OurUserInfo.getInstance();
      String userName = mSp.getString("loginName", "");
      String password = mSp.getString("password", "");
      boolean flag = mSp.getBoolean("autoLogin", false);
      if (!TextUtils.isEmpty(userName) && flag && !"null".equals(userName)
            && !TextUtils.isEmpty(password)) {
         user.put("userName", userName);
         user.put("password", password);
         result = true;
      }
      return result;
   }

   //清空密码
   public boolean clearPassword() {
      // Leaves loginName and the autoLogin flag intact, but the empty password alone makes
      // isAutomLogin return false afterwards.
      SharedPreferences.Editor etr = mSp.edit();
      etr.putString("password", "");
      etr.putString("jgid", "");
      etr.putString("schoolCode", "");
      etr.putString("xxzh", "");
      etr.commit();
      return true;
   }

   public void setAutomLoginDisable() {
      SharedPreferences.Editor etr = mSp.edit();
      // Clears loginName too, unlike clearPassword, while userName and the Sina and Tencent
      // entries stay.
      etr.putString("loginName", "");
      etr.putBoolean("autoLogin", false);
      etr.putString("password", "");
      etr.putString("schoolCode", "");
      etr.putString("jgid", "");
      etr.putString("xxzh", "");
      etr.commit();
   }
   
   public static String getUserName(Context context){
      initSP(context);
      String userName = mSp.getString("userName", "");
      return userName;
   }
   
   public static String getLoginName(Context context){
      initSP(context);
      String loginName = mSp.getString("loginName", "");
      return loginName;
   }
   
   public static String getSchoolCode(Context context){
      initSP(context);
      String schoolCode = mSp.getString("schoolCode", "");
      return schoolCode;
   }
   
   public void saveTencentAuthInfo(AUserInfo user) {
      SharedPreferences.Editor edit = mSp.edit();
      String openid = user.getUid();
      // getExpires is read as seconds and turned into an absolute expiry time in milliseconds, so
      // "7200" becomes now plus 7,200,000. A null or non-numeric value makes Long.parseLong throw
      // NumberFormatException.
      long lexpires_in = System.currentTimeMillis()
            + Long.parseLong(user.getExpires()) * 1000;// 转成毫秒数
      String access_token = user.getToken();
      
      edit.putString("tencent_openid", openid);
      edit.putString("tencent_expires_in", ""+lexpires_in);
      edit.putString("tencent_access_token", access_token);
      
      edit.commit();
   }
   
   public void saveSinaAuthInfo(AUserInfo user) {
      SharedPreferences.Editor edit = mSp.edit();
      String uid = user.getUid();
      String expires_in = user.getExpires();
      String access_token = user.getToken();
      edit.putString("sina_uid", uid);
      // Unlike the Tencent entry, the expiry is stored exactly as received, without conversion to
      // an absolute time.
      edit.putString("sina_expires_in", expires_in);
      edit.putString("sina_access_token", access_token);
      edit.commit();
   }
   
   public static void saveUserDetailInfo(Context context, AUserInfo user){
      initSP(context);
      String username = user.getUserName();
      String jgid = user.getJgid();
      String jxmc = user.getJxmc();
      String nickname = user.getNickname();
      String xxzh = user.getXxzh();
      String sfzh = user.get("sfzh");
      String apiurl = user.get("apiurl");
      String os = user.get("os");
      String xm = user.get("xm");
      
      SharedPreferences.Editor edit = mSp.edit();
      // userName, jxmc and nickname are skipped when null or the text "null", keeping the earlier
      // value. The other fields are written as given, and putString with a null value removes that
      // key.
      if(username != null && !"null".equals(username)){
         edit.putString("userName", username);
      }
      edit.putString("jgid", jgid);
      if(jxmc != null && !"null".equals(jxmc)){
         edit.putString("jxmc", jxmc);
      }
      if(nickname != null && !"null".equals(nickname)){
         edit.putString("nickname", nickname);
      }
      edit.putString("xxzh", xxzh);
      edit.putString("sfzh", sfzh);
      edit.putString("apiurl", apiurl);
      edit.putString("os", os);
      edit.putString("xm", xm);
      edit.putString("phoneNum", user.getPhoneNum());
      
      edit.commit();
   }
   
   public static void deleteUserDetailInfo(Context context){
      initSP(context);
      SharedPreferences.Editor edit = mSp.edit();
      // phoneNum, loginName, password and the autoLogin flag are not cleared here.
      edit.putString("userName", "");
      edit.putString("jgid", "");
      edit.putString("jxmc", "");
      edit.putString("nickname", "");
      edit.putString("xxzh", "");
      edit.putString("sfzh", "");
      edit.putString("apiurl", "");
      edit.putString("os", "");
      edit.putString("xm", "");
      
      edit.commit();
   }
   
   public static OurUserInfo getUserDetailInfo(Context context){
      initSP(context);
      String username = mSp.getString("userName", "");
      String jgid = mSp.getString("jgid", "");
      String jxmc = mSp.getString("jxmc", "");
      String nickname = mSp.getString("nickname", "");
      String xxzh = mSp.getString("xxzh", "");
      String sfzh = mSp.getString("sfzh", "");
      String apiurl = mSp.getString("apiurl", "");
      String os = mSp.getString("os", "");
      String xm = mSp.getString("xm", "");
      String phoneNum =  mSp.getString("phoneNum", ""); 
      phoneNum = mSp.getString("phoneNum", "");
      OurUserInfo info = OurUserInfo.getInstance();
      // Missing entries come back as empty strings, and the stored "userName" value is put into
      // the singleton under the key "username".
      info.put("username", username);
      info.put("jgid", jgid);
      info.put("jxmc", jxmc);
      info.put("nickname", nickname);
      info.put("xxzh", xxzh);
      info.put("sfzh", sfzh);
      info.put("apiurl", apiurl);
      info.put("xm", xm);
      info.put("os", os);
      
      return info;
   }
   
   public static void saveJgidAndXxzh(Context context, String jgid, String xxzh){
      initSP(context);
      Logger.i(TAG, "saveJgidAndXxzh jgid:" + jgid + "xxzh:" + xxzh);
      SharedPreferences.Editor edit = mSp.edit();
      // The same null and "null" guard as saveUserDetailInfo, so a missing value never overwrites
      // a stored one.
      if(jgid != null && !"null".equals(jgid)){ 
         edit.putString("jgid", jgid);
      }
      if(xxzh != null && !"null".equals(xxzh)){ 
         edit.putString("xxzh", xxzh);
      }
      edit.commit();
   }
   
   public static void savePushBaseInfo(Context context, String registrationID){
      initSP(context);
      SharedPreferences.Editor edit = mSp.edit();
      // An empty or null ID keeps the stored one, and commit() still runs with no changes.
      if(!TextUtils.isEmpty(registrationID)){
         edit.putString("registrationID", registrationID);
      }
      edit.commit();
   }
   
   public static String getPushBaseInfo(Context context){
      initSP(context);
      String registrationID = mSp.getString("registrationID", "");
      return registrationID;
   }
   /**
    * 保存清理暂存文件的日期
    * @param date
    */
   public static void saveClearCacheDate(Context context, String date){
      initSP(context);
      SharedPreferences.Editor edit = mSp.edit();
      edit.putString("cleanCacheDate", date);
      edit.commit();
   }
   /**
    * 获得清理暂存文件的日期
    */
   public static String getClearCacheDate(Context context){
      initSP(context);
      String date = mSp.getString("cleanCacheDate", "");
      return date;
   }
   
   private static void initSP(Context context){
      // Only the first Context supplied is used; later calls reuse the existing preferences
      // object.
      if(mSp == null)
      mSp = context.getSharedPreferences(userInfo, MODE_PRIVATE);
   }
   
   public static void saveOs(Context context, String os){
      initSP(context);
      SharedPreferences.Editor edit = mSp.edit();
      edit.putString("os", os);
      edit.commit();
   }
   
   public static String getOs(Context context){
      initSP(context);
      String os = mSp.getString("os", "");
      return os;
   }
   
   public static String getJgid(Context context){
      initSP(context);
      String jgid = mSp.getString("jgid", "");
      return jgid;
   }
}
