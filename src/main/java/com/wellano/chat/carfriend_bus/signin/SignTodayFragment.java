/*
 * Shows today's lessons in a pull-to-refresh list and drives sign-in and evaluation from item
 * taps. getDetailData is the single load path: it fetches the student's lesson list, fills the
 * shared signInfoList, and may raise an evaluation reminder. Tapping a lesson in state "0" or "1"
 * runs a chain: camera and GPS checks, a location fix, a QR scan, then a request built from the
 * scan result and the stored coordinates. That chain passes its data through fields (latitude,
 * longitude, XNSD, signXlState, faildTimes), because each step finishes in a separate callback.
 * Other taps open evaluation screens, call the coach, show a course web page or show a notice.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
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
import com.wellano.chat.carfriend_bus.util.LocationListener;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.NetUtil;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.NoAlphaItemAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.ScannerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日签到课程
 */
public class SignTodayFragment extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener, SignViewItemClick {
    //定义请求二维码的请求码
    private final static int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Captured in onCreate and used as the context for requests, toasts and window dimming; the
     * shown code never clears it.
     */
    private Activity mActivity;

    protected final String TAG = SignTodayFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last successfully parsed list response; detailData copies its XLINFO items into
     * signInfoList.
     */
    private SignFatherBean signFatherBean;
    /**
     * The same list instance is handed to the adapter in initView and again through setListDatas;
     * loads clear and refill it in place rather than replacing it.
     */
    private List<SignInfo> signInfoList = new ArrayList<>();
    private SignTodayAdapter signTodayAdapter;

    /**
     * Cached across onCreateView calls so the fragment keeps one view hierarchy.
     */
    private View rootView;

    /**
     * Holds the location options and forwards fixes to whichever NotifyLocListener initGpS
     * installed last.
     */
    private LocationListener mLocationlistener;
    private AMapLocationClient aMapLocationClient;
    /**
     * Filled from the latest fix in updateLocation and sent as wzwd and wzjd with the scan
     * request. They stay null until a fix arrives, and the forced-scan path after repeated
     * failures sends whatever values are present.
     */
    private String latitude;
    private String longitude;

    /**
     * Assigned only inside showVerify; the button callbacks read it back through this field.
     */
    AppVertifyDialog verifyDialog;
    private RelativeLayout adParent;
    /**
     * Created on the first showPopWindow call and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    /**
     * Updated from ISQZPJ in a sign-in response. It stays false until such a response arrives, so
     * no reminder dialog appears before the first scan in this fragment instance.
     */
    private boolean isqzpj = false;//是否强制评价

    /**
     * Replaced by the server message on every successful sign-in response, and later shown by
     * cheakShowPingjiaDioag.
     */
    private String pingjiaMsg = "您需对本次训练进行评价才能计入有效课时";

    /**
     * Highest count seen of lessons in state "2". It is never reduced, so the reminder only shows
     * when the count rises above its peak. For example, 1 then 2 shows the dialog; 2 then 1 then 2
     * does not.
     */
    private int LastPJNum = 0;//上一次获取的评价课时

    private int mNewsPJnum = 0;//本次获取的评价课时

    /**
     * Index of the lesson clicked for sign-in, set only for XLSTATE "0" or "1". Its state is kept
     * in signXlState for use after the scan result arrives.
     */
    private int position = 0;

    /**
     * Only "1" makes a successful scan show the sign-in popup; "0" skips it.
     */
    private String signXlState;//签到点击时课程的状态

    private SignInfo signInfoCache;//在onItemClick的时候赋值



