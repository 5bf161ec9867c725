/*
 * Loads the exam time slots a student can book from the booking server, lists them grouped by day
 * with a book button on each open slot, sends the booking after the user confirms, and shows a
 * once-per-second server clock above the list. onCreateView starts the clock and the server-time
 * request, then init runs getKm, whose success stores KMID in BCGlobalParams and calls
 * getDataList. getDataList reads KMID as the exam type, fills carInfo and refreshes MyAdapter,
 * which builds every row from carInfo. A successful confirmBook reloads the list and tells the
 * host activity through DataChanged.
 */
package com.wellano.chat.carfriend_bus.book.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.book.bean.BookingCarInfo;
import com.wellano.chat.carfriend_bus.book.bean.UIDatas;
import com.wellano.chat.carfriend_bus.book.bean.Xnsdlist;
import com.wellano.chat.carfriend_bus.book.bean.YyrqList;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.NoticeView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * ValidFragment silences the lint check that fragments declare only a public no-argument
 * constructor, because a second constructor taking an Activity is declared below.
 */
@SuppressLint("ValidFragment")
public class StudentBookExamFragment extends Fragment{

    protected static final String TAG = "StudentBookExamActivity";
    

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; activity is
     * then filled in by onAttach(Context).
     */
    public StudentBookExamFragment(){}
    public StudentBookExamFragment(Activity context){
    	this.activity = context;
    }
    
    /**
     * adapter, lv_Booking and dataChanged are set during attach and view creation and are used by
     * the network callbacks, so those callbacks expect the view to have been created.
     */
    private MyAdapter adapter;
    private MyListView lv_Booking;
    private DataChanged dataChanged;

    /**
     * Stays null until the first successful list response; getCount returns 0 rows while it is
     * null.
     */
    private BookingCarInfo carInfo;
    private String pageName = "StudentBookingCarActivity";
    private Context mContext ;
    
    public static class ViewHolder {
        TextView bookingDate;
        LinearLayout showData;
    }
    
    /**
     * Lets onResume skip a reload on the first resume, because init already starts one; every
     * later resume reloads.
     */
    private boolean isFirst = true;
    
    
    /**
     * fragment上下文引用Activity
     */
    private Activity activity;
    
    @Override
    public void onAttach(Context activity) {
      
    	// On this path activity is replaced by getActivity(), so the value from the Activity
    	// constructor does not persist past attach.
    	super.onAttach(activity);  
        this.activity =getActivity();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);  
    	try
    	 {
    	  // The host must implement DataChanged; any other host fails at attach with a
    	  // ClassCastException.
    	  dataChanged = (DataChanged) activity;
    	 }
    	catch(Exception e)
    	{
    	  throw new ClassCastException(activity.toString() + "must implement OnDataChangedListener");
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
    	mContext = getActivity();
    	
        View rootView = inflater.inflate(R.layout.bookcar_booking_layout,null);

        noticc_school_time = (NoticeView) rootView
                .findViewById(R.id.book_notice);
        noticc_school_time.setVisibility(View.VISIBLE);
        noticc_school_time.setHeightWrapText();
        noticc_school_time.hideIcons();
        
        // Ticks every 1000 ms starting at once, so the first ticks run before getServerTime has
        // answered and show the failure notice until it does.
        timer = new Timer();
        timer.schedule(new TimeTask(), 0, 1000);
		// Runs alongside the list loading, and its result only feeds the clock.
		getServerTime();
		
		
		lv_Booking = (MyListView) rootView.findViewById(R.id.lv_Booking);
		
		init();
		
		return rootView;
	}
    
