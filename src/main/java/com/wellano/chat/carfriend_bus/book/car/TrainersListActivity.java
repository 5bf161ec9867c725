/*
 * Shows a paged grid of trainers, or of training cars when the intent's sfmn extra is "1", for one
 * date and time slot, loaded from the booking server, and lets the user book an entry. init reads
 * the intent extras, binds the adapter and triggers the first initData call. Pull-to-refresh
 * resets pageIndex to 1, and load-more requests the next page while pages remain. initData appends
 * each page and recomputes pageNum from the server total. A tap leads through a confirmation
 * dialog (and, for trainers, a balance check) to submitBook, which on success opens the result
 * screen, posts EventBus strings and finishes.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.RechargeActivity;
import com.wellano.chat.carfriend_bus.adapter.TrainerListAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.TrainnerListBean;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.SwipeRefreshView;
import com.wellano.okhttp.OkHttpUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TrainersListActivity extends BaseFragmentActivity {
    private GridView gridView;
    private Map<String, String> params;
    /**
     * Values from the intent extras, except xkh, name and money, which are copied from the tapped
     * trainer just before submitBook so its success handler can forward them to the result screen.
     */
    private String type, yyrq, xnsd, week, xnsdName, sfmn, tcqy, name, money, xkh;
    private List<TrainnerListBean.DataBean.ResultBean> dataList;
    private TrainerListAdapter adapter;
    /**
     * pageIndex is the next page to request, starting at 1, and is advanced after each successful
     * page.
     */
    private int pageIndex = 1;
    /**
     * pageNum is the total page count computed from the server total; it starts at 1 so the first
     * load-more is allowed before any total is known.
     */
    private int pageNum = 1;
   private SwipeRefreshView swipeRefreshView;
    /**
     * Shared by the recharge and result navigations; each use overwrites it.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trainers_list;
    }

    @Override
    protected void findViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        swipeRefreshView.setSize(1);
        swipeRefreshView.setDistanceToTriggerSync(50);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 so the next response clears the list.
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        initData();
                    }
                });
            }
        });

    }

    @Override
    protected void init() {
        // Relies on gridView and swipeRefreshView having been assigned already, since both are
        // used below.
        type = getIntent().getStringExtra("type");
        yyrq = getIntent().getStringExtra("yyrq");
        xnsd = getIntent().getStringExtra("xnsd");
        xnsdName = getIntent().getStringExtra("xnsdName");
        week = getIntent().getStringExtra("week");
        sfmn = getIntent().getStringExtra("sfmn");
        // sfmn must be present in the intent. "1" selects car mode, where tcqy is also read and
        // later sent as a query parameter.
        if (sfmn.equals("1")) {
            setTitle("教练车列表");
            tcqy = getIntent().getStringExtra("tcqy");
        } else {
            setTitle("教练列表");
        }
        dataList = new ArrayList<>();
        adapter = new TrainerListAdapter(this, dataList, sfmn);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Car mode asks for confirmation with the site number, slot name and date, then
                // books through showConfirmBook, which passes the site number on.
                if (sfmn.equals("1")) {
                    String content = "场内编号：" + dataList.get(position).getCNBH() + "\n" +
                            "时段：" + xnsdName + "\n" +
                            "日期：" + yyrq;
                    showConfirmBook(content, dataList.get(position).getCNBH());
                } else {
                    // Drops the last character of the price string before parsing, so a price like
                    // "120.0" plus one trailing unit character gives 120.0. With a stored XYYE
                    // balance of "100", the recharge prompt is shown instead of the booking
                    // dialog.
                    if (Float.parseFloat(dataList.get(position).getTotalMoney().substring(0, dataList.get(position).getTotalMoney().length() - 1)) > Float.parseFloat(PreferenceUtils.getString("XYYE"))) {
                        new AlertDialog(TrainersListActivity.this).builder().setCancelable(true).setMsg("当前选择时段金额为：  ¥"+ dataList.get(position).getTotalMoney()+"\n当前账户余额为： ¥"+PreferenceUtils.getString("XYYE")+"元" +"\n请前往钱包充值后继续预约！")
                                .setPositiveButton("去充值", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        intent = new Intent(TrainersListActivity.this, RechargeActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else {
                        // Note the button roles: the positive button is labelled cancel and does
                        // nothing, while the negative button confirms the booking.
                        new AlertDialog(TrainersListActivity.this).builder().setCancelable(true).setMsg(yyrq + "  " + week + "  " + xnsdName + "\n\n" + dataList.get(position).getJLYXM() + "  " + dataList.get(position).getXKH() + "\n\n本次训练费用：¥ " + dataList.get(position).getTotalMoney())
                                .setPositiveButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Booking parameter is site number, date and slot joined
                                        // by dots with a trailing dot; for site A12, date D and
                                        // slot S it is "A12.D.S.".
                                        String mparams = dataList.get(position).getCNBH() + "." + yyrq + "." + xnsd + ".";
                                        // Stored in fields before the asynchronous request so the
                                        // success handler can read them. This path passes an empty
                                        // site number to submitBook.
                                        xkh = dataList.get(position).getXKH();
                                        name = dataList.get(position).getJLYXM();
                                        money = dataList.get(position).getTotalMoney();
                                        submitBook(mparams, "");
                                    }
                                })
                                .show();
                    }
                }
            }

        });
        // First load, with pageIndex still 1, so the list starts from an empty page-one result.
        initData();
        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more waits 1.5 s, stops any refresh spinner, and clears the loading flag
                // immediately after issuing the request, without waiting for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshView.setRefreshing(false);
                            }
                        });
                        // With a total of 40, pageNum is 3; after three successful pages pageIndex
                        // becomes 4, and further load-more gestures send no request.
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
        // Offline: any shown rows are cleared, the spinner stopped and failure view type 2 shown.
        // relLoadFail is only made visible after initLoadFail has run.
        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            if (dataList.size() > 0) {
                dataList.clear();
                adapter.setData(dataList);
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
            // Hides a failure view left from an earlier attempt before retrying.
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            // A fresh map per call. pagesize 15 must match the divisor used when computing pageNum
            // in onResponse.
            params = new HashMap<>();
            params.put("yyrq", yyrq);
            params.put("xybh", PreferenceUtils.getXybh());
            params.put("xnsd", xnsd);  //xnsd 时段特征码
            params.put("yylx", type);
            params.put("os", "an");  //表示平台
            params.put("pageno", pageIndex + "");  //pageno 表示页码
            params.put("pagesize", "15");  //pagesize 表示每页大小
            if (sfmn.equals("1")) {
                params.put("tcqy", tcqy);
            }
            // The logged URL is a fixed literal; the actual request is built from params below.
            Log.e("TAG", "initData: ----url==" + PreferenceUtils.getBookUrl() + "/km2/ClYyTimeQuery?yyrq=2018/4/16&xnsd=812&xybh=1234567890&yylx=2&os=an&pageno=1&pagesize=16");
            OkHttpUtils.get()
                    .url(PreferenceUtils.getBookUrl() + "/km2/ClYyCarsQuery")
                    .params(params)
                    .build()
                    .execute(new com.wellano.okhttp.callback.Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // Passes the raw body text to onResponse, which parses it with Gson.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or HTTP failure stops the spinner and shows failure view
                            // type 2, leaving the current list unchanged.
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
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
                            // The spinner is stopped first, whatever the response contains.
                            swipeRefreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshView.setRefreshing(false);
                                }
                            });
                            Gson gson = new Gson();
                            TrainnerListBean bean = gson.fromJson(response, TrainnerListBean.class);
                            // Code 0 means success. A null result shows the "no data" state (type
                            // 1) and leaves the list and paging counters untouched.
                            if (bean.getCode() == 0) {
                                if (bean.getData().getResult() == null) {
                                    initLoadFail(1, "暂无数据");
                                    relLoadFail.setVisibility(View.VISIBLE);
                                } else {
                                    // Page 1 replaces the list, covering both first load and
                                    // refresh; later pages append.
                                    if (pageIndex == 1) {
                                        if (dataList != null) {
                                            dataList.clear();
                                        }
                                    }

                                    dataList.addAll(bean.getData().getResult());
                                    // Ceiling division by the page size: a total of 31 gives 31 /
                                    // 15 = 2 with remainder 1, so pageNum becomes 3.
                                    pageNum = bean.getData().getTotal() / 15;
                                    if (bean.getData().getTotal() % 15 > 0) {
                                        pageNum = pageNum + 1;
                                    }
                                    swipeRefreshView.setData(0, bean.getData().getResult().size() + 5);
                                    adapter.setData(dataList);
                                    // Advances only while not past the last page. With pageNum 3,
                                    // the response for page 3 moves pageIndex to 4, which stops
                                    // load-more.
                                    if (pageIndex <= pageNum) {
                                        pageIndex++;
                                    }
                                }
                            } else {
                                // A nonzero code shows the server's message in failure view type
                                // 1.
                                initLoadFail(1, bean.getMessage());
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private void submitBook(final String mparams, final String cnbh) {
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClYyAddByMutil?";
        HashMap<String, String> params = new HashMap<String, String>();
        // jlcbh is sent empty, isJcsdYyMode is fixed at "5", and trainType reuses the type extra
        // that the list query sends as yylx.
        params.put("jlcbh", "");
        params.put("params", mparams);
        params.put("isJcsdYyMode", "5");
        params.put("trainType", type);
        params.put("xxzh",  PreferenceUtils.getXxzh());

        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String data) {

                // The progress dialog is closed on both the success and failure callbacks.
                PromtTools.closeProgressDialog();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    // getString throws when either key is missing; the catch below turns that, and
                    // unparsable data, into the generic network-error toast.
                    String code = dataObj.getString("code");
                    String msg = dataObj.getString("message");
                    // On success, an analytics event is recorded and the result screen receives
                    // the booking details. This screen finishes so Back does not return to the
                    // list.
                    if ("0".equals(code)) {
                        MobclickAgent.onEvent(mContext, "约车成功");
                        intent = new Intent(TrainersListActivity.this, YuYueResultActivity.class);
                        intent.putExtra("yyrq", yyrq);
                        intent.putExtra("xnsd", xnsdName);
                        intent.putExtra("week", week);
                        intent.putExtra("xkh", xkh);
                        intent.putExtra("name", name);
                        intent.putExtra("money", money);
                        intent.putExtra("sfmn", sfmn);
                        intent.putExtra("cnbh", cnbh);
                        startActivity(intent);
                        EventBus.getDefault().post("TrainTimeActivity");
                        EventBus.getDefault().post("yiyuequxiao");
                        finish();
                    } else {
                        MobclickAgent.onEvent(mContext, "约车失败");
                        // Code 111 opens the verification dialog. Any other failure shows a dialog
                        // whose confirm button leaves for TrainingCarActivityNew.
                        if ("111".equals(code)) {
                            showVerify(msg);
                        } else {
                            showBookOk("约车失败", msg.trim(), true);
                            EventBus.getDefault().post("TrainTimeActivity");
                        }
                    }
                } catch (Exception e) {
                    PromtTools.showToast(mContext, R.string.net_error);
                }
            }

            @Override
            public void onFailure(String reqMsg) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, reqMsg);
            }
        });
    }

    AppVertifyDialog verifyDialog;

    /**
     * The dialog cannot be dismissed from outside and its cancel button is hidden. Confirm submits
     * the code with empty callbacks, so neither outcome retries the booking here.
     */
    protected void showVerify(String message) {
        Logger.i("TAG", "showVerify===============");
        verifyDialog = new AppVertifyDialog(this);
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
        verifyDialog.hideCancleBtn();

        verifyDialog.show();
    }

    /**
     * The content is passed to the constructor and then either set again or hidden, depending on
     * isShow. Confirm posts "yiyuequxiao", opens TrainingCarActivityNew and finishes this screen.
     */
    private void showBookOk(String title, String content, boolean isShow) {

        AppTipDialog tipDialog = new AppTipDialog(this, title, content);
        if (isShow) {
            tipDialog.setContent(content);
        } else
            tipDialog.hideContent();
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                EventBus.getDefault().post("yiyuequxiao");
                Intent intent = new Intent(TrainersListActivity.this, TrainingCarActivityNew.class);
                startActivity(intent);
                finish();
            }
        });
        tipDialog.show();

    }

    /**
     * Turns each literal two-character backslash-n sequence into a real newline, so "a\\nb"
     * becomes "a", a line break, then "b". Text without that sequence is returned unchanged.
     */
    public String replaceStr(String strrr) {
        if (strrr.indexOf("\\n") == -1) {
            return strrr;
        } else {
            return strrr.replace("\\n", "\n");
        }

    }

    /**
     * Car-mode confirmation. Confirm builds the same dot-joined parameter as the trainer path and
     * passes the site number so the result screen receives it; cancel does nothing.
     */
    private void showConfirmBook(String tipMsg, final String cnbh) {

        AppTipDialog tipDialog = new AppTipDialog(this, "约车提醒", tipMsg);

        tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {

                String mparams = cnbh + "." + yyrq + "." + xnsd + ".";
                submitBook(mparams, cnbh);

            }

            @Override
            public void onCancle() {

            }
        });
        tipDialog.show();
    }

}
