/*
 * Lists the student's booked training-car sessions and lets each booking be cancelled.
 * requestPromiseCars fetches the bookings and, on success, stores a deduplicated and sorted copy
 * in carInfo, which the inner adapter draws as one row per booking with a cancel button.
 * Pull-to-refresh, a tap on the empty-state image, every resume after the first, and a successful
 * cancel all call it again. Cancelling goes through a confirm dialog and then cancleBook, which
 * reloads the list and notifies the host through DataChanged once the server accepts. The host
 * Activity must implement DataChanged, because onAttach casts it.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.bean.PromiseTrainInfo;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Lint's check is suppressed because the fragment can also receive its host Activity through a
 * constructor argument.
 */
@SuppressLint("ValidFragment")
public class StudentPromiseCarFragment extends Fragment{

    /**
     * Replaced, not updated, on each successful load; it is null until then, and the adapter's
     * count treats null as zero rows.
     */
    private List<PromiseTrainInfo> carInfo; // 预约数据

    /**
     * Holds the distinct booking dates (YYRQ strings) in ascending string order and is rebuilt
     * together with carInfo; getItem reads from this list.
     */
    private List<String> dataList;

    private static final String TAG = " StudentPromiseCarActivity";

    private MyListView lv_promise;

    private ImageView lv_no_promise;

    /**
     * These three are overwritten by each getView call, so they hold the values of the row bound
     * most recently.
     */
    private String qx_chehao;
    private String qx_time;
    private String qx_date;
    private String pageName = "StudentPromiseCarActivity";

    private MyAdapter adapter;
    AppVertifyDialog verifyDialog;

    private DataChanged dataChanged;

    /**
     * Lets onResume skip a reload on the first resume, because onCreateView has already started
     * one through init.
     */
    private boolean isFirst = true;

    private Activity activity;

    public StudentPromiseCarFragment(){
    }

