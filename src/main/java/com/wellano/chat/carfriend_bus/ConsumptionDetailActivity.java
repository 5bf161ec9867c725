/*
 * Shows a paged list of consumption records fetched from the server's GetXFMXList endpoint, with
 * pull-to-refresh and load-more on scroll. pageIndex is the next page to request and pageNum is
 * the total page count computed from the server's record total. initData sends a request for
 * pageIndex. On success it appends the page to the shared data list, pushes the list to the
 * adapter and advances pageIndex. A refresh resets pageIndex to 1 so the next response clears the
 * list. Load-more calls initData only while pageIndex has not passed pageNum. Offline and error
 * cases show the base class's load-failure panel and stop the refresh spinner.
 */
package com.wellano.chat.carfriend_bus;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.adapter.ConsumptionDetailAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.ConsumptionBean;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.SwipeRefreshView;
import com.wellano.okhttp.OkHttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ConsumptionDetailActivity extends BaseFragmentActivity {


    /**
     * Rebuilt on every request, so no page parameter from an earlier call lingers.
     */
    private Map<String, String> params;

    private SwipeRefreshView swipeRefreshView;

    private ListView listView;
    private TextView tv_noData;

    /**
     * One-based index of the next page to fetch. It is set back to 1 on refresh and incremented
     * after each successful page.
     */
    private int pageIndex = 1;
    /**
     * Starts at 1 so the pageIndex <= pageNum check allows a request before any total is known. It
     * is recomputed from every successful response.
     */
    private int pageNum = 1;

    /**
     * The single list the adapter displays; pages accumulate in it across requests.
     */
    private List<ConsumptionBean.DataBean.ResultBean> data;
    private ConsumptionDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consumption_detail;
    }

    @Override
    protected void findViews() {

        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshView.setDistanceToTriggerSync(50);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting before initData makes the response take the first-page branch,
                        // which clears the old list.
                        pageIndex = 1;
                        initData();
                    }
                });
            }
        });


    }

    @Override
    protected void init() {
        setTitle("消费明细");
        setRightText("规则");
        // The right-hand header text opens a dialog with the balance and freezing rules. Its
        // confirm listener takes no extra action.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppTipDialog dialog = new AppTipDialog(ConsumptionDetailActivity.this);
                dialog.setTitleVisibility(View.GONE);
                dialog.setContent("1、冻结金额不计入余额；\n\n2、冻结金额不计入已消费金额；\n\n3、训练完成，发表评价后资金将取\n\n消冻结计入已消费；");
                dialog.tip_content.setGravity(Gravity.LEFT);
                dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                dialog.show();

            }
        });

        // The list and adapter are created only when absent. They must exist before initData,
        // whose offline branch and responses use both.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new ConsumptionDetailAdapter(this, data);
        }

        listView.setAdapter(adapter);

        initData();


        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The Handler is created on the thread running onLoad, and the next page is
                // requested after a 1500 ms delay.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshView.setRefreshing(false);
                            }
                        });
                        // For example, a total of 40 gives pageNum 3. After pages 1 to 3,
                        // pageIndex is 4 and no further request is sent.
                        if (pageIndex <= pageNum) {
                            initData();
                        }
                        // Loading is cleared as soon as the asynchronous request starts, not when
                        // its response arrives.
                        swipeRefreshView.setLoading(false);
                    }
                }, 1500);
            }
        });

    }

    public void initData() {

        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            // While offline, any shown records are removed so the failure panel is not mixed with
            // stale rows.
            if (data.size() > 0) {
                data.clear();
                adapter.setData(data);
            }

            swipeRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshView.setRefreshing(false);
                }
            });

            initLoadFail(2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
        } else {
            // This hides a failure panel left by an earlier attempt before the new request is
            // sent.
            if (relLoadFail != null)
                relLoadFail.setVisibility(View.GONE);

            params = new HashMap<>();
            params.put("xybh", PreferenceUtils.getXybh());
            params.put("pageindex", pageIndex + "");
            // The page size must match the 15 used below to derive pageNum.
            params.put("pagesize", "15");

            OkHttpUtils
                    .get()
                    .url(PreferenceUtils.getBookUrl() + "/Qianbao/GetXFMXList")
                    .params(params)
                    .build()
                    .execute(new com.wellano.okhttp.callback.Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is read to a string here and passed on to onResponse.
                            String json = response.body().string();
                            return json;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            // Posting to the view stops the spinner on its thread after a network
                            // failure.
                            swipeRefreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshView.setRefreshing(false);
                                }
                            });
                            initLoadFail(2, "网络异常");
                            relLoadFail.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            swipeRefreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshView.setRefreshing(false);
                                }
                            });

                            Gson gson = new Gson();
                            ConsumptionBean bean = gson.fromJson(response, ConsumptionBean.class);
                            // A null bean also enters this branch but fails the inner check, so it
                            // shows the no-data panel. A non-zero code shows the server's message
                            // instead.
                            if (bean == null || bean.getCode() == 0) {
                                if (bean != null && bean.getData() != null) {
                                    // Only the first page replaces the list and decides whether
                                    // the empty-record text is shown.
                                    if (pageIndex == 1) {
                                        if (data != null){
                                            data.clear();}

                                        if (bean.getData().getResult().size() == 0) {
                                            tv_noData.setVisibility(View.VISIBLE);
                                            tv_noData.setText("您暂时还没有消费记录！");
                                        } else {
                                            tv_noData.setVisibility(View.GONE);
                                        }
                                    }

                                    data.addAll(bean.getData().getResult());

                                    // This is a ceiling division. A total of 31 gives 31/15 = 2,
                                    // and the remainder of 1 adds one page, for 3.
                                    pageNum = bean.getData().getTotal() / 15;
                                    if (bean.getData().getTotal() % 15 > 0) {
                                        pageNum = pageNum + 1;
                                    }
                                    /**
                                     * 如果需要下拉刷新加载更多，当重新获取到数据后，根据所加载数据的条数，重新动态设置加载项(上拉加载更多)
                                     */
                                    swipeRefreshView.setData(0, bean.getData().getResult().size() + 5);
                                    // The adapter receives the same accumulated list after every
                                    // page.
                                    adapter.setData(data);
                                    // With a total of 0, pageNum is 0, so pageIndex stays at 1 and
                                    // later load-more calls send nothing.
                                    if (pageIndex <= pageNum) {
                                        pageIndex++;
                                    }

                                } else {
                                    // The first argument to initLoadFail is 1 here and for server
                                    // messages, and 2 for offline and network errors.
                                    initLoadFail(1, "暂无数据");
                                    relLoadFail.setVisibility(View.VISIBLE);
                                }
                            } else {
                                initLoadFail(1, bean.getMessage());
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        }
                    });

        }
    }
}
