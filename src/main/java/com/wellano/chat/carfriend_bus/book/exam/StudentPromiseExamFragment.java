/*
 * Shows the student's already-booked exams in a pull-to-refresh list and lets each one be
 * cancelled. requestPromiseCars queries the server, parses the reply through getPromiseJsonData
 * into carInfo, and then either binds a new MyAdapter or shows a placeholder image. Each row's
 * cancel button asks for confirmation before it calls cancleBook. A successful cancel reloads the
 * list and calls refreshData(0) on the host, which must implement DataChanged. Some server codes
 * open a verification dialog or a failure tip, and others start a rebinding through BingUtils.
 */
package com.wellano.chat.carfriend_bus.book.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.book.bean.PromiseTrainInfo;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 约考已约页面
 */
@SuppressLint("ValidFragment")
public class StudentPromiseExamFragment extends Fragment {

    private static final String TAG = " StudentPromiseExamActivity";
    private MyAdapter adapter;
    private ImageView lv_no_promise;
    private MyListView lv_promise;
    private Context mContext;
    /**
     * Holds the rows of the latest successful query and is replaced on each one; MyAdapter reads
     * this field on every call, so it always shows the current list.
     */
    private List<PromiseTrainInfo> carInfo;
    private View view;
    AppVertifyDialog verifyDialog;

    /**
     * The host activity, cast in onAttach, which is told about a successful cancellation so that
     * other pages can refresh.
     */
    private DataChanged dataChanged;

    // 页面统计名称
    private String pageName = "StudentPromiseExamFragment";

    // 首次进入时为true，onResume中不重复刷新；之后为false，每次onResume都刷新
    private boolean isFirst = true;

    /**
     * Passed to BingUtils for rebinding; onAttach always overwrites it, so the no-argument
     * constructor leaves it unset only until attach.
     */
    private Activity activity;

