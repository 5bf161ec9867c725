/*
 * Runs the student's training-booking screen: a header filled from stored preferences, lesson-hour
 * counters and a subject list loaded from the booking server, and a notice card loaded from a
 * second server. init fills the header, hands xlkemList to the adapter and starts both requests;
 * the hours and subjects request runs again on pull-to-refresh and when an event whose text is
 * yiyuequxiao arrives. detailJson either updates the counters and the list, or chooses by reply
 * code among a verification dialog, a rebinding call and a message dialog the user must close.
 * Tapping a subject whose YYZT is 1 goes through getEvaluateData, which opens the position screen
 * at once for simulated training and otherwise asks for unevaluated trainings before opening the
 * time screen.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.adapter.XLLXAdapter;
import com.wellano.chat.carfriend_bus.book.bean.XLXXBean;
import com.wellano.chat.carfriend_bus.book.bean.XlkemuBean;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.signin.SigninHomeActivity;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TextViewUtils;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.StarListView;
import com.wellano.chat.carfriend_bus.view.YueCheAlertDialog;
import com.wellano.chat.carfriend_bus.view.pullableview.RefreshScrollviewLayout;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the five views registered in findViews, and as the adapter's item
 * listener for subject taps.
 */
public class TrainingCarActivityNew extends BaseFragmentActivity implements View.OnClickListener, XLLXAdapter.OnXLLKemuClick {