    /**
     * Stores the host activity before onCreateView runs, since initView passes it to the layout
     * manager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * initView and initData run on every call, even when rootView is reused. Each call builds a
     * fresh adapter and location client and starts a new list request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated once, with no parent; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.signin_lesson_layout, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        initData();
        return rootView;
    }

    /**
     * Wires the refresh layout, list, adapter and location client, which getDetailData and initGpS
     * use afterwards.
     */
    protected void initView() {


        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.green, R.color.yellow,
                R.color.red);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        // 下拉刷新回调
        mSwipeRefresh.setOnRefreshListener(this);
        // Posted so the spinner is set through the view's message queue. It stays on until a
        // response or the offline branch posts setRefreshing(false).
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });


        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        mLocationlistener = new LocationListener();
        // Any client left from an earlier onCreateView is destroyed first, so only one client
        // stays active at a time.
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = new AMapLocationClient(getContext());
        //设置定位参数
        aMapLocationClient.setLocationOption(mLocationlistener.initLocationOptions());

        // The adapter gets the shared list and reports taps back through onItemClick.
        signTodayAdapter = new SignTodayAdapter(getActivity(), signInfoList);
        signTodayAdapter.setViewItemClick(this);
        mRecyclerView.setAdapter(signTodayAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The footer starts hidden; detailData turns it on once a non-empty list arrives.
        signTodayAdapter.setShowFooter(false);

        signTodayAdapter.setShowFooterStyle(2, false);

        // 解决刷新布局与RecyclerView滑动冲突的问题
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Takes the top offset of the first laid-out child, or 0 when there are none. For
                // example, a top of -40 means the list is scrolled, so pull-to-refresh is off; a
                // top of 0 turns it back on.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 :
                        recyclerView.getChildAt(0).getTop();
                mSwipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Initial load, with no progress dialog because the swipe spinner is already set to show.
     */
    protected void initData() {
        getDetailData("0", false);
    }

    /**
     * XNSD of the lesson last tapped for sign-in, sent as xnsd with the scan request.
     */
    private String XNSD;

    /**
     * Every shown caller passes "0", so the first page is always reloaded. isshow adds a blocking
     * progress dialog on top of the swipe spinner.
     */
    private void getDetailData(String pageindex, boolean isshow) {
        // When offline, the list is emptied and the adapter notified, so stale lessons do not stay
        // visible behind the failure view.
        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            if (signInfoList.size() > 0) {
                signInfoList.clear();
            }
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setRefreshing(false);
                }
            });
            initFailView(rootView, 2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            signTodayAdapter.setShowFooter(false);
            signTodayAdapter.setListDatas(signInfoList);
            signTodayAdapter.notifyDataSetChanged();

        } else {
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            if (isshow) {
                PromtTools.showProgressDialog(getActivity(), "数据加载中...");
            }

            // The query asks for xlzt "0" for the stored student number, 15 per page.
            String url = PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuSignInfo?";
            Map<String, String> params = new HashMap<>();
            params.put("xybh", PreferenceUtils.getXybh());
            params.put("xlzt", "0");
            params.put("pagesize ", "15");
            params.put("pageindex", pageindex);

            AsyRequestData.get(url, params, mActivity, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    // The dialog is closed before the detach check, so it is dismissed even when
                    // the result is dropped.
                    PromtTools.closeProgressDialog();
                    if (getActivity() == null) {
                        return;
                    }
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    });
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        String msg = json.getString("message");
                        // Code "0" with a non-empty XLINFO fills the list. Code "0" with an empty
                        // XLINFO clears it and shows the server message (type 1), or a generic
                        // text (type 2) when the message is empty. Any other code shows the server
                        // message.
                        if (code.equals("0")) {
                            signFatherBean = GsonUtils.fromJson(content, SignFatherBean.class);
                            if (signFatherBean != null && signFatherBean.XLINFO != null && signFatherBean.XLINFO.size() > 0) {
                                detailData(signFatherBean);
                            } else {
                                if (signInfoList.size() > 0) {
                                    signInfoList.clear();
                                }

                                signTodayAdapter.setListDatas(signInfoList);
                                signTodayAdapter.notifyDataSetChanged();
                                signTodayAdapter.setShowFooter(false);
                                if (!TextUtils.isEmpty(msg)) {
                                    initFailView(rootView, 1, msg);
                                } else {
                                    initFailView(rootView, 2, "加载失败，请重新加载！”");
                                }
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        } else {
                            initFailView(rootView, 1, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        PromtTools.closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(String content) {
                    PromtTools.closeProgressDialog();
                    // getActivity() is null once the fragment is detached; nothing is shown then.
                    if (getActivity() == null) {
                        return;
                    }
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    });

                    initFailView(rootView, 2, "加载失败，请重新加载！”。");
                    relLoadFail.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Replaces the whole list with the response items, turns the footer on, and checks the
     * evaluation reminder unless XPHF_TYPE is "1".
     */
    private void detailData(SignFatherBean dataBean) {
        if (signInfoList.size() > 0) {
            signInfoList.clear();
        }
        signInfoList.addAll(dataBean.getXLINFO());
        signTodayAdapter.setShowFooter(true);
        // 设置数据
        signTodayAdapter.setListDatas(signInfoList);
        signTodayAdapter.notifyDataSetChanged();
        if (!PreferenceUtils.getString("XPHF_TYPE").equals("1")) {//不使用已评价规则
            cheakShowPingjiaDioag();
        }

    }

    /**
     * 检查是否显示评价对话框
     */
    private void cheakShowPingjiaDioag() {
        // The count is rebuilt from the full list on each load, then compared against the peak
        // kept in LastPJNum.
        mNewsPJnum = 0;
        for (int i = 0; i < signInfoList.size(); i++) {
            if (signInfoList.get(i).XLSTATE.equals("2")) {
                mNewsPJnum++;
            }
        }
        if (isqzpj) {
            if (mNewsPJnum > LastPJNum) {
                LastPJNum = mNewsPJnum;
                showPingJiaDialog(pingjiaMsg);
            }
        }

    }

    /**
     * Swipe refresh relies on the swipe spinner alone, so no progress dialog is shown.
     */
    @Override
    public void onRefresh() {

        getDetailData("0", false);
    }


    /**
     * The parameter type is Object, so EventBus delivers every posted event here. Only the string
     * "qiandaofresh" triggers a reload.
     */
    @Subscribe
    @Override
    public void onEventMainThread(Object object) {
        if (object != null && object.equals("qiandaofresh")) {//签到后刷新界面
            getDetailData("0", false);
        }
    }

    /**
     * Retry from the failure view reloads with the progress dialog shown.
     */
    @Override
    protected void reLoad() {
        super.reLoad();
        getDetailData("0", true);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Holds the failure count as read before the increment. It is assigned in
     * updateLocationFaild, and cleared once a scan sends qdState=1, so only that scan carries
     * the flag.
     */
    int faildTimes;

    /**
     * 扫描二维码  返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the scanner request code; other request codes fall through the switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan returns another result code and ends here with no request and
                // no message.
                if (resultCode == getActivity().RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    // The scanned text is appended to the book URL as a path. For example, a
                    // result "/a/b" becomes getBookUrl() + "/a/b". A result with no "/" is
                    // rejected with a toast.
                    if (!result.contains("/")) {
                        PromtTools.showToast(getActivity(), "参数错误请重新刷卡！");
                        return;
                    }
                    if (result != null) {
                        String url = PreferenceUtils.getBookUrl() + result;
                        PromtTools.showProgressDialog(getActivity(), "信息加载中..");
                        Map<String, String> params = new HashMap<>();
                        params.put("wzjd", longitude);
                        params.put("wzwd", latitude);
                        params.put("xnsd", XNSD);

                        // Set only after updateLocationFaild read a stored count of 3 or more. The
                        // field is then zeroed, so only this one request carries qdState=1.
                        if (faildTimes >= 3) {
                            params.put("qdState", "1");
                            faildTimes = 0;
                        }
                        params.put("xxzh", PreferenceUtils.getXxzh());


                        // Without a network the dialog is closed and nothing else happens; the
                        // scan result is lost.
                        if (NetUtil.hasNetwork(getActivity())) {

                            AsyRequestData.get(url, params, mActivity, new AsyRequestData.RequestCallback() {
                                @Override
                                public void processData(String content) {
                                    PromtTools.closeProgressDialog();
                                    try {
                                        JSONObject obj = new JSONObject(content);
                                        String msg = obj.getString("message");
                                        String code = obj.getString("code");
                                        String dataString = obj.getString("data");
                                        // The data field may be empty or the literal "null". In
                                        // either case ISQZPJ is not read and isqzpj keeps its
                                        // previous value.
                                        if (!TextUtils.isEmpty(dataString) && !dataString.equals("null")) {
                                            JSONObject dataObject = new JSONObject(dataString);
                                            isqzpj = dataObject.getBoolean("ISQZPJ");
                                        }


                                        // On success with XPHF_TYPE "1", the list reloads, and the
                                        // popup is added when the lesson was in state "1".
                                        // Otherwise the list reloads directly if isqzpj is true;
                                        // if it is false, a tip dialog shows the message and
                                        // reloads on confirm.
                                        if (code.equals("0")) {
                                            pingjiaMsg = msg;
                                            if (PreferenceUtils.getString("XPHF_TYPE").equals("1")) {
                                                if ("1".equals(signXlState)) {//只有签到的时候，弹出提示窗口
                                                    showPopWindow(rootView);
                                                }
                                                getDetailData("0", true);
                                            } else {
                                                if (isqzpj) {
                                                    getDetailData("0", true);
                                                } else {
                                                    showAuthoFailure(msg);
                                                }

                                            }

                                            MobclickAgent.onEvent(getContext(), "sign_in_success");

                                        } else {
                                            // A server-side rejection shows its message in the
                                            // same tip dialog, whose confirm reloads the list.
                                            showAuthoFailure(msg);

                                            MobclickAgent.onEvent(getContext(), "sign_in_failed");
                                        }
                                    } catch (JSONException e) {
                                        // A parse error reuses the tip dialog with the exception
                                        // text, so the user still gets a reload button.
                                        showAuthoFailure(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String content) {
                                    MobclickAgent.onEvent(getContext(), "sign_in_failed");
                                    PromtTools.closeProgressDialog();
                                    // Uses the application context because this callback can run
                                    // after the fragment has left its activity.
                                    PromtTools.showToast(mActivity.getApplicationContext(), content);
                                }
                            });
                        } else {
                            PromtTools.closeProgressDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示验证码对话框
     */
    protected void showVerify(String message) {
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
                    @Override
                    public void verifySuccess() {
                        //TODO 验证成功进行的操作
                        getDetailData("0", true);

                    }

                    @Override
                    public void verifyFailed() {
                        //TODO 验证失败需要进行的操作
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
     * Every confirm triggers a reload with the progress dialog, so the list reflects the latest
     * sign state.
     */
    public void showAuthoFailure(String msg) {
        final AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                getDetailData("0", true);
            }
        });
        tipDialog.show();
    }

    /**
     * The confirm listener is empty, so the dialog only informs the user.
     */
    public void showPingJiaDialog(String msg) {
        final AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
        tipDialog.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters, stops and destroys the client that initView created last; earlier clients
        // were already destroyed there.
        if (aMapLocationClient != null) {
            aMapLocationClient.unRegisterLocationListener(mLocationlistener);
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
    }

    /**
     * 跳转到应用设置页面
     */
    private void startAppSettings() {
        // Opens this app's system details page so the user can grant the camera and location
        // access that SignCaozuo requires.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onItemClick(SignInfo signInfo, int position, int requset) {
        signInfoCache = signInfo;//缓存点击的课程
        switch (requset) {

            case 1200:
                //判断是否是未签到的课程。未签到的需要进行的操作
                if (signInfo.XLSTATE.equals("0") || signInfo.XLSTATE.equals("1")) {
                    // Stored for onActivityResult, which runs in a later callback after the
                    // scanner returns.
                    this.position = position;
                    signXlState = signInfo.XLSTATE;
                    XNSD = signInfo.XNSD;
                    SignCaozuo();
                } else if (signInfo.XLSTATE.equals("2") || signInfo.XLSTATE.equals("3")) {//评价操作


                    // The current time is formatted and parsed back, then compared with XCSJ; diff
                    // is now minus XCSJ in milliseconds.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = null;
                    try {
                        d1 = df.parse(date);
                        Date d2 = df.parse(signInfo.getXCSJ());
                        long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
                        long years = diff / (1000 * 60 * 60 * 24 * 365);
                        // days is the whole number of days in diff; hours and minutes are the
                        // remainder within that day. For example, XCSJ 10:00 and now 10:12 give
                        // days 0, hours 0, minutes 12.
                        long days = diff / (1000 * 60 * 60 * 24);
                        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

                        // Using the 10:12 example, the toast asks the user to wait 18 minutes. At
                        // 10:45, minutes is 45 and evaluation opens; on the next day, days is 1
                        // and evaluation opens.
                        if ((years == 0) && (days == 0) && (hours == 0)
                                && (minutes < 30)) {
                            Toast.makeText(mActivity, "请" + (int) (30 - minutes) + "分钟后评价！", Toast.LENGTH_SHORT).show();
                        } else {

                            // XPHF_TYPE "1" selects EvaluateActivityBusNew, and any other value
                            // selects EvaluateActivityBus. Both receive the whole SignInfo under
                            // "xlstate".
                            if (PreferenceUtils.getString("XPHF_TYPE").equals("1")) {
                                //进入评价页面
                                Intent intent = new Intent(getActivity(), EvaluateActivityBusNew.class);
                                intent.putExtra("xlstate", signInfo);
                                startActivity(intent);
                            } else {
                                //进入评价页面
                                Intent intent = new Intent(getActivity(), EvaluateActivityBus.class);
                                intent.putExtra("xlstate", signInfo);
                                startActivity(intent);
                            }

                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 1201:
                // Without EMPID, no phone lookup is made and the analytics event is not sent.
                if (TextUtils.isEmpty(signInfo.EMPID)) {
                    PromtTools.showToast(mActivity, "没有获取到教练的信息哦！");
                    return;
                }
                getJLPhone(signInfo.EMPID, PreferenceUtils.getJgid());
                MobclickAgent.onEvent(getContext(), "connect_coach");
                break;
            case 1202:
                // Opens the lesson's course page in the in-app web view.
                gotoSeeKeCheng(signInfo);
                break;
            case 1204:
                // Opens the evaluation screen for this lesson, passing the SignInfo under the same
                // "xlstate" key as the evaluation screens use.
                Intent intent = new Intent(getActivity(), MyEvaluateActivity.class);
                Logger.e("signInfo---", signInfo.toString());
                intent.putExtra("xlstate", signInfo);//信息
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "view_evaluation");
                break;
            case 1205:
                // Informational dialog about lesson time voided by irregular sign-in or sign-out;
                // its button has no action.
                AlertDialog alertDialog = new AlertDialog(getActivity());
                alertDialog.builder().setTitle("提示").setMsg("您本次训练未按正常时间签到签退，产生的作废课时会影响您预约本科目考试。如有疑问问到C座大厅或拨打客服热线55501234咨询！").setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    /**
     * Checks camera access, then GPS access. The first check that fails shows a dialog whose
     * button opens app settings, and the flow stops there. Location starts only when both checks
     * pass.
     */
    private void SignCaozuo() {
        if (!getCameraPermission()) {
            com.wellano.chat.carfriend_bus.custom.AlertDialog alertDialog = new com.wellano.chat.carfriend_bus.custom.AlertDialog(getActivity());
            alertDialog.builder().setMsg("当前应用缺少使用摄像头必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAppSettings();
                        }
                    })
                    .show();
            return;
        }
        //2.判断gps权限是否开启
        if (!getGpsPermission(getActivity())) {
            com.wellano.chat.carfriend_bus.custom.AlertDialog alertDialog = new com.wellano.chat.carfriend_bus.custom.AlertDialog(getActivity());
            alertDialog.builder().setMsg("当前应用缺少GPS必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAppSettings();
                        }
                    })
                    .show();
            return;
        }
        // Location comes before scanning so that latitude and longitude are set when the scan
        // result is sent.
        initGpS();
    }

    //定位
    private void initGpS() {
        // Installs a fresh callback on every call, replacing the previous one, and then starts
        // locating.
        PromtTools.showProgressDialog(getActivity(), "定位中...");
        mLocationlistener.setLocationListener(new LocationListener.NotifyLocListener() {
            @Override
            public void updateLocation(AMapLocation aMapLocation) {
                PromtTools.closeProgressDialog();
                int accuracy = (int) aMapLocation.getAccuracy();
                // An accuracy above 100 only triggers a warning; the fix is still used.
                if (accuracy > 100) {
                    Toast.makeText(getContext(), "GPS信号弱", Toast.LENGTH_LONG).show();
                }
                // String.valueOf of a double always yields a non-empty string, so the scanner
                // branch below is the one taken.
                latitude = String.valueOf(aMapLocation.getLatitude());
                longitude = String.valueOf(aMapLocation.getLongitude());

                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(latitude)) {
                    Toast.makeText(getContext(), "GPS信号弱,重新定位中", Toast.LENGTH_LONG).show();
                    initGpS();
                } else {
                    //进行扫二维码
                    Intent intent = new Intent();
                    // Started for a result with SCANNIN_GREQUEST_CODE, so onActivityResult
                    // receives the scanned text.
                    intent.setClass(getActivity(), ScannerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }
            }

            @Override
            public void updateLocationFaild() {
                PromtTools.closeProgressDialog();

                // The counter is stored in preferences, so it persists beyond this fragment.
                // faildTimes keeps the value read before the increment. Example: stored 3 gives
                // faildTimes 3, the stored value becomes 4, then it is reset to 0 below.
                faildTimes = PreferenceUtils.getInt("updateLocationFaild");
                PreferenceUtils.setInt("updateLocationFaild", faildTimes + 1);

                // From the fourth consecutive failure onward, the scanner opens without a fix, and
                // onActivityResult marks that request with qdState=1.
                if (faildTimes >= 3) {
                    PreferenceUtils.setInt("updateLocationFaild", 0);
                    //进行扫二维码
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScannerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }

                // This dialog is shown on every failure, including the one that just launched the
                // scanner.
                com.wellano.chat.carfriend_bus.custom.AlertDialog alertDialog = new com.wellano.chat.carfriend_bus.custom.AlertDialog(getActivity());
                alertDialog.builder().setMsg("定位失败请重试！")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PromtTools.showProgressDialog(getActivity(), "定位中...");
                                // Retries with the same client and the callback installed by the
                                // last initGpS call.
                                aMapLocationClient.startLocation();
                            }
                        })
                        .show();

            }
        });
        aMapLocationClient.setLocationListener(mLocationlistener);
        aMapLocationClient.startLocation();
    }

    /**
     * 获取教练的手机号码
     *
     * @param empid
     * @param jgid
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
                        // "data" must be present when code is "0"; otherwise it is not read.
                        String phone = json.getString("data");
                        if (getCallPhonePermission()) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        } else {
                            PromtTools.showToast(mActivity, "请您为学车不打开拨打电话权限");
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
                // A failed lookup shows no message; the dialog is closed only while the fragment
                // is attached.
                if (getActivity() != null) {
                    PromtTools.closeProgressDialog();
                }
            }
        });


    }

    /**
     * Builds the course page URL from the stored jgid and student number plus the lesson's XLLX,
     * XLRQ and XNSD, then opens it in WebviewActivity.
     */
    private void gotoSeeKeCheng(SignInfo signInfo) {
        String html = GlobalParameter.htmlUrl + "/xuechebu/kecheng.html?";
        html += "jgid=" + PreferenceUtils.getJgid() + "&stage=" + signInfo.XLLX + "&xlrq=" + signInfo.XLRQ + "&xybh=" + PreferenceUtils.getXybh() + "&xnsd=" + signInfo.XNSD;
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", html);
        intent.putExtra("title", "课程介绍");
        Log.e(TAG, "gotoSeeKeCheng: ----------" + html );
        getActivity().startActivity(intent);
    }

    /**
     * On the first call, the window is built from a new layout, sized to the full display, and
     * shown centred. On later calls it is dismissed if showing, or shown again if not.
     */
    private void showPopWindow(View parentView) {
        // 一个自定义的布局
        View popLayout = LayoutInflater.from(mActivity).inflate(R.layout.sign_popwindow, null);
        // Both buttons only dismiss the window; the dismiss listener then restores the background.
        popLayout.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        popLayout.findViewById(R.id.iv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        if (mPopupWindow == null) {
            WindowManager windowManager = (WindowManager) getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // 创建PopupWindow实例
            mPopupWindow = new PopupWindow(popLayout, display.getWidth(), display.getHeight());
            // 设置背景变暗
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // Dims the whole activity window to alpha 0.4 while the popup is open; onDismiss sets
            // it back to 1.0.
            lp.alpha = 0.4f;
            mActivity.getWindow().setAttributes(lp);
            // 触摸外部不关闭弹窗
            mPopupWindow.setOutsideTouchable(false);

            // A focusable window takes key input, so the back key closes the popup rather than the
            // activity.
            mPopupWindow.setFocusable(true);

            // 监听弹窗关闭事件, 弹窗关闭之后屏幕背景也要改变回来。
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 设置背景恢复
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    mActivity.getWindow().setAttributes(lp);

                }
            });

            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        } else {

            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // 设置背景变暗
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // The window is dimmed again each time it is reshown, because onDismiss restored
                // full alpha when it closed.
                lp.alpha = 0.4f;
                mActivity.getWindow().setAttributes(lp);

                mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        }
    }
}