    /**
     * The attached host activity is the one handed to BingUtils for rebinding; views and dialogs use
     * getActivity().
     */
    public StudentPromiseExamFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Android needs this public no-argument constructor to recreate the fragment after a
     * configuration change or process restore.
     */
    public StudentPromiseExamFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // A host that does not implement DataChanged fails here at attach time rather than
            // later at the first cancellation.
            dataChanged = (DataChanged) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement OnDataChangedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.bookcar_promise_car_layout1, null);
        lv_promise = (MyListView) rootView.findViewById(R.id.lv_promise);
        lv_no_promise = (ImageView) rootView.findViewById(R.id.lv_no_promise);

        init();
        setListener();

        return rootView;
    }

    protected void init() {

        lv_promise.setDividerHeight(0);
        // The dialog opened here stays up until the request's callback closes it, on success and
        // on failure alike.
        PromtTools.showProgressDialog(getActivity(), "信息加载中..");
        requestPromiseCars();
    }

    protected void setListener() {

        // Pull-to-refresh reuses the same query; the callback calls onRefreshComplete to reset the
        // list header.
        lv_promise.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPromiseCars();
            }
        });

        // The empty-state image doubles as a retry button, with the same loading dialog as the
        // first load.
        lv_no_promise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromtTools.showProgressDialog(getActivity(), "信息加载中..");
                requestPromiseCars();
            }
        });

        // 广告
        String adShowEventName = "约考已约页面广告展示";
        String adClickEventName = "约考已约页面广告点击";
        // The ad view is attached to the list itself; the two event names are passed to BaiAdview
        // together with the placement key.
        BaiAdview baiAdview = new BaiAdview(getActivity(), adShowEventName, adClickEventName, "bookexam_promise");
        lv_promise.setAdView(baiAdview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume comes right after onCreateView has already started a request, so it
        // is skipped; every later resume, such as a return from another screen, reloads the list.
        if (!isFirst) {
            requestPromiseCars();
        }
        isFirst = false;
        // onPageStart here and onPageEnd in onPause must stay paired for each visit.
        MobclickAgent.onPageStart(pageName); // 手动统计页面
        MobclickAgent.onResume(mContext); // 页面时长统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(mContext);
    }

    /**
     * 取消预约网络请求
     * @param params
     */
    private void cancleBook(HashMap<String, String> params) {
        // Cancellation posts to the exam delete endpoint; the caller supplies yyrq, examtype and
        // xnsd, and this method adds xxzh.
        String url = PreferenceUtils.getBookUrl() + "/Exam/KsYyDelete";

        //判断数据是否为空
        if (params == null) {
            params = new HashMap<>();
        }
        // A null map is replaced first, so xxzh is always sent, even without other parameters.
        params.put("xxzh", PreferenceUtils.getXxzh());

        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                Logger.i(TAG, "cancleBook:" + content);
                //解析json数据
                try {
                    JSONObject dataObj = new JSONObject(content);
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    // Code "0" means the cancel succeeded; "111" asks for verification, "1" shows
                    // the message as a failure tip, and any other code shows a debug toast and
                    // rebinds the user.
                    if ("0".equals(code)) {
                        PromtTools.showToast(mContext, "取消预约成功");
                        //重新获取已约考试信息
                        requestPromiseCars();

                        // This call comes after the list reload has been started, not after it
                        // finishes, so the host is notified while the new query is still running.
                        dataChanged.refreshData(0);

                    } else if ("111".equals(code)) {
                        showVerify(message);
                    } else if ("1".equals(code)) {
                        showAuthoFailure(message);
                    } else {

                        // Unknown codes fall through to a fresh binding with the stored xxzh,
                        // password and Jgid.
                        PromtTools.showDebugToast(getActivity(), message);
                        //重新绑定
                        String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                        BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                    }
                } catch (Exception e) {
                    PromtTools.showToast(mContext, R.string.net_error);
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.showToast(mContext, content);
            }
        });

    }

    /**
     * 请求网络获取已约考试信息
     */
    void requestPromiseCars() {
        // The query asks for records of the current exam type, held in BCGlobalParams.kslx.
        String url = PreferenceUtils.getBookUrl() + "/Exam/KsYyQuery?";
        String examType = BCGlobalParams.kslx;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xxzh", PreferenceUtils.getXxzh());
        params.put("examType", examType);
        params.put("sfyk", "2");
        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                // The dialog and the refresh header are reset before parsing so that they clear
                // even if the parsing throws; the finally block repeats this.
                PromtTools.closeProgressDialog();
                lv_promise.onRefreshComplete();
                //解析json数据
                try {
                    JSONObject dataObj = new JSONObject(content);
                    String code = dataObj.getString("code");
                    String msg = dataObj.getString("message");
                    // Under code "0", a null list from a parse error and an empty list both show
                    // the placeholder, so an unreadable payload looks like having no bookings.
                    if ("0".equals(code)) {
                        carInfo = getPromiseJsonData(content, mContext);
                        if (carInfo != null && carInfo.size() > 0) {
                            adapter = new MyAdapter();
                            lv_promise.setAdapter(adapter);
                            lv_promise.setVisibility(View.VISIBLE);
                            lv_no_promise.setVisibility(View.GONE);
                        } else {
                            lv_no_promise.setVisibility(View.VISIBLE);
                            lv_promise.setVisibility(View.GONE);
                        }

                    } else if ("111".equals(code)) {
                        // Unlike cancleBook, here "110" triggers rebinding and every other
                        // non-zero code, "1" among them, opens the failure tip.
                        showVerify(msg);

                    } else if ("110".equals(code)) {
                        //重新绑定用户
                        String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                        BingUtils.SetUserbinding(activity, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                    } else {
                        showAuthoFailure(msg);
                    }
                } catch (Exception e) {
                    // Errors thrown before or during the code check, such as missing code or
                    // message keys, end up here as the generic network error toast.
                    e.printStackTrace();
                    PromtTools.showToast(mContext, R.string.net_error);
                } finally {
                    PromtTools.closeProgressDialog();
                    lv_promise.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, content);
                lv_promise.onRefreshComplete();
            }
        });
    }

    /**
     * 获取已约信息列表
     * @param data
     * @param context
     * @return
     */
    public List<PromiseTrainInfo> getPromiseJsonData(String data, Context context) {
        List<PromiseTrainInfo> list;
        try {
            Logger.i(TAG, "getPromiseJsonData" + data);

            JSONObject dataObj = new JSONObject(data);
            // The reply must hold data.Result as an array; an absent key throws and the method
            // returns null.
            JSONArray result = dataObj.getJSONObject("data").getJSONArray("Result");

            list = new ArrayList<PromiseTrainInfo>();

            for (int i = 0; i < result.length(); i++) {
                Logger.e(TAG, "getPromiseJsonData:" + i);
                PromiseTrainInfo promiseInfo = new PromiseTrainInfo();

                JSONObject jsonInfo = result.getJSONObject(i);

                // Each field is read with getString, so one missing key in any item discards the
                // whole list: with three items and the second lacking XNSD, the result is null and
                // not a partial list.
                promiseInfo.setYYRQ(jsonInfo.getString("YYRQ"));
                // The server's XM field is stored as NAME.
                promiseInfo.setNAME(jsonInfo.getString("XM"));
                promiseInfo.setXXZH(jsonInfo.getString("XXZH"));
                promiseInfo.setXNSD(jsonInfo.getString("XNSD"));
                promiseInfo.setXNSDNAME(jsonInfo.getString("XNSDNAME"));
                promiseInfo.setKMNAME(jsonInfo.getString("KMNAME"));
                list.add(promiseInfo);
            }
        } catch (Exception e) {
            Logger.e(TAG, "解释出错:" + e.toString());
            list = null;
        }
        return list;
    }

    /**
     * 显示验证框
     *
     * @param message
     */
    protected void showVerify(String message) {
        Logger.i(TAG, "showVerify===============");
        // The dialog is kept in a field so that the anonymous listeners below can reach the
        // instance they belong to.
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                // The code is submitted through the dialog itself; both outcome callbacks are
                // empty, so nothing in this fragment reacts to the result.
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
                // Only cancelling dismisses the dialog here; confirming leaves it open.
                verifyDialog.dismiss();
            }
        });
        verifyDialog.show();
    }

    /**
     * 授权失败信息提示
     *
     * @param msg
     */
    public void showAuthoFailure(String msg) {
        // Confirming only closes the tip; no retry or navigation follows.
        AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        tipDialog.show();
    }

    /**
     * listView 适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This assumes carInfo is non-null, which holds because an adapter is set only after a
            // non-empty list is parsed.
            return carInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return carInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since records carry no separate key here.
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
            // convertView is not reused, so every call inflates a new row, and the last one built
            // is also stored in the fragment's view field.
            view = inflater.inflate(R.layout.bookexam_promise_item, null);

            TextView examType = (TextView) view.findViewById(R.id.tv_promise_examtype);
            TextView xin_qi = (TextView) view.findViewById(R.id.xin_qi);
            Button bt_yuyue = (Button) view.findViewById(R.id.bt_yuyue);

            //得到预约日期:YYRQ
            String date = carInfo.get(position).getYYRQ();

            final String xnsd = carInfo.get(position).getXNSD();
            //得到时间段
            final String time1 = carInfo.get(position).getXNSDNAME();
            final String kmName = carInfo.get(position).getKMNAME();

            examType.setText(kmName);

            // YYRQ must have at least ten characters; the leading date part is kept and any time
            // portion is dropped.
            final String bookingDay = date.substring(0, 10);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // The trimmed text is parsed with the deprecated Date(String) constructor, so its
            // format must be one that this legacy parser accepts.
            Date trainDate = new Date(bookingDay);
            // The date is reformatted into the year-month-day pattern with Chinese unit
            // characters, and this reformatted text is also what the cancel request sends as yyrq.
            final String bookingDay_new = sdf.format(trainDate);
            String weekOfDate = TimeRender.getWeekOfDate(trainDate);
            // The row label joins the formatted date, its weekday from TimeRender and the XNSDNAME
            // time-slot name with spaces.
            xin_qi.setText(bookingDay_new + " " + weekOfDate + " " + time1);
            bt_yuyue.setText("取消");

            if (bookingDay_new.length() > 4) {
                int i = bookingDay_new.length() - 5;
            }

            bt_yuyue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // These values are final locals captured per row, so each button cancels its
                    // own booking even though rows are built in a loop.
                    String tipContent = "你确定要取消" + bookingDay_new + " " + time1 + "的考试吗?";
                    AppTipDialog tipDialog = new AppTipDialog(getActivity(), "取消预约", tipContent);
                    tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
                        @Override
                        public void onConfirm() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("yyrq", bookingDay_new);
                            // The cancel request takes its exam type from BCGlobalParams.KMID,
                            // while the query uses BCGlobalParams.kslx.
                            params.put("examtype", String.valueOf(BCGlobalParams.KMID));
                            // xnsd is the slot code, sent alongside yyrq to identify the booking;
                            // the network call is made only from this confirm callback.
                            params.put("xnsd", xnsd);
                            //只有点击确定开始联网操作
                            cancleBook(params);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    tipDialog.show();
                }
            });

            return view;
        }
    }
}
