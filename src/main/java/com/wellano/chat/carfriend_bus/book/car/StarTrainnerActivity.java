/*
 * Shows a paged list of coach entries with pull-to-refresh and load-more. initData requests page
 * pageIndex with 15 rows. Its response replaces the list on page 1 or appends to it, works out
 * pageNum from the server's total, and moves pageIndex to the next page. A refresh sets pageIndex
 * back to 1 before requesting. Load-more waits 1.5 seconds and only requests while pageIndex <=
 * pageNum. findViews must run before init, because init uses the list view and refresh view it
 * finds.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.StarTainnerAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.StarTrainnerBean;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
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

public class StarTrainnerActivity extends BaseFragmentActivity {

    private SwipeRefreshView swipeRefreshView;
    private boolean isLoading = true;
    private StarTainnerAdapter adapter;
    /**
     * The same list is given to the adapter and is filled in place by onResponse.
     */
    private List<StarTrainnerBean.DataBean.ResultBean> data;
    /**
     * Number of the next page to request. It starts at 1 and onResponse advances it.
     */
    private int pageIndex = 1;
    private ListView listView;
    /**
     * Total page count from the last response. Starting at 1 lets the first load-more pass the
     * pageIndex <= pageNum check.
     */
    private int pageNum = 1;
    private Map<String, String> params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star_trainner;
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshView.setDistanceToTriggerSync(50);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Setting pageIndex to 1 before the request makes onResponse clear the
                        // list, so a refresh replaces the rows instead of appending to them.
                        pageIndex = 1;
                        initData();
                    }
                }.start();
            }
        });
    }

    @Override
    protected void init() {
        setTitle("星级教练");
        // The null checks keep the existing list and adapter if init runs again.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new StarTainnerAdapter(this, data);
        }
        listView.setAdapter(adapter);
        initData();
        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // After 1.5 seconds the refresh spinner is stopped and the next page is requested
                // only while pages remain. The loading flag is cleared at once, without waiting
                // for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshView.setRefreshing(false);
                            }
                        });
                        if (pageIndex <= pageNum) {
                            initData();
                        }
                        swipeRefreshView.setLoading(false);
                    }
                }, 1500);

            }
        });
    }

    public void initData() {
        // A new map is built on each call. The page size of 15 must match the divisor 15 used in
        // onResponse.
        params = new HashMap<String, String>();
        params.put("pageno", "" + pageIndex);
        params.put("pagesize", "15");
        OkHttpUtils.get().url(PreferenceUtils.getBookUrl() + "/BasicInfo/GetJLYList").params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Stops the refresh spinner by posting to the view, then shows a network error
                // toast.
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.setRefreshing(false);
                    }
                });
                Toast.makeText(StarTrainnerActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.setRefreshing(false);
                    }
                });
                try {
                    Gson gson = new Gson();
                    StarTrainnerBean starTrainnerBean = gson.fromJson(response, StarTrainnerBean.class);
                    if (starTrainnerBean != null && starTrainnerBean.getData() != null) {
                        // A page-1 response clears the old rows, so both the first load and a
                        // refresh start from an empty list.
                        if (pageIndex == 1 && data != null) {
                            data.clear();
                        }
                        data.addAll(starTrainnerBean.getData().getResult());
                        // Rounds the page count up, e.g. a total of 31 gives 31 / 15 = 2, and the
                        // remainder 1 adds one more for 3 pages.
                        pageNum = starTrainnerBean.getData().getTotal() / 15;
                        if (starTrainnerBean.getData().getTotal() % 15 > 0) {
                            pageNum = pageNum + 1;
                        }
                        swipeRefreshView.setData(0, starTrainnerBean.getData().getResult().size() + 5);
                        adapter.setData(data);
                        // After the last page, pageIndex becomes pageNum + 1. From then on onLoad
                        // makes no more requests until a refresh resets it.
                        if (pageIndex <= pageNum) {
                            pageIndex++;
                        }
                    } else {
                        // A response without "data" shows the server's message instead of changing
                        // the list.
                        Toast.makeText(StarTrainnerActivity.this, starTrainnerBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // malformed responses are ignored
                }
            }
        });
    }
}