    protected void init() {
		

        adapter = new MyAdapter();
        lv_Booking.setAdapter(adapter);
        lv_Booking.setDividerHeight(0);
        // Pull-to-refresh reloads with no extra parameters, reusing the KMID already stored by
        // getKm.
        lv_Booking.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataList(null);
            }
        });
        
		// The dialog is closed by getKm on any failure, or otherwise by getDataList's callback, so
		// a successful getKm leaves it open until the list answers.
		PromtTools.showProgressDialog(getActivity(), "信息加载中..");
		
        // 获得考试科目
        getKm();
        
        String adShowEventName  ="约考页面广告展示";
        String adClickEventName ="约考页面广告点击";
        // The ad view reports its own show and click events under the names above and the key
        // "bookexam", and is attached to the list.
        final BaiAdview baiAdview = new BaiAdview(mContext ,adShowEventName , adClickEventName,"bookexam");
        lv_Booking.setAdView(baiAdview);
        
	}
    
    //得到考试科目
	private void getKm() {
    // Asks for the exam subject for the current xxzh; its result must be stored before getDataList
    // and confirmBook, which both read BCGlobalParams.KMID.
    String url = PreferenceUtils.getBookUrl() + "/exam/GetKSKM?";
    
    HashMap<String, String> requestParams = new HashMap<String, String>();
    
    requestParams.put("zip", "true");
    requestParams.put("os", "an");
    requestParams.put("xxzh", PreferenceUtils.getXxzh());
    
    AsyRequestData.get(url, requestParams, mContext, new AsyRequestData.RequestCallback() {
		
		@Override
		public void processData(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String code = jsonObject.getString("code");
				jsonObject.getString("message");
				// Only code "0" continues to the list; any other code or a parse error just closes
				// the progress dialog.
				if ("0".equals(code)) {
					JSONObject data = jsonObject.getJSONObject("data");
					BCGlobalParams.KMID   = data.getInt("KMID");
				    BCGlobalParams.KMNAME = data.getString("KMNAME");
				    // kslx holds KMID as a decimal string, so a KMID of 2 gives "2".
				    BCGlobalParams.kslx = String.valueOf(BCGlobalParams.KMID);
					getDataList(null);
				} else {
					PromtTools.closeProgressDialog();
				}
			} catch (Exception e) {
				PromtTools.closeProgressDialog();
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(String content) {
			PromtTools.closeProgressDialog();
			Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
			
		}
	});
}

    /**
     * Adds examtype, zip and xxzh to the given map, creating it when params is null; a map passed
     * in is changed in place.
     */
    void getDataList(HashMap<String, String> params) {

        String url = PreferenceUtils.getBookUrl() + "/Exam/KsYyTimeSectionUIQuery";

        if ( !TextUtils.isEmpty( PreferenceUtils.getBookUrl() ) || !TextUtils.isEmpty( BCGlobalParams.KMNAME )   ) {
        	
        	// Uses whatever KMID currently holds, so if getKm has not succeeded the request
        	// carries that previous value.
        	String  examtype = String.valueOf(BCGlobalParams.KMID);    //考试类型
            if (params == null) {
                params = new HashMap<String, String>();
            }
            
            params.put("examtype", examtype);
            params.put("zip", "true");
            params.put("xxzh", PreferenceUtils.getXxzh());
            
            AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

                @Override
                public void processData(String content) {
                    // Closed first, so the dialog goes away for every server answer, whatever its
                    // code.
                    PromtTools.closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("message");
                        if ("0".equals(code)) {

                            // Replaces carInfo as a whole; an empty uidatas list only adds a
                            // toast, and the adapter is still notified so the old rows disappear.
                            carInfo = JsonService.getJsionData(content, mContext.getApplicationContext());
                            if (carInfo.getUidatas().size() == 0) {
                                Toast.makeText(getActivity(), "您所在驾校未放考试量！", Toast.LENGTH_LONG).show();
                            }

                            adapter.notifyDataSetChanged();
                        } else if ("111".equals(code)) {

                            // Code "111" opens the verification dialog, and a successful
                            // verification calls getDataList again.
                            showVerify(msg);

                        } else if ("110".equals(code)) {

                            PromtTools.showDebugToast(getActivity(), msg);

                            // Code "110" re-sends the stored xxzh, school password and jgid with 0
                            // through BingUtils; this branch does not reload the list.
                            String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                            BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(),
                                                     PreferenceUtils.getSchoolPwd(),
                                                     PreferenceUtils.getJgid(), 0);
                        } else {
                            // Any other code shows the server message in a dialog.
                            showAuthoFailure(msg);
                        }

                    } catch (Exception e) {
                        PromtTools.showToast(mContext, R.string.net_error);
                        e.printStackTrace();
                    }finally {
                        // Runs after every parsed or failed response here, so the pull-to-refresh
                        // header always resets.
                        lv_Booking.onRefreshComplete();
                    }

                }

                @Override
                public void onFailure(String content) {
                    PromtTools.closeProgressDialog();
                    PromtTools.showToast(mContext, content);
                    // On a network failure the adapter is redrawn from the previous carInfo, which
                    // keeps the old rows.
                    adapter.notifyDataSetChanged();
                    lv_Booking.onRefreshComplete();
                }
            });

        } else {
            PromtTools.closeProgressDialog();
        }
    }

    /**
     * Written by a slot's click handler and read by that dialog's onConfirm; because it is a
     * single field, the value sent is the one from the most recently tapped slot.
     */
    String time1 = "";

    /**
     * Each list row is one entry of getYyrqlsit; inside it, one sub-view is added for each uidatas
     * entry whose yyrq equals that row's yyrq.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            
            return carInfo != null ? carInfo.getYyrqlsit().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            
            return carInfo.getYyrqlsit().get(position);
        }

        @Override
        public long getItemId(int position) {
            
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;
            if (convertView != null && view instanceof LinearLayout) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(getActivity()
                        .getApplicationContext());
                view = inflater.inflate(R.layout.bookcar_booking_car_item, null);
                holder = new ViewHolder();

                holder.bookingDate = (TextView) view.findViewById(R.id.tv_booking_date);
                holder.showData = (LinearLayout) view.findViewById(R.id.ll_booking_show_data);
                
                // Hides the xin_qi view in every row.
                view.findViewById(R.id.xin_qi).setVisibility(View.INVISIBLE);

                view.setTag(holder);

            }

            String bookingDay = carInfo.getYyrqlsit().get(position).getYyrq();
            // The yyrq string is parsed with the Date(String) constructor, which throws
            // IllegalArgumentException on text it cannot read, then formatted as year, month and
            // day with Chinese unit characters.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String bookingDay_new = sdf.format(new Date(bookingDay));
            final String DisplayWeek = carInfo.getYyrqlsit().get(position).getDisplayWeek();
            holder.bookingDate.setText(bookingDay_new + "  " + DisplayWeek);

            // Matching is exact string equality on yyrq, so every slot whose date text differs
            // even slightly from the row's text is left out of that row.
            for (int i = 0; i < carInfo.getUidatas().size(); i++) {

                if (carInfo.getUidatas().get(i).getYyrq().equals(bookingDay)) {

                    View subView = View.inflate(getActivity().getApplicationContext(),
                            R.layout.bookcar_booking_car_item_sub, null);
                    TextView tv_date = (TextView) subView.findViewById(R.id.tv_date);
                    TextView tv_flag = (TextView) subView.findViewById(R.id.tv_flag);
                    final Button bt_yuyue = (Button) subView.findViewById(R.id.bt_yuyue);

                    String bookingTime = carInfo.getUidatas().get(i).getXnsd();
                    String carNum = carInfo.getUidatas().get(i).getSL();

                    // The state block below sits inside this loop and runs once per xnsdlist
                    // entry; each pass sets the same texts and a fresh listener, so the last
                    // listener set is the one kept.
                    for (int j = 0; j < carInfo.getXnsdlist().size(); j++) {
                        if (bookingTime.equals(carInfo.getXnsdlist().get(j).getXnsd())) {
                            String time = carInfo.getXnsdlist().get(j).getXnsdName();
                            tv_date.setText(time);

                        }

                        // A slot is in one of three states: already booked (IsBpked) with a
                        // disabled button, SL equal to "0" with a disabled button, or open with a
                        // click listener; tv_flag shows SL in all three.
                        if (carInfo.getUidatas().get(i).getIsBpked()) {
                            bt_yuyue.setText("已约");
                            tv_flag.setText(carNum);
                            bt_yuyue.setEnabled(false);
                            bt_yuyue.setTextColor(Color.BLACK);
                        } else {
                            if (carNum.equals("0")) {
                                bt_yuyue.setText("无");
                                tv_flag.setText(carNum);
                                bt_yuyue.setEnabled(false);
                                bt_yuyue.setTextColor(Color.BLACK);
                            } else {
                                tv_flag.setText(carNum);
                                bt_yuyue.setText("预约");
                                bt_yuyue.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Reads the time back from the sibling tv_date, which
                                        // requires the sub layout's button to sit directly inside
                                        // a RelativeLayout, or the cast throws.
                                        TextView tv_date = (TextView) (((RelativeLayout) v
                                                .getParent()).findViewById(R.id.tv_date));
                                        String time = tv_date.getText().toString().trim();

                                        // Maps the shown name back to its xnsd; if several entries
                                        // share the name the last one wins, and if none match
                                        // time1 keeps its earlier value.
                                        for (int i = 0; i < carInfo.getXnsdlist().size(); i++) {
                                            if (time.equals(carInfo.getXnsdlist().get(i).getXnsdName())) {
                                                time1 = carInfo.getXnsdlist().get(i).getXnsd();
                                            }
                                        }

                                        String dcontent = "日期:" + bookingDay_new + "时段:" + time;
                                        AppTipDialog tipDialog = new AppTipDialog(getActivity(), "您确定要预约该考试？", dcontent);
                                        tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

                                            @Override
                                            public void onConfirm() {
                                               
                                                // Sends the formatted date text, not the raw yyrq
                                                // value, as the yyrq parameter.
                                                confirmBook(bookingDay_new,time1);

                                            }

                                            @Override
                                            public void onCancle() {

                                            }
                                        });
                                        tipDialog.show();
                                    }
                                });
                            }
                        }
                    }

                    // Sub-views are only added to showData, never removed in this method.
                    holder.showData.addView(subView);

                }
            }

            return view;
        }
    }

    /**
     * Books one slot for the stored KMID and xxzh with needjzc fixed at "0"; the list is reloaded
     * only when the server returns code "0".
     */
    private void confirmBook(final String yyrq, String xnsd) {
        String url = PreferenceUtils.getBookUrl() + "/Exam/KsYyAdd?";
        PreferenceUtils.getXxzh();
        
        String  examType = String.valueOf(BCGlobalParams.KMID);    //考试类型

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("yyrq", yyrq);
        params.put("xnsd", xnsd);
        params.put("zip", "true");
        params.put("examType",examType );

        params.put("needjzc", "0");
        params.put("xxzh", PreferenceUtils.getXxzh());

        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {

                try {
                    JSONObject json_data = JsonHelper.loadJSON(content);

                    String code = JsonHelper.getString(json_data, "code");
                    String message = JsonHelper.getString(json_data, "message");
                    if ("0".equals(code)) {
                        PromtTools.showToast(mContext, "预约成功");
                        MobclickAgent.onEvent(mContext, "约考成功");
                        getDataList(null);
                        // After a booking the host is told to refresh with the value 1, in
                        // addition to this fragment reloading its own list.
                        dataChanged.refreshData(1);
                    } else {
                        MobclickAgent.onEvent(mContext, "约考失败");
                        PromtTools.showToast(mContext, "预约失败:" + message);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(String content) {
                // A network failure only shows a toast; the list is not reloaded.
                PromtTools.showToast(mContext, "预约失败" + content);
                
            }
        });

    }
    
    private Timer timer;
    /**
     * Held in seconds; each tick adds 1, and each successful getServerTime overwrites it.
     */
    private long serviceTime = 0;
    /**
     * Counts every answer, success or failure, but only a failure retries while the count stays
     * above 0; five failures in a row decrement it 4, 3, 2, 1, 0, which makes five requests in
     * all.
     */
    private int getTimeCount = 5; // 获取服务器时间最多请求5次
    private NoticeView noticc_school_time;
    private boolean getTimeOk = false;
    // 计时器响应
    private class TimeTask extends TimerTask {
        // 计时器响应接收
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    long mobletime = System.currentTimeMillis() / 1000;
                    serviceTime = serviceTime + 1;
                    // s is phone seconds minus server seconds: phone 1000 and server 990 give s =
                    // 10, shown as the server being 10 seconds slow; s of -5 has its minus
                    // stripped and shows 5 seconds fast, and s of 0 takes the fast wording.
                    long s = mobletime - serviceTime;
                    Date date = new Date(serviceTime * 1000);

                    String dateStr = TimeRender.fomateDate(
                            "yy-MM-dd HH:mm:ss", date);

                    String sStr = "" + s;
                    String es = "(比手机时间快" + sStr.replace("-", "") + "秒)";
                    if (s > 0) {
                        es = "(比手机时间慢" + sStr + "秒)";
                    }
                    noticc_school_time.setNoticeContent("驾校时间:" + dateStr + es);
                    // Until a server time has been received, the line is overwritten with the
                    // failure notice on every tick.
                    if (!getTimeOk) {
                        noticc_school_time.setNoticeContent("无法获取服务器时间");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    private void getServerTime() {
        String url = PreferenceUtils.getBookUrl() + "/api/GetServiceDate";

        // Expects "data" to be a long count of seconds; a response that does not parse leaves
        // getTimeOk unchanged and does not retry.
        AsyRequestData.get(url, getActivity(), new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {
                getTimeCount--;
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    serviceTime = jsonObj.getLong("data");
                    getTimeOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Logger.i(TAG, "getServerTime onFailure:" + content);
                getTimeOk = false;
                getTimeCount--;
                if (getTimeCount > 0) {
                    getServerTime();
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        // Cancelling stops further ticks once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            getDataList(null);  
        }
        isFirst = false;
        // Session tracking calls are paired with onPause below and use the context stored in
        // onCreateView.
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }
    
    private void showBaseUrlNull() {
        String title = "无没获取信息!\n 请退出重试或重新绑定学习号，再试";
        AppTipDialog tipDialog = new AppTipDialog(getActivity(), title);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                
            }
        });
        tipDialog.show();
    }

    AppVertifyDialog verifyDialog;
    
    /**
     * 验证码验证
     * 
     * @param message
     */
    protected void showVerify(String message) {
        Logger.i(TAG,"showVerify===============");
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                verifyDialog
                        .submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
                            @Override
                            public void verifySuccess() {
                                getDataList(null);
                            }
                            
                            @Override
                            public void verifyFailed() {
                            }
                        });
            }
            
            @Override
            public void onCancle() {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.show();
    }
    
    /**
     * 企业认证失败过程
     * 
     * @param msg
     */
    public void showAuthoFailure(String msg) {
        AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                
            }
        });
        tipDialog.show();
    }
}
