/*
 * Shows the stored user's header, three counters and a list of bookable items, loaded by two GET
 * requests that init fires. getRepustXueShiData fetches the counters and list, and detailJson
 * parses them into setDataInfo and the XLLXAdapter. Its error codes route to a verification
 * dialog, a rebinding call or a blocking alert. getTiShiKaData fetches a separate notice text,
 * which OnTvGlobalLayoutListener re-splits after layout. init relies on findViews having assigned
 * pullToRefreshLayout; pull-to-refresh and an EventBus message both re-run only the counters
 * request, and adapter taps return through onItemClick.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.book.adapter.XLLXAdapter;
import com.wellano.chat.carfriend_bus.book.bean.XLXXBean;
import com.wellano.chat.carfriend_bus.book.bean.XlkemuBean;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 训练车映日详情页
 */
public class TrainingCarActivity extends BaseFragmentActivity implements View.OnClickListener, XLLXAdapter.OnXLLKemuClick {
    @Bind(R.id.img_person_head)
    ImageView imgPersonHead;
    @Bind(R.id.tv_yonghu_ming)
    TextView tvYonghuMing;
    @Bind(R.id.tv_yonghu_pingri)
    TextView tvYonghuPingri;
    @Bind(R.id.img_jiaoliu)
    ImageView imgJiaoliu;
    @Bind(R.id.img_gonglue)
    ImageView imgGonglue;
    @Bind(R.id.rel_yyxcb_parent)
    RelativeLayout relYyxcbParent;
    @Bind(R.id.img_gongjiao_gonglue)
    ImageView imgGongjiaoGonglue;
    @Bind(R.id.tv_shengyu_xueshi)
    TextView tvShengyuXueshi;
    @Bind(R.id.tv_yiyue_xueshi)
    TextView tvYiyueXueshi;
    @Bind(R.id.tv_zuifei_xueshi)
    TextView tvZuifeiXueshi;
    @Bind(R.id.lv_kemu)
    StarListView lvKemu;
    @Bind(R.id.layout_error_tv_kefu)
    TextView layoutErrorTvKefu;
    @Bind(R.id.ll_xcb_tishi)
    LinearLayout llXcbTishi;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.rl_cancle)
    RelativeLayout rl_cancle;
    /**
     * Assigned in findViews. Both request callbacks in getRepustXueShiData stop its spinner, so
     * that request must not run before findViews.
     */
    private RefreshScrollviewLayout pullToRefreshLayout;
    /**
     * Looked up by the same id as the bound layoutErrorTvKefu, so both fields refer to one view;
     * its click is handled under that id in onClick.
     */
    private TextView tvKefu;
    private RelativeLayout container;
    private XLLXAdapter xllxAdapter;
    /**
     * Starts empty so the adapter can be built in init before any data arrives. detailJson
     * replaces the list with the server's list rather than filling it in place.
     */
    private List<XlkemuBean> xlkemList = new ArrayList<>();// 训练类型课目
    /**
     * Holds the last successfully parsed response; only its first element is read.
     */
    private List<XLXXBean> xlxxBean;
    /**
     * Kept as a field so the anonymous listeners created in showVerify can reach the dialog they
     * belong to.
     */
    AppVertifyDialog verifyDialog;

    private boolean isShowDialog = true;

    @Override
    protected int getLayoutId() {
        return R.layout.training_acticity_layout;
    }

    @Override
    protected void findViews() {
        tvKefu = (TextView) findViewById(R.id.layout_error_tv_kefu);
        tvZuifeiXueshi.setOnClickListener(this);
        imgGongjiaoGonglue.setOnClickListener(this);
        imgJiaoliu.setOnClickListener(this);
        imgGonglue.setOnClickListener(this);
        tvKefu.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
        container = (RelativeLayout) findViewById(R.id.rel_title);
        pullToRefreshLayout = (RefreshScrollviewLayout) findViewById(R.id.refresh_layout);
        pullToRefreshLayout.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        pullToRefreshLayout.setSize(1);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_refresh_parent);
        pullToRefreshLayout.setLoadingLayout(linearLayout);// 用于底部加载的视图
        // The refresh indicator is switched on through post rather than directly, so it takes
        // effect once the view has been laid out. It stays on until one of the callbacks in
        // getRepustXueShiData turns it off.
        pullToRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                pullToRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void init() {
        setTitle("预约训练");
        setRightText("已约");
        // The head image URL is the configured base with the user id appended directly; no
        // separator is added here.
        String headUrl = GlobalParameter.userHeadUrl + PreferenceUtils.getUserId();
        ImageLoader.getInstance().displayImage(headUrl, imgPersonHead, ImageUtils.getDisplay64ptions());
        tvYonghuMing.setText(PreferenceUtils.getNickName());// 设置用户名
        tvYonghuPingri.setText(PreferenceUtils.getBanXing());
        xllxAdapter = new XLLXAdapter(this, xlkemList);
        xllxAdapter.setItemClick(this);
        lvKemu.setAdapter(xllxAdapter);
        getRepustXueShiData();
        getTiShiKaData();
        setlistner();
    }

    /**
     * The refresh listener re-requests only getRepustXueShiData, so the notice text from
     * getTiShiKaData is loaded just once, in init.
     */
    protected void setlistner() {
        // 已约
        setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same screen as the rl_cancle case in onClick.
                Intent intent = new Intent(TrainingCarActivity.this, YiYueCarActivity.class);
                startActivity(intent);
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getRepustXueShiData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 约车攻略
            case R.id.img_gongjiao_gonglue:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "约车攻略");
                intent.putExtra("isshareshow", false);
                intent.putExtra("url", GlobalParameter.htmlUrl + "/xuechebu/strategyueche.html?jgid=" + PreferenceUtils.getJgid());
                startActivity(intent);
                break;
            // 交流
            case R.id.img_jiaoliu:
                // Posts a message on the default EventBus and then finishes this activity, leaving
                // the reaction to whichever subscriber checks for that string.
                EventBusMsg busMsg = new EventBusMsg();
                busMsg.setMsg("changeTabClub");
                EventBus.getDefault().post(busMsg);
                finish();
                break;
            // 攻略
            case R.id.img_gonglue:
                Intent intent2 = new Intent(this, WebviewActivity.class);
                intent2.putExtra("title", "约车攻略");
                intent2.putExtra("isshareshow", false);
                intent2.putExtra("url", GlobalParameter.htmlUrl + "/xuechebu/strategyueche.html?jgid=" + PreferenceUtils.getJgid());
                startActivity(intent2);
                break;
            case R.id.layout_error_tv_kefu:
                callPhone();
                break;
            // 已约
            case R.id.rl_cancle:
                Intent intent3 = new Intent(this, YiYueCarActivity.class);
                startActivity(intent3);
                break;
            // 违约课时
            case R.id.tv_zuifei_xueshi:
                String tishimsg = "  以下情况会产生违约课时：\n1、您未能正常训练的课时,如:迟到、早退、未到等；\n2、预约训练未按正常时间签到签退，会产生作废课时，影响预约本科目考试。\n3、如有疑问到C座大厅或拨打客服热线55501234咨询";
                // showWeiYueDialog passes this text through TextViewUtils.ToDBC and shows it as a
                // left-aligned message with a single button.
                showWeiYueDialog("违约课时说明", tishimsg);
                break;
            default:
                break;
        }
    }

    // 拨号
    private void callPhone() {
        // ACTION_CALL dials directly, so it needs CALL_PHONE. Without it, the permission is
        // requested (code 1) and onPermissionsGranted asks again once it is granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            // Button labels are swapped relative to the method names. The negative button carries
            // the confirm label and places the ACTION_CALL intent; the positive button carries the
            // cancel label and has an empty handler.
            new AlertDialog(this).builder().setCancelable(true).setTitle("提示")
                    .setMsg("是否拨打免费客服电话010-55501234？").
                    setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + "01055501234"));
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
        // 1 matches the request code passed in callPhone; grants for any other code are ignored.
        if (requestCode == 1) {
            callPhone();
        }
    }

    /**
     * Waits for a layout pass so tv_content has its final size when TextViewUtils.autoSplitText
     * receives it. It removes itself first, so each registration runs once. An empty result leaves
     * the text set by getTiShiKaData in place.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = TextViewUtils.autoSplitText(tv_content, "1.");
            if (!TextUtils.isEmpty(newText)) {
                tv_content.setText(newText);
            }
        }
    }

    /**
     * 蓝色提示卡
     */
    private void getTiShiKaData() {
        // params always ends up as a new map. The request sends jgid from GlobalParameter and sqcx
        // from PreferenceUtils.getCheXing().
        HashMap<String, String> params = null;
        if (null == params) {
            params = new HashMap<String, String>();
        }
        params.put("jgid", GlobalParameter.jgid);
        params.put("sqcx", PreferenceUtils.getCheXing());
        AsyRequestData.get(GlobalParameter.httpxcbUrl + "/api/BXMsg/GetBanXinMsgInfo?", params, this, new AsyRequestData.RequestCallback() {


            @Override
            public void processData(String content) {
                // getString throws if data, message or code is missing, and all three are read
                // before the code is checked. A response lacking any of them is therefore only
                // logged and leaves tv_content unchanged.
                try {
                    JSONObject object = new JSONObject(content);
                    String data = object.getString("data");
                    String msg = object.getString("message");

                    if (object.getString("code").equals("0")) {
                        tv_content.setText(data);
                        // A new listener is added for each successful response; each one removes
                        // itself after a single pass.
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
     * 获取训练已约数据
     */
    private void getRepustXueShiData() {
        HashMap<String, String> params = null;
        if (null == params) {
            params = new HashMap<String, String>();
        }
        params.put("xybh", PreferenceUtils.getXybh());
        // The base URL here comes from preferences, while the notice request uses
        // GlobalParameter.httpxcbUrl.
        AsyRequestData.get(PreferenceUtils.getBookUrl() + "/KM2/GetXyXlZtInfo?", params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                // Both the success and failure paths stop the spinner. Only success closes the
                // progress dialog; failure shows a network-error toast instead.
                pullToRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.setRefreshing(false);
                    }
                });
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
     * 解析训练已约数据
     *
     * @param json
     */
    private void detailJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String msg = object.getString("message");
            String code = object.getString("code");
            // Code "0" means success. The whole JSON string, not a data field, is handed to
            // GsonUtils.fromJsonList, and only the first element fills the counters and the list.
            // A null or empty result changes nothing on screen.
            if (code.equals("0")) {
                xlxxBean = GsonUtils.fromJsonList(json, XLXXBean.class);
                if (xlxxBean != null && xlxxBean.size() > 0) {
                    setDataInfo(xlxxBean.get(0));
                    // If YyLxList is null, the adapter keeps its previous list and rl_cancle keeps
                    // its previous visibility. A non-null empty list hides rl_cancle, and any item
                    // shows it.
                    if (xlxxBean.get(0).YyLxList != null) {
                        xlkemList = xlxxBean.get(0).YyLxList;
                        xllxAdapter.setLists(xlkemList);
                        xllxAdapter.notifyDataSetChanged();
                        if (xlkemList.size() > 0) {
                            rl_cancle.setVisibility(View.VISIBLE);
                        } else {
                            rl_cancle.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // For non-zero codes, "111" opens the verification dialog. "110" shows the message
                // and re-sends the stored xxzh, school password and jgid to
                // /Student/setbadingstuinfo through BingUtils. Any other code shows a
                // non-cancelable alert with the server message.
                if ("111".equals(code)) {
                    showVerify(msg);
                } else if("110".equals(code)){
                    PromtTools.showToast(this,msg);
                    // 重新绑定
                    String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                    BingUtils.SetUserbinding(this, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                }else{

                    showQiangZhiDialog(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached for a body that is not JSON, or one without a message or code key; the
            // screen keeps its previous data.
            PromtTools.showToast(this, "数据异常");
        }
    }


    protected void showVerify(String message) {
        // Builds a verification dialog titled with the server message. It hides the cancel button
        // before showing, and on confirm calls submitVerifyCode on the same dialog.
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


    private void setDataInfo(XLXXBean dataInfo) {
        // TextUtils.equals treats null as unequal to "1", so a missing SfXsJl also shows
        // imgGongjiaoGonglue. Nothing in this class hides it again after a later response.
        if (!TextUtils.equals(dataInfo.SfXsJl, "1")) {
            imgGongjiaoGonglue.setVisibility(View.VISIBLE);
        }
        tvShengyuXueshi.setText("剩余课时：" + dataInfo.SyXss);
        tvYiyueXueshi.setText("完成课时：" + dataInfo.YyXss);
        tvZuifeiXueshi.setText("违约课时：" + dataInfo.ZfXss);
    }

    private void showWeiYueDialog(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setMsgLeft(TextViewUtils.ToDBC(msg)).
                setTitle(title);
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialog.show();
    }


    private void showQiangZhiDialog(String msg) {
        // setCancelable(false) is applied before showing, and the OK handler calls cancle on the
        // same final dialog reference.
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

    @Override
    public void onItemClick(XlkemuBean xlkemuBean, int position, int requset) {
        switch (requset) {
            case 131: {
                if (TextUtils.equals(xlkemuBean.getYYZT(), "1")) {
                    if (xlkemuBean.getSFMN().equals("1")) {
                        // 跳转到模拟训练控制台
                        Intent intent = new Intent(this, TrainPositionActivity.class);
                        intent.putExtra("type", xlkemuBean.getTRAINTYPE());
                        intent.putExtra("sfmn", xlkemuBean.getSFMN());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, BKHomeNewActivity.class);
                        intent.putExtra("type", xlkemuBean.getTRAINTYPE());
                        intent.putExtra("sfmn", xlkemuBean.getSFMN());
                        startActivity(intent);
                    }
                } else {
                    PromtTools.showToast(this, "您不可预约该阶段");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 接受EventBus传递过来的数据--Event是别的activity传递来的变量类型，与EventBus.getDefault().post(Object对象)对应
     *
     * @param event
     */
    @Override
    @Subscribe
    public void onEventMainThread(Object event) {
        // Matches on the event's toString, so any posted object whose string form is "yiyuequxiao"
        // triggers a reload of only the counters and list.
        if (event.toString().equals("yiyuequxiao")) {
            isShowDialog = false;
            getRepustXueShiData();
        }
    }
}
