/*
 * Formats and parses dates with SimpleDateFormat and turns a past timestamp into a short Chinese
 * relative label. The getDate variants format the current time with a given or fixed pattern. The
 * fomate methods either parse a string and format it back, or format a Date, and return null when
 * that fails. string2DataString measures the gap to now and picks days, hours or minutes, and
 * getWeekOfDate maps a Date to a weekday name.
 */
package com.wellano.chat.carfriend_bus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRender {
   /**
    * Rebuilt on every getDate(pattern) call, so it only ever holds the formatter for the most
    * recent pattern.
    */
   private static SimpleDateFormat formatBuilder;
   private static final String TAG = "TimeRender";
   
   public static String getDate(String pattern) {
      formatBuilder = new SimpleDateFormat(pattern);
      return formatBuilder.format(new Date());
   }
   
   public static String getDate() {
      return getDate("MM月dd日 HH:mm");
   }
   
   public static String getDateTime() {
      return getDate("yyyy-MM-dd HH:mm:ss");
   }
   
   /** 
    * 日期格式串转化为Datetime格式串
    */
   public static String fomateDateString(String dateString){
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // Any '/' in the input selects the slash-separated pattern, otherwise the dashed one is
      // used; a string matching neither leaves dateStr null.
      if(dateString.contains("/")){
         sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      }
      String dateStr = null;
      try{
         Date date=sdf.parse(dateString);
         // Formatting the parsed Date with the same pattern rewrites the input in that pattern's
         // canonical form.
         dateStr = sdf.format(date);
         Logger.i(TAG, "dateStr:" + dateStr);
      }catch(ParseException pe){
         pe.printStackTrace();
      }
      return dateStr;
   }
   
   /** 
    * 日期格式串规范化为yyyy-MM-dd格式串
    */
   public static String fomateDate(String dateString){
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String dateStr = null;
      try{
         Date date=sdf.parse(dateString);
         dateStr = sdf.format(date);
         Logger.i(TAG, "dateStr:" + dateStr);
      }catch(ParseException pe){
         pe.printStackTrace();
      }
      return dateStr;
   }
   
   /**
    * 按指定格式将日期转为字符串
    * @param pattern
    * @param date
    * @return
    */
   public static String fomateDate(String pattern,Date date){
      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
      String dateStr = null;
      try{
         dateStr= sdf.format(date);
         Logger.i(TAG, "dateStr:" + dateStr);
      }catch(Exception pe){
         pe.printStackTrace();
      }
      return dateStr;
   }
   
   /**
    * 将日期转化为相对时间(常规)
    * 3天前
    * @param dateString
    */
   public static String string2DataString(String dateString){
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String desString = "";
      try{
         if(dateString.contains("/")){
            df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
         }
         //取出发时间  
         Logger.i(TAG, "date str:" + dateString);
         Date date = df.parse(dateString);
         long startTime = date.getTime(); 
         long curTime = System.currentTimeMillis();  
         long dis = curTime - startTime;
         
         // Whole days elapsed. A gap of 90,000,000 ms gives d = 1 and the label "1天前", while
         // 5,400,000 ms gives d = 0, h = 1, m = 30 and the label "1小时前".
         long d =  dis / (1000 * 60 * 60 * 24);
         
         long h = (dis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
         
         long m =  (dis % (1000 * 60 * 60)) / (1000 * 60);
         
         Logger.i(TAG, "d:" + d + "h:" + h + "m:" + m);
         // A timestamp in the future makes dis negative. A gap of minus 30 minutes gives m = -30
         // and "刚刚", while minus 2 hours gives h = -2, so no branch matches and the empty string
         // is returned.
         if(d>0){
            desString = d + "天前";
         }else if(d==0){
            if(h>0){
               desString = h + "小时前";
            }else if(h==0){
               if(m>0){
                  desString = m + "分钟前";
               }else{
                  desString = "刚刚";
               }
            }
         }
      }catch(Exception pe){
         pe.printStackTrace();
         // Parse failures and a null input both end here and yield "---".
         desString = "---";
      }
      return desString;
   }
   
   /** 
    * 根据日期得到星期几
    */
   public static String getWeekOfDate(Date date){
      String[] weekDaysName = {"星期日","星期一","星期二","星期三",
            "星期四","星期五","星期六"};
      String[] weekDaysCode = { "0","1","2","3","4","5","6"};
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0 to
      // 6 into weekDaysName.
      int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
      return weekDaysName[intWeek];
   }
}
