/*
 * Turns JSON response bodies from the booking server into bean objects and lists: booking-slot
 * grids, schools, lesson bookings, booked training records, cars, a person's profile and function
 * modules. Each parser builds an org.json tree, walks a fixed set of keys under the top-level
 * "data" member, copies each field through a setter and returns the filled result. The methods
 * share no state and can be called in any order. Several come as InputStream and String overloads,
 * and the stream form first reads the body with UtilsLoading.loading. Missing keys or wrong shapes
 * raise JSONException, which each method catches and turns into a null result, so callers must
 * treat null as a failed parse rather than an empty answer.
 */
package com.wellano.chat.carfriend_bus.book.engine;

import android.content.Context;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.bean.Function;
import com.wellano.chat.carfriend_bus.book.bean.BookingCarInfo;
import com.wellano.chat.carfriend_bus.book.bean.CarNumInfo;
import com.wellano.chat.carfriend_bus.book.bean.DoneLessonBean;
import com.wellano.chat.carfriend_bus.book.bean.DoneSKBean;
import com.wellano.chat.carfriend_bus.book.bean.LessonBean;
import com.wellano.chat.carfriend_bus.book.bean.PersonInfo;
import com.wellano.chat.carfriend_bus.book.bean.PromiseTrainInfo;
import com.wellano.chat.carfriend_bus.book.bean.SchoolInfo;
import com.wellano.chat.carfriend_bus.book.bean.UIDatas;
import com.wellano.chat.carfriend_bus.book.bean.Xnsdlist;
import com.wellano.chat.carfriend_bus.book.bean.YYSKBean;
import com.wellano.chat.carfriend_bus.book.bean.YyrqList;
import com.wellano.chat.carfriend_bus.book.util.UtilsLoading;
import com.wellano.chat.carfriend_bus.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonService {
	private static String TAG = "JsonService";
	/**
	 * Stream variant of the slot-grid parser; the stream is read inside the try, so a read failure
	 * also yields null. Unlike the String overload, it does not fill KS, XLZMC or IsCreate on each
	 * UIDatas entry.
	 */
	public static BookingCarInfo getJsionData(InputStream is,Context context){
		BookingCarInfo info = null;
		try {
			String data = UtilsLoading.loading(is);
			JSONObject obj = new JSONObject(data);
			// All three arrays must exist under data; if any one is missing, the call throws and
			// the whole result becomes null, not a partial BookingCarInfo.
			JSONObject datejson=obj.getJSONObject("data");
			JSONArray uidatas =datejson.getJSONArray("UIDatas");

			// info is created before the later arrays are read, but the catch resets it to null,
			// so a half-filled object is never returned.
			info=new BookingCarInfo();

			List<UIDatas> uidatalist=new ArrayList<UIDatas>();
			for (int i = 0; i < uidatas.length(); i++) {
				UIDatas  model=new UIDatas();
				JSONObject uidate=uidatas.getJSONObject(i);
				model.setYyrq(uidate.getString("Yyrq"));
				model.setXnsd(uidate.getString("Xnsd"));
				model.setSL(uidate.getString("SL"));
				// getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
				// throws.
				model.setIsBpked(uidate.getBoolean("IsBpked"));
				uidatalist.add(model);
			}

			JSONArray xnsdjsonarry =datejson.getJSONArray("XnsdList");

			List<Xnsdlist> xnsdlists=new ArrayList<Xnsdlist>();
			for (int i = 0; i < xnsdjsonarry.length(); i++) {
				Xnsdlist  model=new Xnsdlist();
					JSONObject xnsdinfo=xnsdjsonarry.getJSONObject(i);
					model.setXnsd(xnsdinfo.getString("Xnsd"));
					model.setXnsdName(xnsdinfo.getString("XnsdName"));
					xnsdlists.add(model);
			}
			JSONArray yyrqlistarry =datejson.getJSONArray("YyrqList");

			List<YyrqList> yyrqlist=new ArrayList<YyrqList>();
			for (int i = 0; i < yyrqlistarry.length(); i++) {
				YyrqList  model=new YyrqList();
				JSONObject yyrqinfo=yyrqlistarry.getJSONObject(i);
				model.setYyrq(yyrqinfo.getString("Yyrq"));
				model.setDiaplayYyrq(yyrqinfo.getString("DisplayYyrq"));
				model.setDisplayWeek(yyrqinfo.getString("DisplayWeek"));
				yyrqlist.add(model);
			}


			// The lists are attached only after all three arrays parse, so an empty array gives an
			// empty list, not null.
			info.setUidatas(uidatalist);
			info.setXnsdlist(xnsdlists);
			info.setYyrqlsit(yyrqlist);

		}catch (Exception e){
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Parses the school list from a top-level "data" array; each entry needs jgid, url, title,
	 * schoolcode and pinyin. Only JSONException is caught: a missing key gives null, while an
	 * empty array gives an empty list.
	 */
	public static List<SchoolInfo> getSchoolInfo(String content ){
		List<SchoolInfo> list = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray array = jsonObject.getJSONArray("data");

			list = new ArrayList<>();
			for(int i = 0;i < array.length();i++){
				SchoolInfo info = new SchoolInfo();
				JSONObject m = array.getJSONObject(i);
				info.setJgid(m.getString("jgid"));
				info.setUrl(m.getString("url"));
				info.setTitle(m.getString("title"));
				info.setSchoolcode(m.getString("schoolcode"));
				info.setPinyin(m.getString("pinyin"));
				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * String variant of the slot-grid parser; each UIDatas entry also needs KS, XLZMC and
	 * IsCreate. A response lacking any of these yields null instead of the reduced object the
	 * stream overload would build.
	 */
	public static BookingCarInfo getJsionData(String  data,Context context){

		BookingCarInfo info = null;
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject datejson=obj.getJSONObject("data");
			JSONArray uidatas =datejson.getJSONArray("UIDatas");

			info=new BookingCarInfo();

			List<UIDatas> uidatalist=new ArrayList<UIDatas>();
			for (int i = 0; i < uidatas.length(); i++) {
				UIDatas  model=new UIDatas();
				JSONObject uidate=uidatas.getJSONObject(i);
				model.setYyrq(uidate.getString("Yyrq"));
				model.setXnsd(uidate.getString("Xnsd"));
				model.setSL(uidate.getString("SL"));
				model.setKS(uidate.getString("KS"));
				model.setXLZMC(uidate.getString("XLZMC"));
				model.setIsBpked(uidate.getBoolean("IsBpked"));
				// IsCreate must be a boolean or its string form, the same as IsBpked.
				model.setCreate(uidate.getBoolean("IsCreate"));
				uidatalist.add(model);
			}

			JSONArray xnsdjsonarry =datejson.getJSONArray("XnsdList");

			List<Xnsdlist> xnsdlists=new ArrayList<Xnsdlist>();
			for (int i = 0; i < xnsdjsonarry.length(); i++) {
				Xnsdlist  model=new Xnsdlist();
				JSONObject xnsdinfo=xnsdjsonarry.getJSONObject(i);
				model.setXnsd(xnsdinfo.getString("Xnsd"));
				model.setXnsdName(xnsdinfo.getString("XnsdName"));
				xnsdlists.add(model);
			}
			JSONArray yyrqlistarry =datejson.getJSONArray("YyrqList");

			List<YyrqList> yyrqlist=new ArrayList<YyrqList>();
			for (int i = 0; i < yyrqlistarry.length(); i++) {
				YyrqList  model=new YyrqList();
				JSONObject yyrqinfo=yyrqlistarry.getJSONObject(i);
				model.setYyrq(yyrqinfo.getString("Yyrq"));
				model.setDiaplayYyrq(yyrqinfo.getString("DisplayYyrq"));
				model.setDisplayWeek(yyrqinfo.getString("DisplayWeek"));
				yyrqlist.add(model);
			}


			info.setUidatas(uidatalist);
			info.setXnsdlist(xnsdlists);
			info.setYyrqlsit(yyrqlist);

		}catch (Exception e){
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Parses data.UIDatasSk into one YYSKBean per row, each holding its qsInfo cells as LessonBean
	 * objects in array order. For example, two rows with three qsInfo cells each give a list of 2
	 * beans with 3 lessons apiece.
	 */
	public static List<YYSKBean> getBookLessonData(String data,Context context){
		List<YYSKBean> list = null;
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject datejson=obj.getJSONObject("data");
			JSONArray uidatas =datejson.getJSONArray("UIDatasSk");
			list=new ArrayList<YYSKBean>();
			if(uidatas!=null){
				for (int i = 0; i < uidatas.length(); i++) {
					YYSKBean  yy=new YYSKBean();
					JSONObject obj2=uidatas.getJSONObject(i);
					yy.setXnsdName(obj2.getString("XnsdName"));
					yy.setQsName(obj2.getString("QsName"));
					yy.setQsid(obj2.getString("Qsid"));
					JSONArray qsInfo =obj2.getJSONArray("qsInfo");
					List<LessonBean> list1=new ArrayList<LessonBean>();
					for (int j = 0; j < qsInfo.length(); j++) {
						JSONObject obj3=qsInfo.getJSONObject(j);
						LessonBean bean=new LessonBean();
						bean.setYyrq(obj3.getString("Yyrq"));
						// YyrqXH, SL and IsBpked_SK are read as ints; getInt also accepts numeric
						// strings, while a non-numeric value throws and turns the whole list into
						// null.
						bean.setYyrqXH(obj3.getInt("YyrqXH"));
						bean.setDisplayYyrq(obj3.getString("DisplayYyrq"));
						bean.setSL(obj3.getInt("SL"));
						bean.setIsBpked_SK(obj3.getInt("IsBpked_SK"));
						list1.add(bean);
					}
					yy.setQsInfo(list1);
					list.add(yy);
				}
			}else{
				list=null;
			}//获取预约课程数据

		}catch (Exception e){
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	/**
	 * Parses a top-level "data" array of booked lesson groups; each group's nested array becomes
	 * its DoneLessonBean list. All fields, including YYRQXH, are kept as strings.
	 */
	public static List<DoneSKBean> getPromiseLessonData(String json,Context context){
		List<DoneSKBean> list=null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray data = jsonObject.getJSONArray("data");
			list = new ArrayList<>();
			for (int i = 0; i < data.length(); i++) {
				DoneSKBean doneSKBean = new DoneSKBean();
				JSONObject obj = data.getJSONObject(i);
				doneSKBean.setQSID(obj.getString("QSID"));
				doneSKBean.setQSNAME(obj.getString("QSNAME"));
				doneSKBean.setXNSD(obj.getString("XNSD"));
				doneSKBean.setXNSDNAME(obj.getString("XNSDNAME"));
				doneSKBean.setSFKK(obj.getString("SFKK"));

				// The nested array is read from key qsInfo and stored on the group through
				// setYYRQ.
				JSONArray YYRQ = obj.getJSONArray("qsInfo");
				List<DoneLessonBean> doneLessonBeans=new ArrayList<>();
				for (int j = 0; j < YYRQ.length(); j++) {
					JSONObject lessonObj = YYRQ.getJSONObject(j);
					DoneLessonBean doneLessonBean=new DoneLessonBean();
					doneLessonBean.setYYRQ(lessonObj.getString("YYRQ"));
					doneLessonBean.setYYRQXH(lessonObj.getString("YYRQXH"));
					doneLessonBean.setJSNAME(lessonObj.getString("JSNAME"));
					doneLessonBean.setZWH(lessonObj.getString("ZWH"));
					doneLessonBean.setSFXL(lessonObj.getString("SFXL"));
					doneLessonBeans.add(doneLessonBean);
				}
				doneSKBean.setYYRQ(doneLessonBeans);
				list.add(doneSKBean);
			}//获取预约课程数据
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	/**
	 * Stream variant for booked training records under data.Result. The stream is read before the
	 * try, so an exception from UtilsLoading.loading reaches the caller instead of producing null.
	 * Each row's JLCBH is also logged.
	 */
	public static List<PromiseTrainInfo> getPromiseJsonData(InputStream is,Context context){
		String data = UtilsLoading.loading(is);
		List<PromiseTrainInfo> list=null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Result sits inside a "data" object here, unlike the top-level data arrays read by
			// getSchoolInfo and getPromiseLessonData.
			JSONArray result = jsonObject.getJSONObject("data").getJSONArray("Result");
			list=new ArrayList<>();
			for (int i = 0; i < result.length(); i++) {
				PromiseTrainInfo promiseInfo=new PromiseTrainInfo();
				JSONObject jsonInfo=result.getJSONObject(i);
				promiseInfo.setXYBH(jsonInfo.getString("XYBH"));
				promiseInfo.setYYRQ(jsonInfo.getString("YYRQ"));
				promiseInfo.setYYSD(jsonInfo.getString("YYSD"));
				promiseInfo.setXXZH(jsonInfo.getString("XXZH"));
				promiseInfo.setKSSJ(jsonInfo.getString("KSSJ"));
				promiseInfo.setJSSJ(jsonInfo.getString("JSSJ"));
				promiseInfo.setSFXL(jsonInfo.getString("SFXL"));
				promiseInfo.setCNBH(jsonInfo.getString("CNBH"));
				promiseInfo.setDTNAME(jsonInfo.getString("DTNAME"));
				promiseInfo.setXNSD(jsonInfo.getString("XNSD"));
				promiseInfo.setXNSDNAME(jsonInfo.getString("XNSDNAME"));
				promiseInfo.setJLCBH(jsonInfo.getString("JLCBH"));
				Logger.i(TAG,jsonInfo.getString("JLCBH")+"lllllllllllllllllllll");
				list.add(promiseInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}


	/**
	 * String variant of the training-record parser; it logs the raw response first, and on any
	 * failure it returns null without printing a stack trace.
	 */
	public static List<PromiseTrainInfo> getPromiseJsonData(String data,Context context){
		List<PromiseTrainInfo> list=null;
		try {
			Logger.i(TAG,"getPromiseJsonData"+data);
			JSONObject jsonObject = new JSONObject(data);
			JSONArray result = jsonObject.getJSONObject("data").getJSONArray("Result");
			list=new ArrayList<>();
			for (int i = 0; i < result.length(); i++) {
				PromiseTrainInfo promiseInfo=new PromiseTrainInfo();
				JSONObject jsonInfo=result.getJSONObject(i);
				promiseInfo.setXYBH(jsonInfo.getString("XYBH"));
				promiseInfo.setYYRQ(jsonInfo.getString("YYRQ"));
				promiseInfo.setYYSD(jsonInfo.getString("YYSD"));
				promiseInfo.setXXZH(jsonInfo.getString("XXZH"));
				promiseInfo.setKSSJ(jsonInfo.getString("KSSJ"));
				promiseInfo.setJSSJ(jsonInfo.getString("JSSJ"));
				promiseInfo.setSFXL(jsonInfo.getString("SFXL"));
				promiseInfo.setCNBH(jsonInfo.getString("CNBH"));
				promiseInfo.setDTNAME(jsonInfo.getString("DTNAME"));
				promiseInfo.setXNSD(jsonInfo.getString("XNSD"));
				promiseInfo.setXNSDNAME(jsonInfo.getString("XNSDNAME"));
				promiseInfo.setJLCBH(jsonInfo.getString("JLCBH"));
				list.add(promiseInfo);
			}
		} catch (Exception e) {
			list = null;
		}

		return list;
	}


	/**
	 * Parses data.Result into CarNumInfo entries with CNBH, JLCBH, YT and JLYXM, in server order;
	 * an empty Result gives an empty list.
	 */
	public static List<CarNumInfo> getSelectedJsonData(String data,Context context){
		List<CarNumInfo> list=null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray result = jsonObject.getJSONObject("data").getJSONArray("Result");
			list=new ArrayList<>();
			for (int i = 0; i < result.length(); i++) {
				CarNumInfo carNumInfo=new CarNumInfo();
				JSONObject jsonInfo=result.getJSONObject(i);
				carNumInfo.setCNBH(jsonInfo.getString("CNBH"));
				carNumInfo.setJLCBH(jsonInfo.getString("JLCBH"));
				carNumInfo.setYT(jsonInfo.getString("YT"));
				carNumInfo.setJLYXM(jsonInfo.getString("JLYXM"));
				list.add(carNumInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}
	/**
	 * Stream variant of the profile parser; the stream is read outside the try. On a parse failure
	 * it also shows a short Toast using context, so it must run on a thread with a Looper,
	 * normally the main thread.
	 */
	public static PersonInfo getPersonData(InputStream is, Context context){
		String data = UtilsLoading.loading(is);
		PersonInfo info=null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject result = jsonObject.getJSONObject("data");
			info =new PersonInfo();
			info.setST_ID(result.getString("ST_ID"));
			// The ID-card value is read from key _ST_IDCARD, which has a leading underscore unlike
			// the other keys.
			info.setST_IDCARD(result.getString("_ST_IDCARD"));
			info.setST_NO(result.getString("ST_NO"));
			info.setST_NAME(result.getString("ST_NAME"));
			info.setST_SEX(result.getString("ST_SEX"));
			info.setSQCXNAME(result.getString("SQCXNAME"));
			info.setJXNAME(result.getString("JXNAME"));
			info.setXLXSS(result.getString("XLXSS"));
			info.setYYWLXSS(result.getString("YYWLXSS"));
			info.setSYXSS(result.getString("SYXSS"));
			info.setZFXSS(result.getString("ZFXSS"));
			info.setGMXSS(result.getString("GMXSS"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "服务器忙", Toast.LENGTH_SHORT).show();
			info = null;
		}

		return info;
	}
	/**
	 * String variant of the profile parser; it reads the same keys as the stream form, but on
	 * failure it only prints the stack trace and returns null, with no Toast.
	 */
	public static PersonInfo getPersonData(String data,Context context){
		PersonInfo info=null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject result = jsonObject.getJSONObject("data");
			info =new PersonInfo();
			info.setST_ID(result.getString("ST_ID"));
			info.setST_IDCARD(result.getString("_ST_IDCARD"));
			info.setST_NO(result.getString("ST_NO"));
			info.setST_NAME(result.getString("ST_NAME"));
			info.setST_SEX(result.getString("ST_SEX"));
			info.setSQCXNAME(result.getString("SQCXNAME"));
			info.setJXNAME(result.getString("JXNAME"));
			info.setXLXSS(result.getString("XLXSS"));
			info.setYYWLXSS(result.getString("YYWLXSS"));
			info.setSYXSS(result.getString("SYXSS"));
			info.setZFXSS(result.getString("ZFXSS"));
			info.setGMXSS(result.getString("GMXSS"));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Parses the function-module list from a top-level data array, reading module_title and
	 * moduleid from each entry. The list is created before parsing, so an empty array yields an
	 * empty list, while malformed JSON or a missing key returns null through the catch.
	 */
	public static List<Function> getFunction(String content ){
		List<Function> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray array = jsonObject.getJSONArray("data");

			for(int i  =0;i < array.length();i++){
				Function function = new Function();
				JSONObject o = array.getJSONObject(i);
				function.setModule_title(o.getString("module_title"));
				function.setModuleid(o.getString("moduleid"));
				list.add(function);
			}


		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}



}
