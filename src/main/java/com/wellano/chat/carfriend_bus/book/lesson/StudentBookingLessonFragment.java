/*
 * Shows a student the lesson slots for the current subject and lets them book one. init first asks
 * the server which subject is bookable and stores it in BCGlobalParams, then getDataList loads the
 * slots into lessonInfo, which MyAdapter turns into rows with a booking button. Pressing that
 * button opens a dialog of days, and confirming it calls confirmBook, which tells the host
 * activity and reloads the list. Separately, a Timer ticks every second to keep a server clock
 * running in the notice view, seeded once by getServerTime. Replies coded "0" succeed, "111" open
 * a verification dialog, "110" rebind the user, and any other code shows a failure tip that closes
 * the activity.
 */
package com.wellano.chat.carfriend_bus.book.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.book.bean.LessonBean;
import com.wellano.chat.carfriend_bus.book.bean.YYSKBean;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.custom.CustomDialog;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学员约课主界面
 */
@SuppressLint("ValidFragment")
public class StudentBookingLessonFragment extends Fragment {

    /**
     * Created in init; notified after each list load so rows are rebuilt from lessonInfo.
     */
    private MyAdapter adapter;
    /**
     * Null until the first successful query, which the adapter treats as zero rows; replaced
     * wholesale by each later load.
     */
    private List<YYSKBean> lessonInfo;
    protected static final String TAG = "StudentBookingLessonActivity";
    private Context mContext;

    private MyListView lv_Booking;
    private NoticeView noticc_school_time;

    /**
     * The host activity cast in onAttach; confirmBook calls it after a successful booking.
     */
    private DataChanged dataChanged;

    /**
     * Started in onCreateView and cancelled in onDestroy so the ticking task stops with the
     * fragment.
     */
    private Timer timer;

    /**
     * Lets onResume skip the first resume, because init already starts a load then.
     */
    private boolean isFirst = true;

    /**
     * Server clock in seconds: seeded by getServerTime and then advanced by one on every timer
     * tick.
     */
    private long serviceTime = 0L;
    /**
     * Attempts left for fetching the server time; each reply, success or failure, uses one.
     */
    private int getTimeCount = 5;
    /**
     * Set only when a time reply parses; while false the notice shows that the server time is
     * unavailable.
     */
    private boolean getTimeOk = false;
    /**
     * Kept as a field so the listener created inside showVerify can dismiss or submit through it.
     */
    AppVertifyDialog verifyDialog;

    /**
     * Points to the day list of the dialog opened most recently; the confirm buttons read their
     * days back from it.
     */
    private LinearLayout bl_dialog_ll;

    /**
     * Used for rebinding calls; may be supplied through the constructor or filled in by onAttach.
     */
    private Activity activity;


    /**
     * Required by the framework to recreate the fragment; activity is then set in onAttach.
     */
    public StudentBookingLessonFragment(){
    }

    /**
     * Stores the given activity early; onAttach keeps it and does not overwrite it.
     */
    public StudentBookingLessonFragment(Activity act){
        activity=act;
    }