    @Bind(R.id.img_person_head)
    ImageView imgPersonHead;                     //显示学员头像
    @Bind(R.id.tv_yonghu_ming)
    TextView tvYonghuMing;                       //显示学员的名字
    @Bind(R.id.tv_yonghu_pingri)
    TextView tvYonghuPingri;                     //显示学员的班型
    @Bind(R.id.img_gongjiao_gonglue)
    ImageView imgGongjiaoGonglue;                //约车攻略按钮
    @Bind(R.id.tv_shengyu_xueshi)
    TextView tvShengyuXueshi;                    //已约课时
    @Bind(R.id.tv_yiyue_xueshi)
    TextView tvYiyueXueshi;                      //余额
    @Bind(R.id.tv_zuifei_xueshi)
    TextView tvZuifeiXueshi;                     //违约课时
    @Bind(R.id.lv_kemu)
    StarListView lvKemu;                     //科目列表
    /**
     * Created in init around xlkemList; detailJson hands it each newly loaded list through
     * setLists.
     */
    private XLLXAdapter xllxAdapter;
    private RelativeLayout container;
    private RefreshScrollviewLayout pullToRefreshLayout;
    /**
     * Looked up by the same id as layoutErrorTvKefu, so both fields refer to one view.
     */
    private TextView tvKefu;
    @Bind(R.id.layout_error_tv_kefu)
    TextView layoutErrorTvKefu;
    @Bind(R.id.ll_xcb_tishi)
    LinearLayout llXcbTishi;
    @Bind(R.id.tv_content)
    TextView tv_content;
    /**
     * Holds the last parsed hours reply; only its first element is read.
     */
    private List<XLXXBean> xlxxBean;
    /**
     * Starts empty so the adapter has a list before any reply; a successful load replaces it with
     * the reply's subject list.
     */
    private List<XlkemuBean> xlkemList = new ArrayList<>();
    @Bind(R.id.rl_cancle)
    RelativeLayout rl_cancle;
    @Bind(R.id.rl_star_trainner)
    RelativeLayout rl_star_trainner;
    /**
     * Kept as a field so the anonymous listeners inside showVerify can reach the dialog.
     */
    AppVertifyDialog verifyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_car_new;
    }


    /**
     * 设置界面
     */
    @Override
    protected void findViews() {
        // Click listeners are set here on bound fields, so the views must already be bound when
        // this runs.
        tvKefu = (TextView) findViewById(R.id.layout_error_tv_kefu);
        tvZuifeiXueshi.setOnClickListener(this);
        imgGongjiaoGonglue.setOnClickListener(this);
        tvKefu.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
        rl_star_trainner.setOnClickListener(this);
        //滚动视图
        pullToRefreshLayout = (RefreshScrollviewLayout) findViewById(R.id.refresh_layout);
        // init and the request callbacks use pullToRefreshLayout, so this method must have run
        // before init.
        pullToRefreshLayout.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        pullToRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_refresh_parent);
        pullToRefreshLayout.setLoadingLayout(linearLayout);
        // Posted rather than called directly so the spinner is switched on once the layout is
        // attached; both callbacks of getRepustXueShiData switch it off.
        pullToRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void init() {
        // Header values come from stored preferences, not from the server, so they show even if
        // both requests fail.
        setTitle("预约训练");
        setRightText("已约");
        // The head image address is userHeadUrl with the user id appended.
        String headUrl = GlobalParameter.userHeadUrl + PreferenceUtils.getUserId();
        ImageLoader.getInstance().displayImage(headUrl, imgPersonHead, ImageUtils.getDisplay64ptions());
        tvYonghuMing.setText(PreferenceUtils.getNickName());
        tvYonghuPingri.setText(PreferenceUtils.getBanXing());
        xllxAdapter = new XLLXAdapter(this, xlkemList);
        xllxAdapter.setItemClick(this);
        lvKemu.setAdapter(xllxAdapter);
        // The two requests run independently; their replies may arrive in either order, and each
        // updates only its own views.
        getRepustXueShiData();
        getTiShiKaData();
        setlistner();
    }

    @Override
    public void onClick(View v) {
        // Every id handled here belongs to a view registered in findViews.
        switch (v.getId()) {
            case R.id.img_gongjiao_gonglue:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "约车攻略");
                intent.putExtra("isshareshow", false);
                // The strategy page address is htmlUrl plus a fixed path, with the stored jgid as
                // a query parameter.
                intent.putExtra("url", GlobalParameter.htmlUrl + "/xuechebu/strategyueche.html?jgid=" + PreferenceUtils.getJgid());
                startActivity(intent);
                break;
            case R.id.layout_error_tv_kefu:
                // 拨打客服电话
                callPhone();
                break;

            case R.id.rl_cancle:
                Intent yiyueIntent = new Intent(this, YiYueCarActivity.class);
                startActivity(yiyueIntent);
                break;
            case R.id.rl_star_trainner:
                Intent trainnerIntent = new Intent(this, StarTrainnerActivity.class);
                startActivity(trainnerIntent);
                break;
            case R.id.tv_zuifei_xueshi:
                // The text is shown through showWeiYueDialog, which passes it through
                // TextViewUtils.ToDBC first.
                String tishimsg="  以下情况会产生违约课时：\n" +
                        "1、您未能正常训练的课时,如:迟到、早退、未到等；\n" +
                        "2、预约训练未按正常时间签到签退，会产生作废课时，影响预约本科目考试。\n" +
                        "3、如有疑问到C座大厅或拨打客服热线55501234咨询";
                showWeiYueDialog("违约课时说明", tishimsg);
                break;
        }
    }

    /**
     * Shows a one-button dialog with msg aligned left; the button's listener does nothing itself.
     */
    private void showWeiYueDialog(String title, String msg) {

        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsgLeft(TextViewUtils.ToDBC(msg)).setTitle(title);
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.show();
    }

    /**
     * 拨打客服电话
     */
    private void callPhone() {
        // Without the permission, this asks for it (request code 1), and onPermissionsGranted
        // asks again once it is granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            new AlertDialog(this).builder().setCancelable(true).setTitle("提示").setMsg("是否拨打免费客服电话010-55501234？")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials directly without the dialer asking first, which is
                            // why callPhone checks CALL_PHONE before reaching this.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "01055501234"));
                            startActivity(intent);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            EasyPermissions.requestPermissions(this, "请您为学车不打开呼叫通话权限", 1, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 1, used by callPhone, is acted on; grants for any other code are
        // ignored.
        if (requestCode == 1) {
            callPhone();
        }
    }

    /**
     * 科目条目点击事件
     */
    @Override
    public void onItemClick(XlkemuBean xlkemuBean, int position, int requset) {
        // 131 is the only request value handled; taps reported with any other value do nothing.
        switch (requset) {
            case 131:
                // Only a subject whose YYZT is exactly 1 can be booked; any other value, null
                // included, shows a toast.
                if (TextUtils.equals(xlkemuBean.getYYZT(), "1")) {
                    getEvaluateData(xlkemuBean);
                } else {
                    PromtTools.showToast(this, "您不可预约该阶段");
                }
                break;
        }
    }

    /**
     * 获取学时，科目信息
     */
    private void getRepustXueShiData() {
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("xybh", PreferenceUtils.getXybh());
        // Sends the stored xybh to the booking server's training-status path; the reply goes to
        // detailJson.
        AsyRequestData.get(PreferenceUtils.getBookUrl() + "/KM2/GetXyXlZtInfo?", params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                // Both callbacks post the same runnable, so the refresh spinner stops whether the
                // request succeeds or fails.
                pullToRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.setRefreshing(false);
                    }
                });
                // The progress dialog, if shown, is closed before parsing, so it is gone even when
                // parsing fails.
                PromtTools.closeProgressDialog();
                detailJson(content);
            }

            @Override
            public void onFailure(String content) {
                pullToRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.setRefreshing(false);
                    }
                });
                PromtTools.showToast(getApplicationContext(), "网络错误");
            }
        });
    }

    /**
     * 解析预约数据
     *
     * @param json
     */
    private void detailJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException if message or code is missing. A toast is shown and
            // the screen keeps its previous values.
            String msg = object.getString("message");
            String code = object.getString("code");
            if (code.equals("0")) {
                // The whole reply is parsed as a list; only its first element feeds the counters
                // and the subject list.
                xlxxBean = GsonUtils.fromJsonList(json, XLXXBean.class);
                if (xlxxBean != null && xlxxBean.size() > 0) {
                    setDataInfo(xlxxBean.get(0));
                    // When YyLxList is null the adapter and the cancel entry keep their previous
                    // state.
                    if (xlxxBean.get(0).YyLxList != null) {
                        xlkemList = xlxxBean.get(0).YyLxList;
                        xllxAdapter.setLists(xlkemList);
                        xllxAdapter.notifyDataSetChanged();
                        // The cancel entry shows only when at least one subject came back; an
                        // empty list of 0 items hides it.
                        if (xlkemList.size() > 0) {
                            rl_cancle.setVisibility(View.VISIBLE);
                        } else {
                            rl_cancle.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("111".equals(code)) {
                showVerify(msg);
            } else if ("110".equals(code)) {
                PromtTools.showToast(this, msg);
                String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                BingUtils.SetUserbinding(this, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(),
                        PreferenceUtils.getJgid(), 0);
            } else {
                showQiangZhiDialog(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PromtTools.showToast(this, "数据异常");
        }
    }

    /**
     * 设置学员信息
     *
     * @param dataInfo
     */
    private void setDataInfo(XLXXBean dataInfo) {
        // The balance is also saved under the key XYYE. Each value is appended to its label as a
        // string, so a null field shows as the text null.
        PreferenceUtils.setString("XYYE", dataInfo.XYYE);
        tvYiyueXueshi.setText("余额：" + dataInfo.XYYE);
        tvShengyuXueshi.setText("已约课时：" + dataInfo.YyXss);
        tvZuifeiXueshi.setText("违约课时：" + dataInfo.ZfXss);
    }


    /**
     * Shows message as the title of a verification-code dialog; confirming submits the entered
     * code through the dialog, and onCancle dismisses it.
     */
    protected void showVerify(String message) {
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
        // The cancel button is hidden, so confirming is the only button left.
        verifyDialog.hideCancleBtn();
        verifyDialog.show();
    }

    /**
     * Shows msg in a dialog set not to be cancelable; its OK button closes it through cancle.
     */
    private void showQiangZhiDialog(String msg) {
        final YueCheAlertDialog alertDialog = new YueCheAlertDialog(this).builder();
        alertDialog.setMsg(msg);
        alertDialog.setCancelable(false);
        alertDialog.setOnOKClickListener(new YueCheAlertDialog.OnOKClickListener() {
            @Override
            public void onOKClick() {
                alertDialog.cancle();
            }
        });
        alertDialog.show();
    }

    /**
     * 获取提示卡的数据
     */
    private void getTiShiKaData() {
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // The notice card is keyed by the global jgid and the stored car type.
        params.put("jgid", GlobalParameter.jgid);
        params.put("sqcx", PreferenceUtils.getCheXing());
        AsyRequestData.get(GlobalParameter.httpxcbUrl + "/api/BXMsg/GetBanXinMsgInfo?", params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // data is read before code, so a reply lacking data goes to the catch and only
                    // logs, even when code is not "0".
                    String data = object.getString("data");
                    String msg = object.getString("message");
                    String code = object.getString("code");
                    if (code.equals("0")) {

                        tv_content.setText(data);
                        // The listener is added after setText so that splitting sees the text once
                        // it has been laid out.
                        tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
                    } else {
                        PromtTools.showToast(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.showToast(getApplicationContext(), "网络错误");
            }
        });
    }

    /**
     * 检查未评价的训练后进入预约
     */
    public void getEvaluateData(final XlkemuBean xlkemuBean) {
        //模拟训练无需检查未评价记录
        if (xlkemuBean.getSFMN().equals("1")) {
            // A subject with SFMN "1" skips the unevaluated-training check and goes straight to
            // the position screen; both paths pass the same type and sfmn extras.
            Intent intent = new Intent(this, TrainPositionActivity.class);
            intent.putExtra("type", xlkemuBean.getTRAINTYPE());
            intent.putExtra("sfmn", xlkemuBean.getSFMN());
            startActivity(intent);
        } else {
            HashMap<String, String> params = null;
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put("xybh", PreferenceUtils.getXybh());
            // Asks the booking server for the student's trainings without an evaluation, keyed by
            // the stored xybh.
            OkHttpUtils
                    .get()
                    .url(PreferenceUtils.getBookUrl() + "/jrqd/jrqd/GetXYWPJList")
                    .params(params)
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is read once as a string; onResponse receives this value.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(TrainingCarActivityNew.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // data must be an object holding a DATA array; both are read
                                // before code, so a reply without them only logs in the catch.
                                JSONObject obj = object.getJSONObject("data");
                                String msg = object.getString("message");
                                String code = object.getString("code");
                                JSONArray jsonArray = obj.getJSONArray("DATA");
                                if (code.equals("0")) {
                                    // Any entry in DATA blocks booking: 2 entries show the
                                    // evaluate dialog, 0 entries open the time screen.
                                    if (jsonArray.length() > 0) {
                                        AlertDialog alertDialog = new AlertDialog(TrainingCarActivityNew.this).builder();
                                        alertDialog.setMsg("您当前有未评价的训练\n\n需要评价后才可以继续预约");
                                        alertDialog.setPositiveButton("去评价", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 去评价 leads to the sign-in home screen; cancel only
                                                // closes the dialog.
                                                Intent intent = new Intent(TrainingCarActivityNew.this, SigninHomeActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        alertDialog.show();
                                    } else {
                                        Intent intent = new Intent(TrainingCarActivityNew.this, TrainTimeActivity.class);
                                        intent.putExtra("type", xlkemuBean.getTRAINTYPE());
                                        intent.putExtra("sfmn", xlkemuBean.getSFMN());
                                        startActivity(intent);
                                    }
                                } else {
                                    PromtTools.showToast(getApplicationContext(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * 设置监听器
     */
    protected void setlistner() {
        // The 已约 title text opens the same booked-list screen as rl_cancle.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainingCarActivityNew.this, YiYueCarActivity.class);
                startActivity(intent);
            }
        });
        // Pulling to refresh reloads only the hours and subjects, not the notice card.
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRepustXueShiData();
            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object event) {
        // Subscribed for Object, so every posted event arrives here; only one whose toString is
        // yiyuequxiao triggers a reload.
        if (event.toString().equals("yiyuequxiao")) {
            getRepustXueShiData();
        }
    }

    /**
     * 布局完成后自动切分提示文字
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first so it runs once; otherwise the setText below would lay out again and
            // call it repeatedly.
            tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 自动切分文字
            String newText = TextViewUtils.autoSplitText(tv_content, "1.");
            // The text is split at the marker 1.; an empty result leaves the original text in
            // place.
            if (!TextUtils.isEmpty(newText)) {
                tv_content.setText(newText);
            }
        }
    }

}
