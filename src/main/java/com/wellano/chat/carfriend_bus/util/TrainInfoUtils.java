/*
 * Turns JSON response strings into training-info beans. getTrainInfoDetail and getExStatus hand
 * the whole string to Gson. getPDInfo instead walks a nested JSONObject by hand, copying the LCBM
 * object and the top-level LC and LCN fields into a PersonDetailInfo. It also copies the baseInfo
 * object, with its nested tran object, into a PersonBaseInfo and a TrainInfo.
 */
package com.wellano.chat.carfriend_bus.util;

import com.wellano.chat.carfriend_bus.traininfo.bean.ExamStatus;
import com.wellano.chat.carfriend_bus.traininfo.bean.LCBMBean;
import com.wellano.chat.carfriend_bus.traininfo.bean.PersonBaseInfo;
import com.wellano.chat.carfriend_bus.traininfo.bean.PersonDetailInfo;
import com.wellano.chat.carfriend_bus.traininfo.bean.TrainInfo;
import com.wellano.chat.carfriend_bus.traininfo.bean.TrainInfoDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainInfoUtils {
   public static TrainInfoDetail getTrainInfoDetail(String result){
      TrainInfoDetail tid = new TrainInfoDetail();
      Gson gson = new Gson();
      // The bean created above is discarded in favour of Gson's result. Malformed JSON makes Gson
      // throw JsonSyntaxException, which is not caught here.
      tid = gson.fromJson(result, new TypeToken<TrainInfoDetail>() { }.getType());
      return tid;
   }
   
   public static ExamStatus getExStatus(String result){
      ExamStatus es = new ExamStatus();
      Gson gson = new Gson();
      // Same pattern as getTrainInfoDetail: Gson alone builds the ExamStatus from the string.
      es = gson.fromJson(result, new TypeToken<ExamStatus>() { }.getType());
      return es;
   }
   public static PersonDetailInfo getPDInfo(String content) {
      PersonDetailInfo pdi = new PersonDetailInfo();
      try {
         JSONObject json = new JSONObject(content);
         LCBMBean LCBMb = new LCBMBean();
         // getJSONObject and getString throw JSONException for any missing key, so one absent
         // field makes the method return null instead of a partly filled bean.
         JSONObject LCBM = json.getJSONObject("LCBM");
         String zero = LCBM.getString("zero");
         String one = LCBM.getString("one");
         String two = LCBM.getString("two");
         String three = LCBM.getString("three");
         String four = LCBM.getString("four");
         String five = LCBM.getString("five");
         LCBMb.setZero(zero);
         LCBMb.setOne(one);
         LCBMb.setTwo(two);
         LCBMb.setThree(three);
         LCBMb.setFive(five);
         LCBMb.setFour(four);
         pdi.setLCBM(LCBMb);
         pdi.setLC(json.getString("LC"));
         pdi.setLCN(json.getString("LCN"));
         
         PersonBaseInfo pbi = new PersonBaseInfo();
         TrainInfo ti = new TrainInfo();
         JSONObject bInfo = json.getJSONObject("baseInfo");
         // tran sits inside baseInfo, not at the top level of the response.
         JSONObject tInfo = bInfo.getJSONObject("tran");
         ti.setXYKMLX(tInfo.getString("XYKMLX"));
         ti.setXYKMLXName(tInfo.getString("XYKMLXName"));
         ti.setRemainEffectiveTime(tInfo.getString("remainEffectiveTime"));
         ti.setTranInfo(tInfo.getString("tranInfo"));
         pbi.setTran(ti);
         pbi.setXM(bInfo.getString("XM"));
         pbi.setBZNAME(bInfo.getString("BZNAME"));
         pbi.setXLCXNAME(bInfo.getString("XLCXNAME"));
         pbi.setXxzh(bInfo.getString("xxzh"));
         pbi.setPDATE(bInfo.getString("PDATE"));
         pbi.setImpRemind(bInfo.getString("impRemind"));
         pbi.setLXXZRQ(bInfo.getString("LXXZRQ"));
         pbi.setJGMC(bInfo.getString("JGMC"));
         pdi.setBaseInfo(pbi);
         
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
      return pdi;
   }
}