    /**
     * Requires the host to implement DataChanged; any other host makes this throw a
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(this.activity == null){
            this.activity = activity;
        }
        try {
            dataChanged=(DataChanged)activity;
        }catch(Exception e){
            throw new ClassCastException(activity.toString()+"must implement OnArticleSelectedListener");
        }
    }

    /**
     * Builds the view, starts the clock and the first time fetch, then runs init, which starts the
     * data loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext =getActivity();
        View bookingLayout=inflater.inflate(R.layout.bookcar_booking_layout,null);
        noticc_school_time=(NoticeView) bookingLayout.findViewById(R.id.book_notice);
        noticc_school_time.setVisibility(View.VISIBLE);
        noticc_school_time.setHeightWrapText();
        noticc_school_time.hideIcons();
        // A zero delay makes the first tick fire at once, so the notice shows text before any
        // server reply arrives.
        timer=new Timer();
        timer.schedule(new TimeTask(), 0, 1000);
        getServerTime();
        lv_Booking=(MyListView)bookingLayout.findViewById(R.id.lv_Booking);
        init();
        return bookingLayout;
    }

    //初始化各个参数
    protected void init() {
        // Sets up the list, asks the server for the bookable subject, and attaches an ad view to
        // the list.
        adapter =new MyAdapter();
        lv_Booking.setAdapter(adapter);
        lv_Booking.setDividerHeight(0);
        // Pull-to-refresh reloads the slots with the subject already stored.
        lv_Booking.setonRefreshListener(new MyListView.OnRefreshListener(){
            public void onRefresh() {
                Logger.e(TAG, "onRefresh");
                getDataList(null);
            }
        });

        // Every data entry overwrites the same three globals, so only the last entry's subject is
        // kept; with an empty array the globals keep their earlier values.
        String path= PreferenceUtils.getBookUrl()+"/Student/GetXySkkm?";
        HashMap<String,String> params=new HashMap<>();
        params.put("zip","true");
        params.put("os","an");
        // This dialog is closed by whichever branch below ends the request, or by getDataList when
        // the slot query follows.
        PromtTools.showProgressDialog(getActivity(), "信息加载中..");
        AsyRequestData.get(path, params, mContext,new AsyRequestData.RequestCallback(){
            @Override
            public void processData(String result) {
                JSONObject jsonObjectTrue=null;
                try {
                    jsonObjectTrue=new JSONObject(result);
                    String code =jsonObjectTrue.getString("code");
                    String message=jsonObjectTrue.getString("message");
                    if("0".equals(code)){//返回正确数据
                        JSONArray jsonArray=jsonObjectTrue.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            BCGlobalParams.yykm=jsonObject.getString("yykm");
                            BCGlobalParams.kmmc= jsonObject.getString("kmmc");
                            BCGlobalParams.isbk=jsonObject.getString("isbk");
                        }
                        // When a subject is set, the progress dialog opened above stays up.
                        // getDataList closes it when its own reply arrives.
                        if(!BCGlobalParams.yykm.equals("")){
                            getDataList(null);
                        }else{
                            PromtTools.closeProgressDialog();
                        }
                    }else if("111".equals(code)){
                        PromtTools.closeProgressDialog();
                        showVerify(message);
                    }else if("110".equals(code)){//请求用户重新绑定
                        PromtTools.closeProgressDialog();
                        PromtTools.showDebugToast(getActivity(),message);
                        String binding_path=PreferenceUtils.getBookUrl()+"/Student/setbadingstuinfo";
                        BingUtils.SetUserbinding(activity,binding_path,PreferenceUtils.getXxzh(),PreferenceUtils.getSchoolPwd(),PreferenceUtils.getJgid(),0);
                    }else{
                        showAuthoFailure(message);
                    }
                } catch (Exception e) {
                    PromtTools.closeProgressDialog();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String result) {
                // Network failures only close the dialog and show the message; the list stays as
                // it was.
                PromtTools.closeProgressDialog();
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        });
        String adShowEventName= "约课页面广告展示";
        String adClickEventName = "约课页面广告点击";
        // The two event names label ad show and click events for analytics.
        BaiAdview baiAdview = new BaiAdview(mContext,adShowEventName,adClickEventName,"book_lesson");
        lv_Booking.setAdView(baiAdview);
    }

    //约课服务器访问函数
    void getDataList(HashMap<String,String> params) {
        // The query is skipped, and the dialog closed, only when both the base URL and the subject
        // are empty.
        if(TextUtils.isEmpty(PreferenceUtils.getBookUrl())&&TextUtils.isEmpty(BCGlobalParams.yykm)) {
            PromtTools.closeProgressDialog();
        }else {
            String path=PreferenceUtils.getBookUrl()+"/Student/YySkQuery?";
            // A null map is replaced, so callers may pass null; a given map gains yykm and xxzh
            // here, overwriting keys of the same name.
            if(params==null){
                params=new HashMap<>();
            }
            params.put("yykm",BCGlobalParams.yykm);
            params.put("xxzh", PreferenceUtils.getXxzh());
            AsyRequestData.get(path, params, mContext,new AsyRequestData.RequestCallback(){
                @Override
                public void processData(String result) {
                    Logger.i(TAG, "getDateList onsuccess:\n" + result);
                    // Closes the dialog that init opened, whatever the reply says.
                    PromtTools.closeProgressDialog();
                    try {
                        JSONObject jsonObjectTrue=new JSONObject(result);
                        String code =jsonObjectTrue.getString("code");
                        String message=jsonObjectTrue.getString("message");
                        if("0".equals(code)){

                            // Replaces the whole list; an empty result still refreshes the adapter
                            // so old rows disappear.
                            lessonInfo = JsonService.getBookLessonData(result, getActivity().getApplicationContext());
                            if(lessonInfo.size() == 0){
                                Toast.makeText(getActivity(), "还没有新的课程，请耐心等候", Toast.LENGTH_LONG).show();
                            }
                            adapter.notifyDataSetChanged();
                        }else if("111".equals(code)){
                            showVerify(message);
                        }else if("110".equals(code)){//请求用户重新绑定
                            PromtTools.showToast(mContext, message);
                            String binding_path=PreferenceUtils.getBookUrl()+"/Student/setbadingstuinfo";
                            BingUtils.SetUserbinding(activity,binding_path,PreferenceUtils.getXxzh(),PreferenceUtils.getSchoolPwd(),PreferenceUtils.getJgid(),0);
                        }else{
                            showAuthoFailure(message);
                        }
                    } catch (Exception e) {
                        // Any parse or runtime error here ends up as the same fixed toast.
                        e.printStackTrace();
                        PromtTools.showToast(mContext, "你所在驾校没有放量，请联系驾校！");
                    }finally{
                        // Runs on every outcome so the pull-to-refresh header never stays stuck.
                        lv_Booking.onRefreshComplete();
                    }
                }
                @Override
                public void onFailure(String result) {
                    // Refreshing on failure redraws the rows from whatever lessonInfo already
                    // holds.
                    PromtTools.closeProgressDialog();
                    PromtTools.showToast(mContext, result);
                    adapter.notifyDataSetChanged();
                    lv_Booking.onRefreshComplete();
                }
            });
        }
    }

    //确认预约
    private void confirmBook(String key,String val) {
        // Sends one booking: key becomes qsid, the slot id, and val becomes yyrqxh, the day
        // numbers built by the dialog, such as "123" or "1,3".
        String url=PreferenceUtils.getBookUrl()+"/Student/StuYySkAdd?";
        String xxzh=PreferenceUtils.getXxzh();
        String yykm= BCGlobalParams.yykm;
        HashMap<String,String> params=new HashMap<>();
        params.put("yykm",yykm);
        params.put("yyrqxh",val);
        params.put("qsid",key);
        params.put("zip", "true");
        params.put("xxzh", PreferenceUtils.getXxzh());
        AsyRequestData.get(url, params, mContext,new AsyRequestData.RequestCallback(){
            @Override
            public void processData(String result) {
                try{
                    Logger.i(TAG, "confirmBook content:" + result);
                    org.json.JSONObject jsonobject = JsonHelper.loadJSON(result);
                    String code = JsonHelper.getString(jsonobject, "code");
                    String message = JsonHelper.getString(jsonobject, "message");
                    if("0".equals(code)) {
                        // The host is told first, then the toast and analytics event, then the
                        // list reloads to show the new booking state.
                        dataChanged.refreshData(1);
                        PromtTools.showToast(mContext,"预约成功");
                        MobclickAgent.onEvent(mContext, "约课成功");
                        getDataList(null);
                        getDataList(null);
                    }else {
                        MobclickAgent.onEvent(mContext, "约课失败");
                        PromtTools.showToast(mContext,message);
                    }
                }catch(Exception e){
                }
            }
            @Override
            public void onFailure(String result) {
               PromtTools.showToast(mContext, "预约失败");
            }
        });
    }

    /**
     * Cancelling the timer stops TimeTask from posting further ticks that update this fragment's
     * notice view.
     */
    @Override
    public void onDestroy() {
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Later resumes reload the slots; analytics time tracking runs on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!isFirst){
            getDataList(null);
        }
        isFirst=false;
        MobclickAgent.onResume(mContext);    // 友盟统计 时间统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }


    /**
     * Row views looked up once per inflated row and stored as the row's tag.
     */
    class ViewHolder{

        LinearLayout booklesson_ll;
        TextView booklesson_tv_name;
        Button booklesson_bt_yuyue;
        LinearLayout booklesson_ll_sl;
    }

    /**
     * Turns each lessonInfo entry into a row: a name, one column of dates, one column of counts,
     * and a booking button whose behaviour depends on BCGlobalParams.isbk.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can be shown before the first load
            // finishes.
            return lessonInfo==null?0:lessonInfo.size();
        }
        @Override
        public Object getItem(int position) {
            return lessonInfo.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Each day of the row adds a date view and a count view, and also sets the button's
         * listener and label, so later days overwrite earlier ones.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=null;
            ViewHolder holder ;
            if(convertView!=null && view instanceof LinearLayout){
                view=convertView;
                holder = (ViewHolder)view.getTag();
            }else{
                view=LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.booklesson_list_item, null);
                holder=new ViewHolder();
                holder.booklesson_ll =(LinearLayout)view.findViewById(R.id.booklesson_ll_date);
                holder.booklesson_ll_sl =(LinearLayout)view.findViewById(R.id.booklesson_ll_sl);
                holder.booklesson_tv_name=(TextView)view.findViewById(R.id.booklesson_tv_name);
                holder.booklesson_bt_yuyue=(Button) view.findViewById(R.id.booklesson_bt_yuyue);
                view.setTag(holder);
            }
                // The row title joins the slot name and the time-period name with no separator.
                holder.booklesson_tv_name.setText(lessonInfo.get(position).getQsName()+lessonInfo.get(position).getXnsdName());
                // Any isbk other than "true", ignoring case, takes this branch, where a booking
                // always covers all of the row's days.
                if(!BCGlobalParams.isbk.equalsIgnoreCase("true")) {

                    // The button stays interactive only while each day has a count above zero: a
                    // day with no count disables it, and no later day turns it back on.
                    for (int i = 0; i < lessonInfo.get(position).getQsInfo().size(); i++) {
                        final LessonBean lb = lessonInfo.get(position).getQsInfo().get(i);
                        final String qsid = lessonInfo.get(position).getQsid();
                        TextView tv = new TextView(mContext);
                        tv.setTextSize(14f);
                        tv.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);//wrap_content
                        tv.setLayoutParams(params);
                        tv.setText(lb.getDisplayYyrq());
                        holder.booklesson_ll.addView(tv);
                        TextView sl = new TextView(mContext);
                        sl.setTextSize(14f);
                        sl.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);//wrap_content
                        sl.setLayoutParams(params1);
                        sl.setText(String.valueOf(lb.getSL()));
                        holder.booklesson_ll_sl.addView(sl);
                        if (lb.getSL() > 0) {
                            holder.booklesson_bt_yuyue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Rebuilds the day dialog on each press from the current
                                    // lessonInfo, so it reflects the latest load.
                                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                    View rLayout = getActivity().getLayoutInflater().inflate(R.layout.booklesson_dialog_layout, null);
                                    bl_dialog_ll = (LinearLayout) rLayout.findViewById(R.id.bl_dialog_ll);
                                    for (int i = 0; i < lessonInfo.get(position).getQsInfo().size(); i++) {
                                        View sView = getActivity().getLayoutInflater().inflate(R.layout.booklesson_dialog_date, null);
                                        TextView textView = (TextView) sView.findViewById(R.id.booklesson_date);
                                        ToggleButton btb = (ToggleButton) sView.findViewById(R.id.booklesson_tb);
                                        btb.setTextColor(getActivity().getResources().getColor(R.color.white));
                                        LessonBean lessonbean = lessonInfo.get(position).getQsInfo().get(i);
                                        btb.setTag((i));
                                        textView.setText("第" + (i + 1) + "天：");
                                        btb.setText(lessonbean.getDisplayYyrq());
                                        btb.setTextOn(lessonbean.getDisplayYyrq());
                                        btb.setTextOff(lessonbean.getDisplayYyrq());
                                        // Every day shows as checked and cannot be toggled, so the
                                        // student confirms the whole set of days.
                                        btb.setChecked(true);
                                        btb.setClickable(false);
                                        btb.setTextColor(getResources().getColor(R.color.white));
                                        bl_dialog_ll.addView(sView);
                                    }
                                    builder.setTitle("提示！")
                                            .setContentView(rLayout)
                                            .setNegativeButton("取消",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Joins every day's one-based index with no
                                                            // separator: for three days val is "123".
                                                            String val = "";
                                                            for (int i = 0; i < bl_dialog_ll.getChildCount(); i++) {
                                                                if (i < (bl_dialog_ll.getChildCount())) {
                                                                    val += (i + 1);
                                                                }
                                                            }
                                                            confirmBook(qsid, val);
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();
                                }
                            });
                            // A day marked 1 shows the button as booked and disables it; any other
                            // mark leaves it as bookable.
                            if (lb.getIsBpked_SK() == 1) {
                                holder.booklesson_bt_yuyue.setText("已约");
                                int yied_nocar_color = getResources().getColor(R.color.bookcar_nocar_text);
                                holder.booklesson_bt_yuyue.setTextColor(yied_nocar_color);
                                holder.booklesson_bt_yuyue.setEnabled(false);
                            } else {
                                holder.booklesson_bt_yuyue.setText("预约");
                            }
                        } else {
                            // A zero count for a day disables the button with the no-car colour.
                            holder.booklesson_bt_yuyue.setText("无");
                            int yied_nocar_color = getResources().getColor(R.color.bookcar_nocar_text);
                            holder.booklesson_bt_yuyue.setTextColor(yied_nocar_color);
                            holder.booklesson_bt_yuyue.setEnabled(false);
                        }
                    }
                }else{
                    // Here the student picks days; value holds the largest count seen so far in
                    // this row and decides whether booking is offered.
                    int value = 0;
                    for (int i = 0; i < lessonInfo.get(position).getQsInfo().size(); i++) {
                        final LessonBean lb = lessonInfo.get(position).getQsInfo().get(i);
                        final String qsid=lessonInfo.get(position).getQsid() ;
                        TextView tv = new TextView(mContext);
                        tv.setTextSize(14f);
                        tv.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,0,1f);//wrap_content
                        tv.setLayoutParams(params);
                        tv.setText(lb.getDisplayYyrq());
                        holder.booklesson_ll.addView(tv);
                        // The maximum is a running one, so a day with a positive count enables
                        // booking for the days after it. For counts 0 then 3, the second day sets
                        // value to 3.
                        if(lb.getSL()>value){
                            value = lb.getSL();
                        }
                        TextView sl = new TextView(mContext);
                        sl.setTextSize(14f);
                        sl.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);//wrap_content
                        sl.setLayoutParams(params1);
                        sl.setText(String.valueOf(lb.getSL()));
                        holder.booklesson_ll_sl.addView(sl);
                        // Each day sets the same listener again; they all capture the same row
                        // position and qsid.
                        holder.booklesson_bt_yuyue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                View rLayout = getActivity().getLayoutInflater().inflate(R.layout.booklesson_dialog_layout, null);
                                bl_dialog_ll = (LinearLayout) rLayout.findViewById(R.id.bl_dialog_ll);
                                for (int i = 0; i < lessonInfo.get(position).getQsInfo().size(); i++) {
                                    View sView = getActivity().getLayoutInflater().inflate(R.layout.booklesson_dialog_date, null);
                                    TextView textView = (TextView) sView.findViewById(R.id.booklesson_date);
                                    ToggleButton btb = (ToggleButton) sView.findViewById(R.id.booklesson_tb);
                                    LessonBean lessonbean = lessonInfo.get(position).getQsInfo().get(i);
                                    btb.setTag((i));
                                    textView.setText("第" + (i + 1) + "天：");
                                    btb.setText(lessonbean.getDisplayYyrq());
                                    btb.setTextOn(lessonbean.getDisplayYyrq());
                                    btb.setTextOff(lessonbean.getDisplayYyrq());
                                    // Days not pre-checked by the server cannot be toggled at all;
                                    // pre-checked days can, but the switch below may uncheck or
                                    // lock them.
                                    if (lessonbean.getIsBkCheck()==1) {
                                        btb.setChecked(true);
                                    }else{
                                        btb.setClickable(false);
                                    }
                                    // Added before the switch so that setChecked(false) on a
                                    // pre-checked day turns its text black.
                                    btb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if(isChecked){
                                                buttonView.setTextColor(getResources().getColor(R.color.white));
                                            }else{
                                                buttonView.setTextColor(Color.BLACK);
                                            }
                                        }
                                    });
                                    // A day stays selectable only when it is pre-checked and
                                    // either marked 0 with a positive count or carries a mark
                                    // other than 0, 1 or 2. Marks 1 and 2, and mark 0 with no
                                    // count, leave it unchecked and locked.
                                    switch (lessonbean.getIsBpked_SK()) {
                                        case 0:
                                            if (lessonbean.getSL() > 0) {
                                                btb.setChecked(false);
                                                btb.setTextColor(Color.BLACK);
                                            }else{
                                                btb.setChecked(false);
                                                btb.setClickable(false);
                                            }
                                            break;
                                        case 1:
                                            btb.setChecked(false);
                                            btb.setClickable(false);
                                            break;
                                        case 2:
                                            btb.setChecked(false);
                                            btb.setClickable(false);
                                            break;
                                        default:
                                            break;
                                    }
                                    bl_dialog_ll.addView(sView);
                                }
                                builder.setTitle("提示！")
                                        .setContentView(rLayout)
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Collects the one-based indexes of the checked
                                                        // days, separated by commas: days 1 and 3 checked
                                                        // gives "1,3", and none checked gives an empty
                                                        // string.
                                                        String val = "";
                                                        for (int i = 0; i < bl_dialog_ll.getChildCount(); i++) {
                                                            ToggleButton tb = (ToggleButton) bl_dialog_ll.getChildAt(i).findViewById(R.id.booklesson_tb);
                                                            if(tb.isChecked()){
                                                                if (i < (bl_dialog_ll.getChildCount())) {
                                                                    if(!val.equals("")){
                                                                        val+=",";
                                                                    }
                                                                    val += (i + 1);
                                                                }
                                                            }
                                                        }
                                                        confirmBook(qsid, val);
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                            }
                        });
                        // Only marks 1 and 0 change the button here; any other mark leaves the
                        // label set by an earlier day.
                        if (lb.getIsBpked_SK() == 1) {
                            holder.booklesson_bt_yuyue.setText("已约");
                            int yied_nocar_color = getResources().getColor(R.color.bookcar_nocar_text);
                            holder.booklesson_bt_yuyue.setTextColor(yied_nocar_color);
                            holder.booklesson_bt_yuyue.setEnabled(false);
                        } else if(lb.getIsBpked_SK()==0) {
                            // Uses the running maximum, so a row whose counts are all zero ends up
                            // disabled and showing "无".
                            if (value == 0) {
                                holder.booklesson_bt_yuyue.setText("无");
                                int yied_nocar_color = getResources().getColor(R.color.bookcar_nocar_text);
                                holder.booklesson_bt_yuyue.setTextColor(yied_nocar_color);
                                holder.booklesson_bt_yuyue.setEnabled(false);
                            } else {
                                holder.booklesson_bt_yuyue.setText("预约");
                            }
                        }
                    }
                }
            return view;
        }
    }


    /*** 获取服务器时间*/
    private void getServerTime() {
        // Fetches the server time for the clock. Reading the reply's data as seconds matches
        // TimeTask, which multiplies it by 1000 for a Date.
        String url = PreferenceUtils.getBookUrl() + "/api/GetServiceDate";
        AsyRequestData.get(url,getActivity(),
                new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String result) {
                        // A reply that fails to parse uses up an attempt without retrying and
                        // leaves getTimeOk unchanged.
                        getTimeCount=getTimeCount-1;
                        try {
                            JSONObject json = new JSONObject(result);
                            serviceTime = json.getLong("data");
                            getTimeOk = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        Logger.i(TAG, "getServerTime onFailure:" + result );

                        // Retries only on network failure while attempts remain: starting from 5,
                        // at most five requests are made in a row.
                        getTimeOk = false;
                        getTimeCount=getTimeCount-1;
                        if(getTimeCount>0)
                            getServerTime();
                    }
                }
        );
    }


    //定时器更新 服务器时间
    private class TimeTask extends TimerTask {
        /**
         * Created when TimeTask is built in onCreateView on the main thread, so messages sent from
         * the timer thread run here on the main thread, where views may be touched.
         */
        private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    String es = "";
                    //判断手机时间和服务器时间
                    long mobletime = System.currentTimeMillis() / 1000;
                    // Advances the server clock locally by one second per tick instead of asking
                    // the server again.
                    serviceTime = serviceTime + 1;
                    // Phone seconds minus server seconds: a positive value means the server is
                    // behind. For a phone at 1000 and a server at 990, s is 10 and the text reads
                    // "(比手机时间慢10秒)".
                    long s = mobletime - serviceTime;
                    Date date = null;
                    date = new Date(serviceTime * 1000);
                    String DateString = TimeRender.fomateDate("yy-MM-dd HH:mm:ss", date);
                    // Splits the absolute difference into seconds, minutes and hours; nonzero
                    // parts choose which suffix is built below.
                    int seconds = (int) Math.abs(s % 60);// 秒
                    int minute = (int) Math.abs((s / 60) % 60);// 分
                    int hour = (int) Math.abs(s / 60 / 60) % 60;// 时
                    if (s > 0) {
                        if (seconds != 0) {
                            es = "(比手机时间慢" + seconds + "秒)";
                            if (minute != 0) {
                                es = "(比手机时间慢" + minute + "分" + seconds + "秒)";
                                if (hour != 0) {
                                    es = "(比手机时间慢" + hour + "时" + minute + "分" + seconds + "秒)";
                                }
                            }
                        } else if (minute != 0) {
                            es = "(比手机时间慢" + minute + "分" + seconds + "秒)";
                            if (hour != 0) {
                                es = "(比手机时间慢" + hour + "时" + minute + "分)";
                            }
                        } else if (hour != 0) {
                            es = "(比手机时间慢" + hour + "时)";
                        }
                    } else {
                        if (seconds != 0) {
                            es = "(比手机时间快" + seconds + "秒)";
                            if (minute != 0) {
                                es = "(比手机时间快" + minute + "分" + seconds + "秒)";
                                if (hour != 0) {
                                    es = "(比手机时间快" + hour + "时" + minute + "分" + seconds + "秒)";
                                }
                            }
                        } else if (minute != 0) {
                            es = "(比手机时间快" + minute + "分)";
                            if (hour != 0) {
                                es = "(比手机时间快" + hour + "时" + minute + "分)";
                            }
                        } else if (hour != 0) {
                            es = "(比手机时间快" + hour + "时)";
                        }
                    }
                    noticc_school_time.setNoticeContent("驾校时间:" + DateString + es);
                    // Overwrites the clock text whenever the last time fetch failed or none has
                    // succeeded yet.
                    if (!getTimeOk) {
                        noticc_school_time.setNoticeContent("无法获取服务器时间");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        /**
         * Runs on the timer thread and only posts a message, leaving all view work to the handler.
         */
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 显示验证码输入框
     */
    protected void showVerify(String message) {
        // Opens a verification-code dialog titled with the server message. Confirming submits the
        // code through the dialog, and cancelling dismisses it.
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {
                verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {

                    @Override
                    public void verifySuccess() {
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
     * 显示认证失败
     */
    public void showAuthoFailure(String msg){
        // Shows the server message in a tip dialog; confirming it finishes the host activity, so
        // the student leaves this screen.
        AppTipDialog tipDialog = new AppTipDialog(getActivity(),msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                getActivity().finish();
            }
        });
        tipDialog.show();
    }





}
