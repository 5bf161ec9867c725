/*
 * Shows a pull-to-refresh list of booking dates, each expanded into time-slot rows with a booking
 * button, and runs the booking flow for a chosen slot. init starts requestCarList, which stores
 * the parsed server answer in carInfo and refreshes MyAdapter, whose getView builds every date row
 * and its slot rows. A slot click either opens SelectedCarActivity or calls getCars, whose confirm
 * dialog leads to submitBook and then showBookOk. The shared fields clikable, time, time1 and
 * car_number carry state from the click to the later requests, and type, sfmn and tcqy come from
 * the fragment arguments. Across the requests, code "0" means success, "111" opens the
 * verification dialog and "110" starts rebinding.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.wellano.chat.carfriend_bus.book.bean.CarNumInfo;
import com.wellano.chat.carfriend_bus.book.bean.UIDatas;
import com.wellano.chat.carfriend_bus.book.bean.Xnsdlist;
import com.wellano.chat.carfriend_bus.book.bean.YyrqList;
import com.wellano.chat.carfriend_bus.book.engine.BookingCarPathUtils;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Lint is silenced because the fragment also has a constructor that takes an Activity.
 */
@SuppressLint("ValidFragment")
public class StudentBookingCarFragment extends Fragment{
    protected static final String TAG = "StudentBookingCarActivity";

    private MyListView lv_Booking;
    private MyAdapter adapter; //适配器
    /**
     * Sent as filters[jlcbh] by getCars and passed to the car picker; ReQuery replaces a null
     * value with an empty string before querying again.
     */
    private String cnbh = "";

    private boolean isFirst = true;

    /**
     * Filled by getCars from the car query answer; only its first entry supplies car_number and
     * the YT value.
     */
    private List<CarNumInfo> carNumList; //车辆编号

    private String pageName = "StudentBookingCarFragment";
    private long serviceTime = 0;
    /**
     * Retry budget for getServerTime: every response, good or failed, takes one off, and a failure
     * retries only while the count is still above zero.
     */
    private int getTimeCount = 5; //获取服务器时间的次数

    /**
     * Car number taken from the first car of the latest getCars answer and placed at the front of
     * the booking params string.
     */
    private String car_number;
    private String type="";
    /**
     * Display name of the clicked slot, read from the slot row's tv_date text; it is shown in the
     * confirm dialog and passed to the car picker.
     */
    private String time = "";
    private String sfmn = "";
    private String tcqy = "";
    /**
     * Slot code matched from the slot name in time; it is sent as filters[xnsd] and used in the
     * booking params.
     */
    String time1 ="";

    //新的json数据
    private BookingCarInfo carInfo;
    private String XLZMC = "";
    /**
     * Guard flag that lets only one booking flow run at a time; a slot click clears it and the
     * later steps set it again.
     */
    private boolean clikable = true;
    /**
     * Request code passed to startActivityForResult when the car picker opens.
     */
    public static final int REQUEST_CODE =1;
    private boolean getTimeOk = false;
    private Activity activity;
    private Timer timer;
    AppVertifyDialog  verifyDialog;
    private DataChanged dataChanged;
    /**
     * Keeps the given Activity so that the callbacks can use it; onAttach fills the field only
     * when it is still null.
     */
    public StudentBookingCarFragment(Activity activity){
        this.activity = activity;
    }

    /**
     * No-argument constructor that the framework needs to re-create the fragment; in this case
     * activity is set later in onAttach.
     */
    public StudentBookingCarFragment(){
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps an Activity passed to the constructor rather than replacing it with the attached
        // one.
        if(this.activity == null){
            this.activity = activity;
        }
        // The host must implement DataChanged; any other host fails here with a
        // ClassCastException.
        try {
            dataChanged = (DataChanged) activity;
        }catch (Exception e){
            throw new ClassCastException(activity.toString()+"must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //加载布局
        View rootView = inflater.inflate(R.layout.bookcar_booking_layout, null);

        //根据id来找到listview控件
        lv_Booking = (MyListView)rootView.findViewById(R.id.lv_Booking);
        // Pull-to-refresh runs the time query again through ReQuery.
        lv_Booking.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                ReQuery();

            }
        });
        Bundle bundle = getArguments();
        // Without arguments, type, sfmn and tcqy keep their empty defaults. tcqy is read only when
        // sfmn is "1", and the same check decides whether each request sends tcqy.
        if(bundle != null){
            type = bundle.getString("type");
            sfmn = bundle.getString("sfmn");
            if(sfmn.equals("1")){
                tcqy = bundle.getString("tcqy");
            }

        }
        // init needs lv_Booking, so it runs only after the list view has been found.
        init();

