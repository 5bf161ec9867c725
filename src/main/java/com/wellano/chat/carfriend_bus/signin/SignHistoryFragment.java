/*
 * Shows the student's sign-in history as a pull-to-refresh list that is filled from a paged
 * sign-info request and handed to a SignTodayAdapter. init sets up the list and starts the first
 * request. getDetailData either shows the offline fail view or calls AsyRequestData.get, whose
 * callback appends the returned rows to signInfoList or shows a fail view. Each refresh path
 * (init, onRefresh, reLoad and the bus event) clears signInfoList before fetching again. Item
 * clicks return through onItemClick with a request code that picks a course web page, a phone
 * call, a notice dialog or an evaluation screen.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.MyEvaluateActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.fragments.StatedFragment;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.signin.bean.SignFatherBean;
import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.AutoLoadRecyclerView;
import com.wellano.chat.carfriend_bus.view.NoAlphaItemAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SignHistoryFragment extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener, SignViewItemClick {
    private Activity mActivity;
    private View rootView;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayoutManager mLayoutManager;
    private AutoLoadRecyclerView mRecyclerView;
    private List<SignInfo> detail;
    private SignTodayAdapter signTodayAdapter;
    private SignFatherBean signFatherBean;
    /**
     * The one list given to the adapter through setListDatas after every change; pages are
     * appended to it and refreshes empty it.
     */
    private List<SignInfo> signInfoList = new ArrayList<>();
    /**
     * Sent as the pageindex parameter; the shown code only ever sets it to 0.
     */
    private int pageIndex = 0;
    private boolean isLoading = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and kept, so a recreated view reuses the same hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.signin_lesson_history_layout, null);
        }
        // A View can have only one parent, so it is detached from the previous container before
        // being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so each view creation builds a new adapter and refetches the
        // first page.
        init();
        return rootView;
    }

    protected void init() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);
        // Posted so the spinner is turned on after the layout is attached rather than during view
        // creation.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        signTodayAdapter = new SignTodayAdapter(getActivity(), detail);
        signTodayAdapter.setViewItemClick(this);
        mRecyclerView.setAdapter(signTodayAdapter);
        // The footer stays hidden until a page with rows arrives; detailData turns it on.
        signTodayAdapter.setShowFooterStyle(3, false);
        signTodayAdapter.setShowFooter(false);
        signInfoList.clear();
        // pageIndex is 0 here, so the first request is for page "0".
        getDetailData(pageIndex + "", false);
    }

    /**
     * Requests one page of sign records; pageindex is sent as given, and isShow adds a blocking
     * progress dialog (only reLoad passes true).
     */
    private void getDetailData(String pageindex, boolean isShow) {

        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setRefreshing(false);
                }
            });

            // Rows are dropped only when the first page is being loaded, so earlier pages survive
            // a failed later page.
            if (pageIndex == 0) {
                if (signInfoList.size() > 0) {
                    signInfoList.clear();
                }
            }

            // Type 2 is used for connection problems and type 1 for messages from the server; both
            // go to the base class fail view.
            initFailView(rootView, 2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            signTodayAdapter.setShowFooter(false);
            signTodayAdapter.setListDatas(signInfoList);
            signTodayAdapter.notifyDataSetChanged();
        } else {
            // relLoadFail is null-checked here because a fail view may not have been set up yet.
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            if (isShow) {
                PromtTools.showProgressDialog(getActivity(), "数据加载中...");
            }
            // Pages are 15 rows long, and xlzt is always sent as "1".
            String url = PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuSignInfo?";
            Map<String, String> params = new HashMap<>();
            params.put("xybh", PreferenceUtils.getXybh());
            params.put("xlzt", "1");
            params.put("pagesize", "15");
            params.put("pageindex", pageindex);
            AsyRequestData.get(url, params, mActivity, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    PromtTools.closeProgressDialog();
                    isLoading = true;
                    // A detached fragment has no activity, so the callback stops before touching
                    // any view.
                    if (getActivity() == null) {
                        return;
                    }
                    // Stops the pull spinner and the auto-load state for every reply, including
                    // ones that later fail to parse.
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                            mRecyclerView.loadFinish(false);
                        }
                    });

                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        String msg = json.getString("message");

                        // Code "0" is success; any other code only shows the server message and
                        // leaves the list as it is.
                        if (code.equals("0")) {
                            // Only checks that the key exists. A code "0" reply without "data"
                            // throws here and ends in the catch block, so no list update or fail
                            // view happens for it.
                            json.getString("data");
                            signFatherBean = GsonUtils.fromJson(content, SignFatherBean.class);

                            // A non-empty XLINFO is appended, so a full page grows signInfoList by
                            // 15. An empty or missing XLINFO clears the list and shows the message
                            // or the default text.
                            if (signFatherBean != null && signFatherBean.XLINFO != null && signFatherBean.XLINFO.size() > 0) {
                                detailData(signFatherBean);
                            } else {
                                if (signInfoList.size() > 0) {
                                    signInfoList.clear();
                                }
                                signTodayAdapter.setListDatas(signInfoList);
                                signTodayAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(msg)) {
                                    initFailView(rootView, 1, msg);
                                } else {
                                    initFailView(rootView, 1, "您在使用过程中有疑问或者建议，请拨打客服电话：010-55501234！”");

                                }
                                relLoadFail.setVisibility(View.VISIBLE);
                            }

                        } else {
                            initFailView(rootView, 1, msg);
                        }

                    } catch (JSONException e) {
                        // Parse errors are only printed; the spinner was already stopped above, so
                        // the list simply stays unchanged.
                        e.printStackTrace();
                    } finally {
                        PromtTools.closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(String content) {
                    isLoading = true;
                    PromtTools.closeProgressDialog();
                    // getActivity() is null once the fragment is detached; nothing is shown then.
                    if (getActivity() == null) {
                        return;
                    }
                    initFailView(rootView, 2, "加载失败，请重新加载！");
                    relLoadFail.setVisibility(View.VISIBLE);
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                            mRecyclerView.loadFinish(false);
                        }
                    });
                    // The raw failure content from the request is shown as the toast text.
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(Object event) {
        // Only the exact string event "qiandaofresh" triggers a reload; every other event is
        // ignored.
        if (event != null && event.equals("qiandaofresh")) {
            onRefresh();
        }
    }

    /**
     * Appends rather than replaces, because callers clear signInfoList themselves when starting
     * over.
     */
    private void detailData(SignFatherBean dataBean) {
        signInfoList.addAll(dataBean.XLINFO);
        signTodayAdapter.setShowFooter(true);
        signTodayAdapter.setListDatas(signInfoList);
        signTodayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        if (signInfoList.size() > 0) {
            signInfoList.clear();
        }
        getDetailData("0", true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    AppVertifyDialog verifyDialog;

    /**
     * Confirm submits the verify code with empty success and failure callbacks, so nothing else
     * follows either result; cancel dismisses the dialog.
     */
    protected void showVerify(String msg) {
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(msg);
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

    @Override
    public void onRefresh() {
        if (signInfoList.size() > 0) {
            signInfoList.clear();
        }
        pageIndex = 0;
        getDetailData(pageIndex + "", false);
    }

    @Override
    public void onItemClick(SignInfo signInfo, int position, int requset) {
        // The request code comes from the adapter click and selects the action; codes other than
        // the five handled here do nothing.
        switch (requset) {
            case 1202:
                gotoSeeKeCheng(signInfo);
                break;
            case 1201:
                getJLPhone(signInfo.EMPID, PreferenceUtils.getJgid());
                break;
            case 1205:
                // Notice dialog only; its button listener is empty.
                new AlertDialog(getActivity()).builder().setTitle("提示")
                        .setMsg("您本次训练未按正常时间签到签退，产生的作废课时会影响您预约本科目考试。如有疑问问到C座大厅或拨打客服热线55501234咨询！")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case 1204:
                Intent mIntent = new Intent(getActivity(), MyEvaluateActivity.class);
                Logger.e("signInfo---", signInfo.toString());
                mIntent.putExtra("xlstate", signInfo);
                startActivity(mIntent);
                // The analytics event is logged after the evaluation screen is started.
                MobclickAgent.onEvent(getContext(), "view_evaluation");
                break;

            case 1200:
                // Integer.valueOf sits outside the try, so a non-numeric XLSTATE is not caught
                // here. States 0 and 1 do nothing, and 2 and 3 allow evaluation once 30 minutes
                // have passed since XCSJ.
                if (Integer.valueOf(signInfo.XLSTATE) == 0 || Integer.valueOf(signInfo.XLSTATE) == 1) {
                } else if (Integer.valueOf(signInfo.XLSTATE) == 2 || Integer.valueOf(signInfo.XLSTATE) == 3) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
                    // The current time is formatted and parsed back so it goes through the same
                    // parser as XCSJ; any parse error lands in the catch and is only logged.
                    String date = sDateFormat.format(new Date());
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d1 = df.parse(date);
                        Date d2 = df.parse(signInfo.getXCSJ());
                        long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
                        long years = diff / (1000 * 60 * 60 * 24 * 365);
                        // Example: XCSJ 10:00:00 and now 10:12:30 give diff 750,000 ms, so days 0,
                        // hours 0 and minutes 12. The toast then asks the user to wait 18 minutes.
                        // At 11:05:00 hours is 1, so the evaluation screen opens.
                        long days = diff / (1000 * 60 * 60 * 24);
                        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                        // 下车后30分钟内不能评价
                        if (years == 0 && days == 0 && hours == 0 && 0 <= minutes && minutes < 30) {
                            Toast.makeText(mActivity, "请" + (30 - minutes) + "分钟后评价！", Toast.LENGTH_SHORT).show();
                        } else {
                            // An XPHF_TYPE preference of "1" opens EvaluateActivityBusNew; any
                            // other value opens EvaluateActivityBus. Both receive the SignInfo
                            // under the "xlstate" extra.
                            if (PreferenceUtils.getString("XPHF_TYPE").equals("1")) {
                                Intent mIntent1 = new Intent(getActivity(), EvaluateActivityBusNew.class);
                                mIntent1.putExtra("xlstate", signInfo);
                                startActivity(mIntent1);
                            } else {
                                Intent mIntent2 = new Intent(getActivity(), EvaluateActivityBus.class);
                                mIntent2.putExtra("xlstate", signInfo);
                                startActivity(mIntent2);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("WEIBO_SDK_LOGIN", "onItemClick: ----------" + e.toString());
                    }
                }
                break;
        }
    }

    /**
     * Fetches a phone number for empid within jgid and dials it directly with ACTION_CALL; a
     * non-"0" code shows the server message as a toast.
     */
    private void getJLPhone(String empid, String jgid) {
        PromtTools.showProgressDialog(getActivity(), "获取手机号...");
        String url = GlobalParameter.httpBaseUrl + "/emp/GetUserPhone?";
        Map<String, String> params = new HashMap<>();
        params.put("empid", empid);
        params.put("jgid", jgid);
        AsyRequestData.get(url, params, mActivity, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(content);
                    String code = json.getString("code");
                    String msg = json.getString("message");
                    if (code.equals("0")) {
                        String data = json.getString("data");
                        Intent intent = null;
                        // Without the call permission the intent stays null, and nothing happens
                        // and no message is shown.
                        if (getCallPhonePermission()) {
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data));
                        }
                        if (intent != null) {
                            mActivity.startActivity(intent);
                        }
                    } else {
                        PromtTools.showToast(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    PromtTools.closeProgressDialog();
                }

            }

            @Override
            public void onFailure(String content) {
                // The dialog is closed only while the fragment is still attached; a failure shows
                // no message.
                if (getActivity() != null) {
                    PromtTools.closeProgressDialog();
                }

            }
        });
    }

    private void gotoSeeKeCheng(SignInfo signInfo) {
        String htmlUrl = GlobalParameter.htmlUrl + "/xuechebu/kecheng.html?";
        // The query is built by plain concatenation, so the stored ids and the SignInfo fields are
        // appended exactly as they are.
        htmlUrl += "jgid=" + PreferenceUtils.getJgid() + "&stage=" + signInfo.STUSUBJECTCODE + "&xlrq=" + signInfo.XLRQ + "&xybh=" + PreferenceUtils.getXybh() + "&xnsd=" + signInfo.XNSD;
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", htmlUrl);
        getActivity().startActivity(intent);
    }
}
