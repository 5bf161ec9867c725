/*
 * Shows a schedule screen where the user picks a training date, then a time slot, and goes on to a
 * trainer list. init binds the date grid, the slot grid and two price lists, then calls initData,
 * which fetches the schedule by HTTP GET and refills the shared dateList and timeList. Tapping a
 * date swaps that date's slots into timeList; tapping a slot of TYPE "0" or "4" opens
 * TrainersListActivity with details of the chosen date and slot. Pull-to-refresh calls initData
 * again, and an event whose text is "TrainTimeActivity" closes the screen.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.TrainDateAdapter;
import com.wellano.chat.carfriend_bus.adapter.TrainTimeAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.MyListview;
import com.wellano.chat.carfriend_bus.view.SwipeRefreshView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TrainTimeActivity extends BaseFragmentActivity {

    private Intent intent;
    private SwipeRefreshView swipeRefreshView;
    private String type;
    private GridView gridview_date;
    private GridView gridview_time;
    private TrainDateAdapter dateAdapter;
    private TrainTimeAdapter timeAdapter;
    /**
     * Request parameters, rebuilt from scratch on each initData call so an earlier tcqy cannot
     * carry over.
     */
    private Map<String, String> params;
    private List<TrainTimeBean.DataBean.YyBean> dateList;
    /**
     * One list instance for the whole screen: the slot grid's adapter is built on it and it is
     * only cleared and refilled, never replaced.
     */
    private List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> timeList;
    private MyListview lv_price1;
    private TrainTimePriceAdapter priceAdapter1;
    private MyListview lv_price2;
    private TrainTimePriceAdapter priceAdapter2;
    /**
     * Index in dateList of the last tapped date; starts at 0 and decides which slots are shown and
     * which date goes into the intent.
     */
    private int pos;
    /**
     * When this is "1", tcqy is read from the intent, sent with the request and passed on to the
     * next screen.
     */
    private String sfmn;
    private String tcqy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_time;
    }

    @Override
    protected void findViews() {
        gridview_date = (GridView) findViewById(R.id.gridview_date);
        gridview_time = (GridView) findViewById(R.id.gridview_time);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        lv_price1 = (MyListview) findViewById(R.id.lv_price1);
        lv_price2 = (MyListview) findViewById(R.id.lv_price2);

        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        //设置下拉刷新按钮的大小
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshView.setDistanceToTriggerSync(50);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs initData later on the UI thread through the view's message queue, not
                // inside the listener call itself.
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    protected void init() {
        setTitle("选择训练条件");
        type = getIntent().getStringExtra("type");
        sfmn = getIntent().getStringExtra("sfmn");
        // The caller must supply sfmn, because equals is called on it directly.
        if(sfmn.equals("1")){
            tcqy = getIntent().getStringExtra("tcqy");
        }
        // The null checks build each list and adapter only once; the adapter keeps the list it was
        // built with until setData gives it another.
        if (dateList == null) {
            dateList = new ArrayList<>();
        }
        if (dateAdapter == null) {
            dateAdapter = new TrainDateAdapter(this, dateList);
        }
        gridview_date.setAdapter(dateAdapter);
        gridview_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Highlights the tapped date, clears the slot highlight with -1, empties the slot
                // grid at once, then fills it with the new date's slots 250 ms later.
                dateAdapter.changeState(position);
                timeAdapter.changeState(-1);
                pos = position;
                timeList.clear();
                timeAdapter.setData(timeList);
                //延迟250毫秒刷新数据
                Handler mDelayedHandler = new Handler();
                mDelayedHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeList.addAll(dateList.get(position).getXnsdlist());
                        timeAdapter.setData(timeList);
                    }
                }, 250);
            }
        });
        if (timeList == null) {
            timeList = new ArrayList<>();
        }
        if (timeAdapter == null) {
            timeAdapter = new TrainTimeAdapter(this, timeList);
        }
        gridview_time.setAdapter(timeAdapter);
        gridview_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves on every tap, even on a slot that cannot be booked.
                timeAdapter.changeState(position);

                //先判断是否可点击,type为1,2,3的不可点击
                if (!timeList.get(position).getTYPE().equals("1") && !timeList.get(position).getTYPE().equals("2")
                        && !timeList.get(position).getTYPE().equals("3")
                        && (timeList.get(position).getTYPE().equals("0") || timeList.get(position).getTYPE().equals("4"))) {
                    // Only a slot whose TYPE is "0" or "4" gets here; a slot of TYPE "2", for
                    // example, just stays highlighted and nothing opens.
                    intent = new Intent(TrainTimeActivity.this, TrainersListActivity.class);
                    // Keeps only the text before the first space of yyrq; a value with no space is
                    // passed whole.
                    String[] param = dateList.get(pos).getYyrq().split(" ");
                    intent.putExtra("yyrq", param[0]);
                    intent.putExtra("xnsd", timeList.get(position).getXnsd());
                    intent.putExtra("xnsdName", timeList.get(position).getXnsdName());
                    // pos, not the slot's position, picks the date, so the week and yyrq match the
                    // date whose slots are on screen.
                    intent.putExtra("week", dateList.get(pos).getDisplayWeek());
                    intent.putExtra("type", type);
                    intent.putExtra("sfmn", sfmn);
                    if(sfmn.equals("1")){
                        intent.putExtra("tcqy", tcqy);
                    }
                    startActivity(intent);
                }
            }
        });
        // Both price adapters start on timeList with flags 0 and 1; each successful response later
        // hands them the first date's slots.
        if (priceAdapter1 == null) {
            priceAdapter1 = new TrainTimePriceAdapter(this, timeList, 0);
        }
        if (priceAdapter2 == null) {
            priceAdapter2 = new TrainTimePriceAdapter(this, timeList, 1);
        }
        lv_price1.setAdapter(priceAdapter1);
        lv_price2.setAdapter(priceAdapter2);
        initData();
    }

    // 获取数据
    public void initData() {
        // Offline path: empties the date grid, stops the refresh spinner and shows the failure
        // view with code 2 without making a request.
        if(!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)){
            if(dateList.size()>0){
                dateList.clear();
                dateAdapter.setData(dateList);
            }
            swipeRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshView.setRefreshing(false);
                }
            });
            initLoadFail(2,"网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
        }else{

            // Hides any failure view left from an earlier attempt; the null check covers the case
            // where none has been set.
            if(relLoadFail != null){
                relLoadFail.setVisibility(View.GONE);
            }
            params = new HashMap<>();
            params.put("trainType", type);
            params.put("xybh", PreferenceUtils.getXybh());
            if(sfmn.equals("1")){
                params.put("tcqy", tcqy);
            }
            // The os value is always "an", and tcqy is added only when sfmn is "1".
            params.put("os", "an");
            // The logged URL leaves out tcqy, so for sfmn "1" it differs from the request actually
            // sent.
            Log.e("TAG", "initData: ----url==" + PreferenceUtils.getBookUrl() + "/km2/ClYyTimeQuery?trainType=" + type + "&xybh=" + PreferenceUtils.getXybh()
                    + "&os=an");
            OkHttpUtils.get().url(PreferenceUtils.getBookUrl() + "/km2/ClYyTimeQuery").params(params).build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // Reads the whole body as one string; onResponse gets this text.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a failed request the spinner stops and the failure view shows
                            // code 2; the lists keep their old content.
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            swipeRefreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshView.setRefreshing(false);
                                }
                            });
                            initLoadFail(2,"网络异常");
                            relLoadFail.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The spinner is stopped first, so it also stops if parsing or a later
                            // step fails.
                            swipeRefreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshView.setRefreshing(false);
                                }
                            });
                            TrainTimeBean bean = new Gson().fromJson(response, TrainTimeBean.class);
                            // Code 0 means success; any other code shows the server's message with
                            // failure code 1.
                            if (bean.getCode() == 0) {
                                // A missing data object or an empty yy list shows "no data" and
                                // leaves the lists already on screen as they are.
                                if (bean.getData() == null || bean.getData().getYy().isEmpty()) {
                                    initLoadFail(1,"暂无数据");
                                    relLoadFail.setVisibility(View.VISIBLE);
                                } else {
                                    // The old dateList is cleared before the field takes the
                                    // parsed list, and dateAdapter keeps the old, now empty list
                                    // until setData below.
                                    dateList.clear();
                                    timeList.clear();
                                    dateList = bean.getData().getYy();
                                    // pos is kept, so after a refresh the slots shown belong to
                                    // the date last tapped, unless that date is no longer listed;
                                    // then the first date is selected.
                                    if (pos >= dateList.size()) {
                                        // Example: pos 3 with only 2 dates returned resets pos to
                                        // 0 and highlights the first date; pos 1 with 4 dates
                                        // stays 1.
                                        pos = 0;
                                        dateAdapter.changeState(pos);
                                    }
                                    // timeList is refilled in place with the selected date's
                                    // slots, so the slot grid adapter still holds the same list.
                                    timeList.addAll(dateList.get(pos).getXnsdlist());
                                    dateAdapter.setData(dateList);
                                    timeAdapter.setData(timeList);
                                    // Both price lists always show the first date's slots,
                                    // whatever date is selected.
                                    priceAdapter1.setData(dateList.get(0).getXnsdlist());
                                    priceAdapter2.setData(dateList.get(0).getXnsdlist());
                                }
                            } else {
                                initLoadFail(1,bean.getMessage());
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        // Only the event's text is checked, so any event object whose toString is
        // "TrainTimeActivity" closes this screen.
        String msg = event.toString();
        if (msg != null && !TextUtils.isEmpty(msg)) {
            if (msg.equals("TrainTimeActivity")) {
                finish();
            }
        }
    }

}