    /**
     * Keeps the given Activity so that onAttach does not replace it; this field is also the
     * Activity passed to the account-rebinding call in requestPromiseCars.
     */
    public StudentPromiseCarFragment(Activity a){
        this.activity = a;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(this.activity == null){
            this.activity = activity;
        }
        // Throws ClassCastException if the host does not implement DataChanged; the result is
        // notified after each successful cancel.
        dataChanged = (DataChanged) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookcar_promise_car_layout1, null);
        lv_promise = (MyListView)view.findViewById(R.id.lv_promise);
        lv_no_promise = (ImageView) view.findViewById(R.id.lv_no_promise);
        // init needs both views already looked up, because it sets the adapter and starts a
        // request whose callback toggles both views.
        init();
        setListener();
        return view;
    }

    protected void init(){
        adapter = new MyAdapter();
        lv_promise.setAdapter(adapter);
        lv_promise.setDividerHeight(0);
        // Both requestPromiseCars callbacks close this dialog; pull-to-refresh calls the request
        // without opening one.
        PromtTools.showProgressDialog(getActivity(), "信息加载中..");
        requestPromiseCars();
    }

    protected void setListener(){

        lv_promise.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestPromiseCars();
            }
        });

        // The empty-state image doubles as a retry button that shows the progress dialog before
        // reloading.
        lv_no_promise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromtTools.showProgressDialog(getActivity(), "信息加载中..");
                requestPromiseCars();
            }
        });
    }

    @Override
    public void onResume() {
        if(!isFirst){
            requestPromiseCars();
        }
        isFirst = false;
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName); //保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Collects the distinct YYRQ values through a HashSet, which loses their order, and then sorts
     * them as plain strings; for example, YYRQ values A, B, A give [A, B].
     */
    private List<String> getDate(List<PromiseTrainInfo> pcis){
        Set<String> dataSet = new HashSet<String>();
        List<String> dataList = new ArrayList<String>();
        for(PromiseTrainInfo pci : pcis){
            dataSet.add(pci.getYYRQ());
        }
        Iterator<String> keys = dataSet.iterator();
        while(keys.hasNext()) {
            String key = (String) keys.next();
            dataList.add(key);
        }
        Collections.sort(dataList);
        return dataList;
    }

    /**
     * Drops duplicates as PromiseTrainInfo's equals and hashCode define them, then sorts by its
     * natural ordering; the sort alone sets the row order, since the HashSet pass scrambles it.
     */
    private List<PromiseTrainInfo> getCollection(List<PromiseTrainInfo> p){
        List<PromiseTrainInfo> list = new ArrayList<PromiseTrainInfo>();
        Set<PromiseTrainInfo> dataSet = new HashSet<PromiseTrainInfo>();
        for(PromiseTrainInfo pci : p){
            dataSet.add(pci);
        }
        Iterator<PromiseTrainInfo> keys = dataSet.iterator();
        while(keys.hasNext()) {
            PromiseTrainInfo key = (PromiseTrainInfo) keys.next();
            list.add(key);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Each row is inflated fresh on every getView call and convertView is never reused; the row
     * count comes from carInfo.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return carInfo != null ? carInfo.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.bookcar_promise_car_item, null);

            TextView bookingDate = (TextView)view.findViewById(R.id.tv_promise_date);
            TextView xin_qi = (TextView)view.findViewById(R.id.xin_qi);
            LinearLayout showData = (LinearLayout)view.findViewById(R.id.ll_promise_show_data);
            Button bt_yuyue = (Button)view.findViewById(R.id.bt_yuyue);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // YYRQ is parsed with the Date(String) constructor, so it must be in a form that
            // constructor accepts, or getView throws IllegalArgumentException.
            Date trainDate = new Date(carInfo.get(position).getYYRQ());
            final String bookingDay_new = sdf.format(trainDate);
            String weekOfDate = TimeRender.getWeekOfDate(trainDate);

            bookingDate.setText(bookingDay_new);
            xin_qi.setText(weekOfDate);
            bt_yuyue.setText("取消");

            // For four-digit years the formatted day has 11 characters (4+1+2+1+2+1), so start is
            // 11 - 5 = 6 and qx_date keeps the trailing MM月dd日 part; the length check only guards
            // shorter strings.
            int start = 0;	//截取月份日期
            if(bookingDay_new.length()>4){
                start = bookingDay_new.length() -5;
            }
            qx_date = bookingDay_new.substring(start, bookingDay_new.length());

            // Each row gets one sub-view showing the time-slot name and car number, added to the
            // row's container.
            View subView = View.inflate(getActivity().getApplicationContext(), R.layout.bookcar_promise_car_item_sub, null);
            TextView tv_date = (TextView)subView.findViewById(R.id.tv_date);
            TextView tv_carnum = (TextView)subView.findViewById(R.id.tv_flag);

            String dtname = carInfo.get(position).getDTNAME();
            final String time1 = carInfo.get(position).getXNSDNAME();
            Logger.i(TAG, time1);
            final String carNum = carInfo.get(position).getCNBH();
            final String jlcbh = carInfo.get(position).getJLCBH();
            final String xnsd = carInfo.get(position).getXNSD();
            Logger.i(TAG, xnsd);
            tv_date.setText(time1);
            tv_carnum.setText(carNum);

            qx_time = time1;
            qx_chehao = carNum;
            bt_yuyue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tipContent = "你确定要取消" + bookingDay_new + " " + time1 + "的车吗?";
                    AppTipDialog tipDialog = new AppTipDialog(getActivity(), "取消预约", tipContent);
                    tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
                        @Override
                        public void onConfirm() {
                            // The cancel key joins the stored account, JLCBH, the formatted
                            // booking day and XNSD with dots and ends in a trailing dot;
                            // cancleBook also sends the account separately as xxzh.
                            String mparams = PreferenceUtils.getXxzh() + "." + jlcbh + "." + bookingDay_new + "." + xnsd + ".";
                            cancleBook(mparams);
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
                    tipDialog.show();
                }
            });

            showData.addView(subView);
            return view;
        }
    }


    /**
     * On code "0" it shows a toast, reloads the list and calls refreshData(0) on the host; any
     * other code shows the server's message. A reply that lacks a code or message, or is not JSON,
     * shows the network-error toast.
     */
    private void cancleBook(String mparams){
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClyyDelete?";
        String xxzh = PreferenceUtils.getXxzh();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("params", mparams);
        params.put("xxzh", xxzh);
        Logger.i(TAG, "cancleBook url:");
        Logger.i(TAG, "cancleBook xxzh:" + xxzh);
        AsyRequestData.get(url, params, getActivity().getApplicationContext(),
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void processData(String content) {
                        try{
                            JSONObject dataObj = new JSONObject(content);
                            String code = dataObj.getString("code");
                            String message = dataObj.getString("message");
                            if("0".equals(code)){
                                PromtTools.showToast(getActivity(), "取消成功");
                                requestPromiseCars();
                                dataChanged.refreshData(0);
                            }else{
                                PromtTools.showToast(getActivity(), message);
                            }
                        }catch(Exception e){
                            PromtTools.showToast(getActivity(), R.string.net_error);
                        }

                    }

                    @Override
                    public void onFailure(String content) {
                        PromtTools.showToast(getActivity(), content);
                    }
                });
    }

    /**
     * Loads the bookings with ISExercise=0 for the stored account. Code 0 rebuilds dataList and
     * carInfo and swaps in a new adapter, or shows the empty-state image when nothing comes back.
     * Code 111 opens the verification dialog, 110 rebinds the account with the stored school
     * password and jgid, and any other code shows the message in a dialog.
     */
    void requestPromiseCars(){
        String url = PreferenceUtils.getBookUrl() + "/Exam/ListForISExerciseList?";
        String xxzh = PreferenceUtils.getXxzh();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ISExercise", "0");
        params.put("xxzh", xxzh);
        AsyRequestData.get(url, params, getActivity(),
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void processData(String content) {
                        PromtTools.closeProgressDialog();
                        try{
                            JSONObject dataObj = new JSONObject(content);
                            String code = dataObj.getString("code");
                            String msg  = dataObj.getString("message");
                            if("0".equals(code)){
                                carInfo = JsonService.getPromiseJsonData(content, getActivity());
                                if(carInfo != null && carInfo.size() > 0){
                                    dataList = getDate(carInfo);
                                    carInfo = getCollection(carInfo);
                                    // A new adapter is set instead of notifying the old one, so
                                    // the list rebinds every row.
                                    adapter = new MyAdapter();
                                    lv_promise.setAdapter(adapter);
                                    lv_promise.setVisibility(View.VISIBLE);
                                    lv_no_promise.setVisibility(View.GONE);
                                }else{
                                    lv_no_promise.setVisibility(View.VISIBLE);
                                    lv_promise.setVisibility(View.GONE);
                                }
                            }else if("111".equals(code)){
                                showVerify(msg);
                            }else if("110".equals(code)){
                                PromtTools.showDebugToast(getActivity(), msg);
                                String url = PreferenceUtils.getBookUrl()+ "/Student/setbadingstuinfo";
                                // Uses the activity field, which holds the constructor argument
                                // when one was given, rather than getActivity().
                                BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(), PreferenceUtils
                                        .getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                            }else{
                                showAuthoFailure(msg);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            PromtTools.showToast(getActivity(), R.string.net_error);
                        }finally{
                            PromtTools.closeProgressDialog();
                            // Ends the pull-to-refresh state on every processData outcome, parse
                            // errors included.
                            lv_promise.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(String content) {
                        PromtTools.closeProgressDialog();
                        PromtTools.showToast(getActivity(), content);
                        lv_promise.onRefreshComplete();
                    }
                });
    }

    /**
     * Shows a verification-code dialog titled with the server message. On confirm it submits the
     * code with callbacks that are empty for both success and failure, so the list is not reloaded
     * afterwards; on cancel it dismisses the dialog.
     */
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
     * Shows the message in a tip dialog whose confirm listener is empty.
     */
    public void showAuthoFailure(String msg){
        AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
        tipDialog.show();
    }

}