        return rootView;

    }

    protected void init(){
        // The adapter is set before requestCarList runs, so the query callback always has an
        // adapter to notify.
        adapter = new MyAdapter();
        lv_Booking.setAdapter(adapter);
        lv_Booking.setDividerHeight(0);

        BookingCarPathUtils.getPath(PreferenceUtils.getXxzh(),"", BCGlobalParams.XLID);
        requestCarList(null,type);

        //添加广告
        String adShowEventName =  "约车页面广告展示";
        String adClickEventName = "约车页面广告点击";
        BaiAdview baiAdview =  new BaiAdview(getActivity(),adShowEventName,adClickEventName,"bookcar");
        // The ad view is handed to the custom list view after the first query has started.
        lv_Booking.setAdView(baiAdview);
    }

    /**
     * Refresh path: it sends no extra params, so a verification param added earlier is not sent
     * again.
     */
    private void ReQuery(){
        if(cnbh == null){
            cnbh = "";
        }
        requestCarList(null,type);
    }

    /**
     * 获取车辆信息
     */
    private void getCars(final String day_new, final String XLZMC){

        String url = PreferenceUtils.getBookUrl() +"/KM2/ClYyCars2?";

        Map<String, String> params = new HashMap<String, String>();

        params.put("filters[yyrq]", day_new);
        // time1 must already hold the clicked slot's code, which the slot click handler sets
        // before it calls this method.
        params.put("filters[xnsd]", time1);
        params.put("filters[xxzh]", PreferenceUtils.getXxzh());
        params.put("xxzh", PreferenceUtils.getXxzh());
        Log.e("学员编号","------"+PreferenceUtils.getXxzh());
        params.put("filters[jlcbh]", cnbh);
        params.put("filters[trainType]", type);
        if(sfmn.equals("1")){
            params.put("tcqy", tcqy);
        }

        AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {

                PromtTools.closeProgressDialog();
                JSONObject dataObj = JsonHelper.loadJSON(content);
                String code = JsonHelper.getString(dataObj, "code");
                String text = JsonHelper.getString(dataObj, "message");
                // On code "0" the guard stays closed until a dialog button is pressed; any other
                // code releases it at once.
                clikable = !"0".equals(code);

                if("0".equals(code)){
                    String diolagCoent = "";
                    String YT = null;
                    carNumList = JsonService.getSelectedJsonData(content,getActivity());
                    if(carNumList != null && carNumList.size()>0){
                        car_number = carNumList.get(0).getCNBH();
                        YT	= carNumList.get(0).getYT();
                    }

                    // The dialog text depends on YT of the first car. For YT 8, 9, 10 or 11 it is
                    // that car's JLYXM text with literal backslash-n pairs made into line breaks;
                    // otherwise, or when no YT came back, it is a summary of XLZMC, time and
                    // day_new.
                    if(!TextUtils.isEmpty(YT)){

                        if(YT.equals("8")||YT.equals("9")||YT.equals("10")||YT.equals("11")){
                            diolagCoent =  replaceStr(carNumList.get(0).getJLYXM());
                        }else {
                            diolagCoent = "场内编号：" + XLZMC + "\n时段：" + time + "\n日期：" + day_new;
                        }

                    }else{
                        diolagCoent = "场内编号：" + XLZMC + "\n时段：" + time + "\n日期：" + day_new;
                    }

                    AppTipDialog tipDialog = new AppTipDialog(getActivity(),"约车提醒", diolagCoent);
                    tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
                        @Override
                        public void onConfirm() {
                            // Builds "car.day.slot." with a trailing dot; for car "C7", day text D
                            // and slot code "3" the result is "C7.D.3.".
                            String mparams = car_number + "." + day_new + "." + time1 + "." ;
                            submitBook(mparams);
                            // Both dialog buttons release the guard, so the next slot click can
                            // start a new flow.
                            clikable = true;
                        }

                        @Override
                        public void onCancle() {
                            clikable = true;
                        }
                    });
                    tipDialog.show();

                }else if("111".equals(code)){//需要教练认证码
                    // Verification is needed first; showVerify re-runs the time query once the
                    // code has been accepted.
                    showVerify(text);
                }else if ("110".equals(code)){
                    PromtTools.showToast(getActivity(), text);
                    // Code "110" shows the message and then rebinds the user with the stored
                    // account, password and institution id.
                    String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                    BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(),
                            PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                }else{
                    showAuthoFailure(text);
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(getActivity(), content);
                clikable = true;
            }
        });
    }

    /**
     * 预约
     * @param mparams
     */
    private void submitBook(String mparams) {
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClYyAddByMutil?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jlcbh", "");
        params.put("params", mparams);
        params.put("isJcsdYyMode","5");
        params.put("trainType", type);
        params.put("xxzh", PreferenceUtils.getXxzh());
        AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {

                PromtTools.closeProgressDialog();
                // Malformed JSON, or a missing code or message field, makes getString throw, and
                // that shows the generic network error instead.
                try {
                    JSONObject dataObj = new JSONObject(content);

                    String code = dataObj.getString("code");
                    String msg = dataObj.getString("message");

                    if ("0".equals(code)) {
                        MobclickAgent.onEvent(getActivity(), "约车成功");
                        // The success dialog hides its content area; on failure the trimmed server
                        // message is shown as the content.
                        showBookOk("恭喜，预约成功!", "", false);

                    } else {
                        MobclickAgent.onEvent(getActivity(), "约车失败");
                        if ("111".equals(code)) {// 需要教练认证码
                            showVerify(msg);
                        } else {
                            showBookOk("约车失败", msg.trim(), true);
                        }

                    }

                } catch (Exception e) {
                    PromtTools.showToast(getActivity(), R.string.net_error);
                }

            }

            @Override
            public void onFailure(String content) {

                PromtTools.closeProgressDialog();
                PromtTools.showToast(getActivity(), content);
            }
        });

    }

    /**
     * 展示预约结果
     * @param title
     * @param content
     * @param isShow
     */
    private void showBookOk(String title,String content,boolean isShow) {
        AppTipDialog tipDialog = new AppTipDialog(getActivity(),title, content);
        if(isShow){
            tipDialog.setContent(content);
        }else{
            tipDialog.hideContent();
        }
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The stored XPHF_TYPE value picks the screen: "1" opens TrainingCarActivityNew
                // and any other value opens TrainingCarActivity.
                if(PreferenceUtils.getString("XPHF_TYPE").equals("1")){
                    EventBus.getDefault().post("yiyuequxiao");
                    Intent intent = new Intent(getActivity(),TrainingCarActivityNew.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }else{
                    EventBus.getDefault().post("yiyuequxiao");
                    Intent intent = new Intent(getActivity(),TrainingCarActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        tipDialog.show();
    }

    /**
     * Turns each two-character backslash-n sequence into a real line break; for example the text
     * a\nb, with a literal backslash, becomes "a", a new line and "b". Text without that sequence
     * comes back unchanged.
     */
    public String replaceStr(String strrr){

        if(strrr.indexOf("\\n")!= -1){
            return strrr.replace("\\n", "\n");
        }

        return strrr;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired with onPause so that the time spent on this page
        // is counted.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 获取约车时间
     * @param params
     */
    void requestCarList(HashMap<String, String> params,String type){
        // The type given here replaces the stored one, so later car queries and bookings use the
        // same train type.
        this.type = type;
        PromtTools.showProgressDialog(getActivity(), "数据加载中...");
        // With no network it stops at once and ends the refresh animation, so the pull-to-refresh
        // header does not stay open.
        if (!DeviceUtils.isNetWorkAvailable(getActivity())) {
            PromtTools.closeProgressDialog();
            PromtTools.showToast(getActivity(), "网络未连接");
            lv_Booking.onRefreshComplete();
            return;
        }

        String url = PreferenceUtils.getBookUrl() +"/KM2/ClYyTimeSectionUIQuery2?";
        // An empty book URL means the user has no stored binding info, so a dialog asks them to
        // bind again, and no request is sent.
        if(TextUtils.isEmpty(PreferenceUtils.getBookUrl())){
            PromtTools.closeProgressDialog();
            showBaseUrlNull();
            return;
        }

        PreferenceUtils.getXxzh();

        if(params == null){
            params = new HashMap<String, String>();
        }

        params.put("jlcbh", "");
        params.put("xxzh", PreferenceUtils.getXxzh());
        params.put("trainType",type);
        if(sfmn.equals("1")){
            params.put("tcqy", tcqy);
        }
        // The application context is used for the request, while the toasts and dialogs below use
        // the fragment's activity.
        AsyRequestData.get(url, params, getActivity().getApplicationContext(), new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {

                PromtTools.closeProgressDialog();
                try {
                    JSONObject dataObj = new JSONObject(content);

                    String code = dataObj.getString("code");
                    String msg = dataObj.getString("message");

                    if ("0".equals(code)) {// 正常
                        carInfo  = JsonService.getJsionData(content,getActivity().getApplicationContext());
                        // An empty date list still refreshes the adapter after the toast, so the
                        // rows from the last query are cleared.
                        if(carInfo.getYyrqlsit().size() == 0){
                            Toast.makeText(getActivity(), "您所在驾校未放量！", Toast.LENGTH_LONG).show();
                        }
                        adapter.notifyDataSetChanged();

                    } else if("111".equals(code)){//需要教练认证码
                        showVerify(msg);
                    }else if ("110".equals(code)){
                        PromtTools.showToast(getActivity(), msg);
                        String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                        BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(),
                                PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                    } else {
                        Toast.makeText(
                                getActivity(),
                                msg,
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    PromtTools.showToast(getActivity(), R.string.net_error);
                    e.printStackTrace();
                }finally{
                    lv_Booking.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(getActivity(), "连接超时，请稍后再试！");
                Logger.i(TAG, content);
                // On failure the adapter is notified with the carInfo it already had, so the rows
                // from the last good answer stay on screen.
                adapter.notifyDataSetChanged();
                lv_Booking.onRefreshComplete();
            }
        });

    }

    /**
     * 获取服务器信息
     */
    private void getServerTime(){
        String url = PreferenceUtils.getBookUrl() + "/api/GetServiceDate";

        AsyRequestData.get(url, getActivity().getApplicationContext(), new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {
                getTimeCount--;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    serviceTime = jsonObject.getLong("data");
                    // The value is taken as a seconds timestamp; TimeTask later multiplies it by
                    // 1000 to build a Date.
                    getTimeOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Logger.i(TAG, "getServerTime onFailure:"+content);
                getTimeOk = false;
                getTimeCount--;
                // With the starting count of 5, at most five requests go out in a row of failures.
                if(getTimeCount>0){
                    getServerTime();
                }
            }
        });
    }

    /**
     * Shown when no book URL is stored; the confirm button only closes the dialog.
     */
    private void showBaseUrlNull() {
        String title = "无没获取信息!\n 请退出重试或重新绑定学习号，再试";
        AppTipDialog tipDialog = new AppTipDialog(getActivity(),title);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        tipDialog.show();
    }

    //定时任务
    private class TimeTask extends TimerTask{

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                try {
                    long mobletime = System.currentTimeMillis()/1000;
                    // Advances the cached server time by one second for each tick.
                    serviceTime = serviceTime + 1;
                    // s is phone seconds minus server seconds; s = 3725 splits into 5 seconds, 2
                    // minutes and 1 hour below, with absolute values so that a negative gap gives
                    // the same parts.
                    long s = mobletime - serviceTime;
                    String diffTime = "";

                    Date date = new Date(serviceTime*1000);
                    String time = TimeRender.fomateDate("yy-MM-dd HH:mm:ss", date);

                    diffTime = s+"";

                    int se = (int) Math.abs(s%60);
                    int mi = (int) Math.abs((s/60)%60);
                    int hr = (int) Math.abs((s/60/60))%60;

                    if (se != 0) {

                        String fastTime = "(比手机时间快" + se +"秒)";

                        if(mi != 0 ){
                            fastTime = "(比手机时间快"+mi+"分"+se+"秒)";
                            if(hr != 0){
                                fastTime = "(比手机时间快"+hr+"时"+mi+"分"+se+"秒)";
                            }
                        }
                    }

                    if (s>0 && se != 0) {

                        String slowTime = "(比手机时间慢" + se +"秒)";

                        if(mi != 0 ){
                            slowTime = "(比手机时间慢"+mi+"分"+se+"秒)";
                            if(hr != 0){
                                slowTime = "(比手机时间快"+hr+"时"+mi+"分"+se+"秒)";
                            }
                        }

                    }

                    boolean timeOk = getTimeOk;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
    }

    /**
     * Gives one row per booking date in carInfo; each row gets one sub row for every slot of that
     * date.
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return carInfo!=null?carInfo.getYyrqlsit().size():0;
        }

        @Override
        public Object getItem(int position) {

            // Expects carInfo to be non-null; getCount returns 0 while it is null, so the list
            // does not ask for items then.
            return carInfo.getYyrqlsit().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            // 服用旧视图
            if (convertView != null &&view instanceof LinearLayout) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } // 避免重新创建大量对象
            else {
                LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
                // 放置的是一个线性布局
                view = inflater.inflate(R.layout.bookcar_booking_car_item, null);
                holder = new ViewHolder();
                holder.bookingDate = (TextView) view.findViewById(R.id.tv_booking_date);
                holder.xin_qi = (TextView) view.findViewById(R.id.xin_qi);
                holder.showData = (LinearLayout) view.findViewById(R.id.ll_booking_show_data);

                view.setTag(holder);// 把对象挂载在View视图上，已达到缓存的作用（缓存Holder）
            }

            // The server date text is parsed with new Date(String) and shown in the yyyy年MM月dd日
            // form; the raw text is also the key that selects this date's slots.
            String bookingDay = carInfo.getYyrqlsit().get(position).getYyrq();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            final String bookingDay_new = sdf.format(new Date(bookingDay));

            String DisplayWeek = carInfo.getYyrqlsit().get(position).getDisplayWeek();

            holder.bookingDate.setText(bookingDay_new);
            holder.xin_qi.setText(DisplayWeek);

            // Only UIDatas entries whose yyrq equals this row's raw date text get a sub row, and
            // each matching entry adds exactly one.
            for (int i = 0 ; i<carInfo.getUidatas().size();i++){
                if(carInfo.getUidatas().get(i).getYyrq().equals(bookingDay)){
                    View subView = View.inflate(getActivity().getApplicationContext(), R.layout.bookcar_booking_car_item_sub,null);
                    TextView tv_date = (TextView) subView.findViewById(R.id.tv_date);
                    TextView tv_flag = (TextView) subView.findViewById(R.id.tv_flag);
                    Button bt_yuyue = (Button) subView.findViewById(R.id.bt_yuyue);
                    String bookingTime = carInfo.getUidatas().get(i).getXnsd();
                    final String carNum = carInfo.getUidatas().get(i).getSL();
                    String keshi = carInfo.getUidatas().get(i).getKS();
                    // The slot name is looked up by code in the Xnsdlist; the button state is set
                    // inside this loop, so with an empty Xnsdlist the sub row keeps its layout
                    // defaults.
                    for (int j = 0 ; j<carInfo.getXnsdlist().size();j++){
                        if(bookingTime.equals(carInfo.getXnsdlist().get(j).getXnsd())){
                            String time = carInfo.getXnsdlist().get(j).getXnsdName();
                            tv_date.setText(time);
                        }

                        // Button states: not created gives "未生成" with flag 0, booked gives "已约", a
                        // count SL of "0" gives "无", and any other case gives an active "预约"
                        // button with the KS value as flag.
                        if(carInfo.getUidatas().get(i).isCreate()){

                            if(carInfo.getUidatas().get(i).getIsBpked()){
                                bt_yuyue.setText("已约");
                                tv_flag.setText(keshi);
                                bt_yuyue.setEnabled(false);
                                bt_yuyue.setTextColor(Color.BLACK);
                            }

                            else{
                                if(carNum.equals("0")){
                                    bt_yuyue.setText("无");
                                    tv_flag.setText(keshi);
                                    bt_yuyue.setEnabled(false);
                                    bt_yuyue.setTextColor(Color.BLACK);
                                }

                                else {
                                    tv_flag.setText(keshi);
                                    bt_yuyue.setText("预约");
                                    final int finalI = i;
                                    final ViewHolder finalHolder = holder;
                                    bt_yuyue.setOnClickListener(new View.OnClickListener(){

                                        @Override
                                        public void onClick(View v) {
                                            // Guard so only one booking flow runs at a time. It is
                                            // released by the tip dialog buttons, right after the
                                            // car picker opens, or when the car query fails or
                                            // answers a code other than 0.
                                            if(clikable){
                                                clikable = false;
                                            }else{
                                                return;
                                            }
                                            // The slot name is read from the sibling tv_date,
                                            // which depends on the button being a direct child of
                                            // the sub row's RelativeLayout.
                                            RelativeLayout relativeLayout = (RelativeLayout)v.getParent();
                                            TextView tv_date = (TextView) relativeLayout.findViewById(R.id.tv_date);
                                            time = tv_date.getText().toString().trim();
                                            String xinqi = finalHolder.xin_qi.getText().toString();
                                            // Maps the shown slot name back to its code; if names
                                            // repeat, the last match wins.
                                            for (int i = 0  ; i < carInfo.getXnsdlist().size() ; i++){
                                                if(time.equals(carInfo.getXnsdlist().get(i).getXnsdName())){
                                                    time1 = carInfo.getXnsdlist().get(i).getXnsd();
                                                }
                                            }
                                            // A null, empty or literal "null" XLZMC means no car
                                            // is preset, so the user picks one in
                                            // SelectedCarActivity; otherwise getCars books for the
                                            // preset car.
                                            if(carInfo.getUidatas().get(finalI).getXLZMC() == null ||carInfo.getUidatas().get(finalI).getXLZMC().equals("") || carInfo.getUidatas().get(finalI).getXLZMC().equals("null")){
                                                Intent intent = new Intent(getActivity(),SelectedCarActivity.class);
                                                Logger.i(TAG, "打开选车界面");
                                                Bundle bundle =new Bundle();
                                                bundle.putString("date", bookingDay_new);
                                                bundle.putString("time", time);
                                                bundle.putString("time1", time1);
                                                bundle.putString("cnbh",cnbh);
                                                bundle.putString("xinqi",xinqi);
                                                bundle.putString("type",type);
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent,REQUEST_CODE);
                                                // The guard is released right after the picker
                                                // starts, since no dialog from this fragment is
                                                // waiting for it.
                                                clikable = true;
                                            }
                                            else{
                                                getCars(bookingDay_new,carInfo.getUidatas().get(finalI).getXLZMC());
                                            }
                                        }
                                    });
                                }
                            }
                        }else{
                            bt_yuyue.setText("未生成");
                            tv_flag.setText("0");
                            bt_yuyue.setEnabled(false);
                            bt_yuyue.setTextColor(Color.BLACK);
                        }

                    }

                    // The sub row is appended to this date row's container below the sub rows
                    // added before it.
                    holder.showData.addView(subView);
                }
            }

            return view;// 返回视图
        }

    }


    //需要教练认证码
    protected void showVerify(String message){
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {
                verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
                    @Override
                    public void verifySuccess() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("bbbbb", "xcbphone_api_debug");
                        requestCarList(params,type);
                    }

                    @Override
                    public void verifyFailed() {

                        //无操作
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

    //提示订阅失败
    public void showAuthoFailure(String msg){
        AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
        tipDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment from the default EventBus before its view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Caches a date row's date label, weekday label and the container that holds its slot sub
     * rows.
     */
    public static class ViewHolder {
        TextView bookingDate;
        LinearLayout showData;
        TextView xin_qi;
    }
}
