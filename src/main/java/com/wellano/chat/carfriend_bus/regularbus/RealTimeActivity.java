/*
 * Shows two lists of bus lines, filled from the response's BDXL and WBDXL lists, inside a
 * pull-to-refresh layout, and opens the detail screen for a tapped line with IsRealBus set.
 * initview finds the views and styles the refresh spinner. initData attaches both adapters, shows
 * the spinner and sends the first request, and every pull repeats that request. The response
 * callback is the only code that writes the two list fields and their adapters, and every outcome
 * (success, bad JSON or network failure) turns the spinner off.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.BusNowTimerAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseMapActivity;
import com.wellano.chat.carfriend_bus.bean.BusServiceBean;
import com.wellano.chat.carfriend_bus.bean.LineOutLine;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.TitleView;
import com.wellano.chat.carfriend_bus.view.pullableview.RefreshScrollviewLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时班车页面<br/>
 */

public class RealTimeActivity extends BaseMapActivity implements View.OnClickListener {
    private TitleView titleView;
    private ListView lvAll;
    private ListView lvRecommend;
    List<LineOutLine> mAllList;
    List<LineOutLine> mRecommendList;
    private String TAG = "~~~~~";
    private BusNowTimerAdapter mRecommendAdapter, mAllAdapter;
    private RefreshScrollviewLayout pullToRefreshLayout;
    private LinearLayout mBusLineRecommendll;
    private LinearLayout mBusLinell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_real);
        initview();
    }

    private void initview() {
        // 初始化通用标题头部
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBackBtnListener(this);
        titleView.setTitle("实时班车");
        lvAll = (ListView) findViewById(R.id.lv_realtime_all);
        lvRecommend = (ListView) findViewById(R.id.lv_realtime_recommend);
        mBusLineRecommendll = (LinearLayout) findViewById(R.id.bus_recommend_line_ll);
        mBusLinell = (LinearLayout) findViewById(R.id.bus_line_ll);
        pullToRefreshLayout = (RefreshScrollviewLayout) findViewById(R.id.refresh_layout);
        pullToRefreshLayout.setColorSchemeResources(R.color.green, R.color.yellow,
                R.color.red);
        pullToRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_refresh_parent);
        pullToRefreshLayout.setLoadingLayout(linearLayout);
        pullToRefreshLayout.setLoading(false);
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {

        lvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes mAllList, which the callback assigns in the same step as the
                // adapter's data, so the tapped row and the list entry match.
                LineOutLine outLine = mAllList.get(position);
                Intent intent = new Intent(RealTimeActivity.this, BusDetailActivity.class);
                intent.putExtra("XLID", outLine.getXLID());
                // Unlike the line list in BusServiceActivity, taps here add IsRealBus=true
                // alongside the XLID.
                intent.putExtra("IsRealBus",true);
                startActivity(intent);

            }
        });
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Same as the other list, but reads mRecommendList, which holds the BDXL data
                // given to lvRecommend's adapter.
                LineOutLine outLine = mRecommendList.get(position);
                Intent intent = new Intent(RealTimeActivity.this, BusDetailActivity.class);
                intent.putExtra("XLID", outLine.getXLID());
                intent.putExtra("IsRealBus",true);
                startActivity(intent);

            }
        });
    }

    private void initData() {
        mRecommendAdapter = new BusNowTimerAdapter(this, mRecommendList);
        mAllAdapter = new BusNowTimerAdapter(this, mAllList);
        lvRecommend.setAdapter(mRecommendAdapter);
        lvAll.setAdapter(mAllAdapter);
        // setRefreshing is posted rather than called directly, so the spinner is shown once the
        // layout has been attached and measured.
        pullToRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshing(true);
            }
        });
        // A pull calls the same requestData as the first load, so both fetch identical data.
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // The first request is sent at once; it does not wait for the posted spinner, which only
        // changes what is shown.
        requestData();
    }


    @Override
    public void onClick(View v) {
        // Only the title's back button, registered in initview, is handled; any other view routed
        // here is ignored.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求实时班车数据数据
     */
    private void requestData() {
        // Same endpoint as BusServiceActivity, but with lowercase userid and jgid keys and no
        // caller-supplied parameters.
        String url = GlobalParameter.httpxcbUrl + "/api/jxbc/GetBCXLList?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", PreferenceUtils.getUserId());
        params.put("jgid", GlobalParameter.jgid);

        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    // The spinner is stopped before any parsing, so it goes off whether the
                    // response succeeds, has a non-zero code or fails to parse.
                    pullToRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.setRefreshing(false);
                        }
                    });
                    JSONObject object = new JSONObject(content);
                    String data = object.getString("data");
                    // The message is read only as a check: getString throws when the key is
                    // absent, which sends control to the catch block.
                    object.getString("message");
                    // Any code other than "0" leaves both lists as they were and shows no message.
                    if (object.getString("code").equals("0")) {
                        Log.d("~~~", "processData: " + content);
                        Gson gson = new Gson();
                        BusServiceBean busServiceBean = gson.fromJson(data, BusServiceBean.class);
                        if (busServiceBean != null) {
                            // A BDXL with one or more entries shows its header, list and data; a
                            // null or empty BDXL hides only the list, so the header keeps whatever
                            // visibility it had.
                            if (busServiceBean.getBDXL() != null && busServiceBean.getBDXL().size() > 0) {
                                mBusLineRecommendll.setVisibility(View.VISIBLE);
                                lvRecommend.setVisibility(View.VISIBLE);
                                mRecommendList = busServiceBean.getBDXL();
                                mRecommendAdapter.setListData(mRecommendList);
                                // Called after setListData, so it runs against the new rows.
                                DeviceUtils.setListViewHeightBasedOnChildren(lvRecommend);
                            } else {
                                lvRecommend.setVisibility(View.GONE);
                            }
                            // WBDXL follows the same rules for mBusLinell and lvAll; for example,
                            // an empty BDXL with three WBDXL entries hides lvRecommend and shows
                            // three rows in lvAll.
                            if (busServiceBean.getWBDXL() != null && busServiceBean.getWBDXL().size() > 0) {
                                mBusLinell.setVisibility(View.VISIBLE);
                                lvAll.setVisibility(View.VISIBLE);
                                mAllList = busServiceBean.getWBDXL();
                                mAllAdapter.setListData(mAllList);
                                DeviceUtils.setListViewHeightBasedOnChildren(lvAll);
                            } else {
                                lvAll.setVisibility(View.GONE);
                            }


                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON also stops the spinner, queuing a second stop after the one
                    // already posted, and only prints the stack trace.
                    pullToRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.setRefreshing(false);
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                // A network failure only stops the spinner; unlike BusServiceActivity, no toast is
                // shown and the lists stay unchanged.
                pullToRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }
}
