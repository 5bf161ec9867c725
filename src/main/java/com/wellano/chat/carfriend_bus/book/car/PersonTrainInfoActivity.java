/*
 * Shows a student's training records grouped by day. fillData requests the records and parses them
 * into trainInfo. It then builds dateList from the distinct YYRQ values, newest first, and sets a
 * new adapter. Each list row shows one date with its weekday and adds a sub-row, with car number,
 * time slot and training state, for every record on that date. The request runs on init and again
 * on each pull-to-refresh, and an ad view is attached to the list.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.base.activitys.BaseSchoolActivity;
import com.wellano.chat.carfriend_bus.book.bean.PromiseTrainInfo;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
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
 * 训练详情界面。
 */
public class PersonTrainInfoActivity extends BaseSchoolActivity {
    private final static String TAG = "PersonTrainInfoActivity";


    /**
     * A pull-to-refresh list whose refresh callback re-runs fillData.
     */
    private MyListView lv_train_info;

    /**
     * Distinct YYRQ values in descending string order. Each one is a list row.
     */
    private List<String> dateList;
    /**
     * All parsed records. Each row scans the whole list for records matching its date.
     */
    private List<PromiseTrainInfo> trainInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_person_trian_layout;
    }

    @Override
    protected void findViews() {
        lv_train_info = (MyListView) findViewById(R.id.lv_person_trian_info);
    }

	/*
     * 请求URL：（systemcode）+"/Exam/ListForISExerciseList?"
	 * 请求类型：GET
	 * 参数：ISExercise（空）、xxzh
	 * 成功时 code 为 "0"
	 */
    @Override
    protected void init() {
        lv_train_info.setDividerHeight(0);
        lv_train_info.setBackgroundColor(getResources().getColor(R.color.global_bg));
        setTitle("训练详情");
        // Loads the first data set. setListener hooks the same method to pull-to-refresh.
        fillData();    //填充训练信息数据

        String adShowEventName = "约车训练页面广告展示";
        String adClickEventName = "约车训练页面广告点击";
        // The two event names and the slot key are passed to the ad view, which the list then
        // shows.
        BaiAdview baiAdview = new BaiAdview(this , adShowEventName , adClickEventName, "bookcar_train");
        lv_train_info.setAdView(baiAdview);
    }

    @Override
    protected void setListener() {
        /*---- 下拉刷新 ----*/
        lv_train_info.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Session timing is reported alongside the page start; onPause ends both.
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /*-------- 从指定url获取数据 -------- */
    private void fillData() {
        String url = PreferenceUtils.getBookUrl() + "/Exam/ListForISExerciseList?";
        HashMap<String , String> params = new HashMap<String , String>();
        // ISExercise is sent with an empty value together with xxzh.
        params.put("ISExercise","");  //参数为空
        params.put("xxzh" , PreferenceUtils.getXxzh());
        // Every path below closes this dialog and ends the refresh indicator, so neither stays
        // visible after a response or failure.
        PromtTools.showProgressDialog(PersonTrainInfoActivity.this);
        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                lv_train_info.onRefreshComplete();
                PromtTools.closeProgressDialog();
                Logger.i(TAG, json);
                try {
                    Logger.i(TAG , json);
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    if ("0".equals(code)) {
                        // JsonService parses the whole response. A null result means the student
                        // has no records, and a toast says so.
                        trainInfo = JsonService.getPromiseJsonData(json, getApplicationContext());
                        if (trainInfo != null) {
                            // Example: YYRQ values "B", "A", "B" become the set {A, B}, which
                            // getDate sorts to [A, B]. getSortData then reverses it to [B, A], so
                            // the later string comes first.
                            dateList = getSortData(getDate(trainInfo));   //排序
                            lv_train_info.setAdapter(new TrainInfoAdapter());
                        }else{
                            PromtTools.showToast(mContext , "您没有训练信息");
                        }
                    }else if("111".equals(code)){
                        showVerify(message);
                    }else{
                        showAuthoFailure(message);
                    }
                } catch (Exception e) {
                    lv_train_info.onRefreshComplete();
                    PromtTools.closeProgressDialog();
                    PromtTools.showToast(mContext, R.string.net_error);
                }
            }
            @Override
            public void onFailure(String str) {
                lv_train_info.onRefreshComplete();
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext , str);
            }
        });
    }

    /* ---------- 获取预约日期 ---------- */
    private List<String> getDate(List<PromiseTrainInfo> pcis) {
        // The HashSet removes duplicate dates, but its order is undefined, hence the sort below.
        Set<String> dataSet = new HashSet<String>();		//创建不重复无序Set集合
        List<String> dataList = new ArrayList<String>();		//创建List基本类型集合
        for (PromiseTrainInfo pci : pcis) {
            dataSet.add(pci.getYYRQ());
        }
        Iterator<String> keys = dataSet.iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            dataList.add(key);
        }
        // Dates are sorted as plain strings, so the order is chronological only if the YYRQ format
        // sorts that way.
        Collections.sort(dataList);				//排序
        // With an empty record list this get(0) throws, and the caller's catch turns that into the
        // network-error toast.
        Logger.i(TAG ,  dataList.get(0));
        return dataList;
    }
    /*
	 * 数据降序排列
	 */
    private List<String> getSortData(List<String> dataList) {
        List<String> dataSortList = new ArrayList<String>();
        // Copies the list from the last element back to the first, turning ascending order into
        // descending.
        for (int i = dataList.size()-1; i >= 0; i--) {
            dataSortList.add(dataList.get(i));
        }
        return dataSortList;
    }

    /*---------- listView的adapter ----------*/
    private class TrainInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per distinct date.
            return dateList.size();
        }

        @Override
        public Object getItem(int position) {
            return dateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder = null;
            // v is still null at this check, so the condition is false and each call inflates a
            // fresh row. That is also why the sub-rows added below never pile up on a reused view.
            if (convertView != null && v instanceof LinearLayout) {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                v = inflater.inflate(R.layout.bookcar_person_train_item, null);
                holder = new ViewHolder();
                holder.trianDate = (TextView) v.findViewById(R.id.tv_train_info_date);
                holder.xin_qi = (TextView) v.findViewById(R.id.xin_qi);

                holder.showData = (LinearLayout) v.findViewById(R.id.ll_train_info);
                v.setTag(holder);
            }

            String trainDay = dateList.get(position);
            String bookingDay_new, weekOfDate;
            // The date is formatted as year, month and day joined by the Chinese date characters.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date trainDate = null;
            // Date(String) uses the legacy Date.parse rules, so YYRQ must be in a form it accepts;
            // otherwise IllegalArgumentException is thrown.
            trainDate = new Date(trainDay);
            bookingDay_new = sdf.format(trainDate);

            weekOfDate = TimeRender.getWeekOfDate(trainDate);
            holder.trianDate.setText(bookingDay_new);
            holder.xin_qi.setText("(" + weekOfDate + ")");
            // Every record whose YYRQ equals this row's date adds one sub-row, so a date with
            // three records shows three lines.
            for (int i = 0; i < trainInfo.size(); i++) {
                if (trainInfo.get(i).getYYRQ().equals(trainDay)) {
                    View subView = View.inflate(getApplicationContext(), R.layout.bookcar_person_train_item_sub, null);
                    TextView tv_carnum = (TextView) subView.findViewById(R.id.tv_train_item_carnum);
                    TextView tv_time = (TextView) subView.findViewById(R.id.tv_train_item_time);
                    TextView tv_exercise = (TextView) subView.findViewById(R.id.tv_train_item_exercise);

                    String time = trainInfo.get(i).getDTNAME();
                    String exercise = trainInfo.get(i).getSFXL();
                    String carnum = trainInfo.get(i).getCNBH();
                    tv_carnum.setText(carnum);
                    tv_time.setText(time);
                    // SFXL selects the label. "Not trained" and "trained" also center the car
                    // number and label; "not printed" keeps the layout's gravity. Any other value
                    // leaves the label as the layout defines it.
                    if(exercise.equals(BCGlobalParams.PROMISETRAININFO_NOTEXERCISE)){
                        tv_exercise.setText("未训");
                        tv_carnum.setGravity(Gravity.CENTER);
                        tv_exercise.setGravity(Gravity.CENTER);
                    }else if(exercise.equals(BCGlobalParams.PROMISETRAININFO_EXERCISED)){
                        tv_exercise.setText("已训");
                        tv_carnum.setGravity(Gravity.CENTER);
                        tv_exercise.setGravity(Gravity.CENTER);
                    }else if(exercise.equals(BCGlobalParams.PROMISETRAININFO_NOTPRINT)){
                        tv_exercise.setText("未训 (未打印)");
                    }
                    holder.showData.addView(subView);

                }
            }
            return v;
        }
    }
	/*---------- listView的adapter end----------*/

    public static class ViewHolder {
        /**
         * Fields are filled once when a row is inflated and read back from the row's tag.
         */
        TextView trianDate; // 训练日期
        TextView xin_qi;
        LinearLayout showData;
    }
}
