/*
 * Shows the user-center screen: a header with the user's avatar, name and status line, and rows
 * for messages, orders, learning records, wallet, invoices, feedback and settings. onCreateView
 * binds the views and registers with EventBus. It shows the message dot when a stored push count
 * is positive, routes every row to this fragment's onClick, and draws the header. Login state is
 * judged only by a non-empty stored user name. The isFirst flag links onClick and onResume:
 * tapping the login or settings row arms one header refresh for the next resume.
 */
package com.wellano.chat.carfriend_bus.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.FeedbackActivity;
import com.wellano.chat.carfriend_bus.MyOrderActivity;
import com.wellano.chat.carfriend_bus.MyPurseActivity;
import com.wellano.chat.carfriend_bus.PersonalInfoActivityNew;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ChangeSchoolActivity;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.push.PushMsgCenterActivity;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the one click handler for all rows, dispatching on the clicked view's id.
 */
public class MineFragmentNew extends Fragment implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    private Context mContext;
    @Bind(R.id.mine_head_img)
    ImageView mHeadIv;
    @Bind(R.id.mine_home_rl)
    RelativeLayout mHomeRl;
    @Bind(R.id.mine_order_rl)
    RelativeLayout mOrderRl;
    @Bind(R.id.mine_login_rl)
    RelativeLayout mLoginRl;
    @Bind(R.id.mine_service_rl)
    RelativeLayout mServiceRl;
    @Bind(R.id.mine_feed_rl)
    RelativeLayout mFeedRl;
    @Bind(R.id.mine_set_rl)
    RelativeLayout mSetRl;
    @Bind(R.id.mine_mood_tv)
    TextView mMoodTv;
    @Bind(R.id.mine_username_tv)
    TextView mUsernameTv;
    @Bind(R.id.mine_money_rl)
    RelativeLayout mine_money_rl;
    @Bind(R.id.mine_invoice_rl)
    RelativeLayout mine_invoice_rl;

    private FeedbackAgent agent;
    private ImageView title_back;
    private TextView title_content;
    /**
     * Red dot on the user-center message row. It is shown from the stored push count at creation
     * and toggled later by EventBus messages.
     */
    private TextView tvRedUserCenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.mine_layout, container, false);
        // Binding must come before setListener and updateUi, because both dereference the bound
        // fields.
        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        agent = new FeedbackAgent(getActivity());
        agent.sync();
        title_back = (ImageView) rootView.findViewById(R.id.title_back);
        title_content = (TextView) rootView.findViewById(R.id.title_content);
        tvRedUserCenter = (TextView) rootView.findViewById(R.id.tv_user_center_msg);
        // Only a count above zero shows the dot. Otherwise the dot keeps the visibility set in the
        // layout.
        if (PreferenceUtils.getInt("PushMsg")>0){
            tvRedUserCenter.setVisibility(View.VISIBLE);
        }
        title_back.setVisibility(View.GONE);
        title_content.setText("我的");
        setListener();
        updateUi();
        return rootView;
    }

    /** 设置点击监听回调函数 */
    public void setListener() {
        mLoginRl.setOnClickListener(this);
        mine_money_rl.setOnClickListener(this);
        mine_invoice_rl.setOnClickListener(this);
        mHomeRl.setOnClickListener(this);
        mOrderRl.setOnClickListener(this);
        mServiceRl.setOnClickListener(this);
        mFeedRl.setOnClickListener(this);
        mSetRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_feed_rl://意见反馈
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_home_rl://消息中心
                Intent intents = new Intent(getActivity(),PushMsgCenterActivity.class);
                startActivity(intents);
                break;
            case R.id.mine_invoice_rl://电子发票
                // An empty user name means logged out, so the login screen opens instead of the
                // invoice dialog.
                if (TextUtils.isEmpty(PreferenceUtils.getUserName())){
                    LoginActivity.lanuch(getActivity(), LoginActivity.class);
                }else{
                    // The dialog's button opens the invoice web page, whose address is built from
                    // htmlUrl.
                    new AlertDialog(mContext)
                            .builder()
                            .setCancelable(true)
                            .setMsg("请登录\nhttp://www.driving-school.example/官网\n下载发票")
                            .setNegativeButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),WebviewActivity.class);
                                    intent.putExtra("url", GlobalParameter.htmlUrl+"/gongjiao/dianzifapiao.html");
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
            case R.id.mine_login_rl:
                // Clearing isFirst makes the next onResume refresh the header, so a login or
                // profile edit made on the opened screen shows up on return.
                isFirst = false;
                if (TextUtils.isEmpty(PreferenceUtils.getUserName())){
                    LoginActivity.lanuch(getActivity(), LoginActivity.class);
                }else{
                    Intent intentj = new Intent(getActivity(),PersonalInfoActivityNew.class);
                    startActivity(intentj);
                }
                break;
            case R.id.mine_money_rl://我的钱包
                Intent intentm = new Intent(getActivity(),MyPurseActivity.class);
                startActivity(intentm);
                break;
            case R.id.mine_order_rl://我的订单
                if (TextUtils.isEmpty(PreferenceUtils.getUserName())){
                    LoginActivity.lanuch(getActivity(), LoginActivity.class);
                }else{
                    Intent intentj = new Intent(getActivity(),MyOrderActivity.class);
                    intentj.putExtra("type", "我的订单");
                    startActivity(intentj);
                }
                break;
            case R.id.mine_service_rl://学车档案
                // Learning records pass three gates in turn. The user must be logged in; a bound
                // school account (non-empty Xxzh) is required, or else BindSchoolActivityNew
                // opens; and isJxOpenFuntion must return true.
                if (TextUtils.isEmpty(PreferenceUtils.getUserName())){
                    LoginActivity.lanuch(getActivity(), LoginActivity.class);
                }else {
                    if (TextUtils.isEmpty(PreferenceUtils.getXxzh())){
                        startActivity(new Intent(getActivity(),BindSchoolActivityNew.class));
                    }else{
                        if (isJxOpenFuntion()){
                            Intent inten = new Intent(getActivity(),MyOrderActivity.class);
                            inten.putExtra("type", "学车档案");
                            startActivity(inten);
                        }
                    }
                }
                break;
            case R.id.mine_set_rl:
                // Settings may log the user out or change the profile, so the next resume
                // refreshes the header.
                isFirst = false;
                Intent intentSet = new Intent(mContext, SettingActivityNew.class);
                startActivity(intentSet);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when neither the YiTui flag nor the UpDataUserInfo flag is "yes".
     * Otherwise it shows the stored "302codeMsg" text in a dialog whose button opens
     * ChangeSchoolActivity or ChangeInfoActivity, and returns false. YiTui is checked first, so
     * when both flags are "yes" only the school dialog appears.
     */
    public boolean isJxOpenFuntion() {
        boolean isopen = false;
        if (PreferenceUtils.getYiTui().equals("yes")) {
            String mgs = PreferenceUtils.getString("302codeMsg");
            new AlertDialog(mContext).builder().setCancelable(true)
                    .setMsg(mgs)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext,
                                    ChangeSchoolActivity.class);
                            mContext.startActivity(intent);

                        }
                    }).show();
        } else if (PreferenceUtils.getUpDataUserInfo().equals("yes")) {
            String msg = PreferenceUtils.getString("302codeMsg");
            new AlertDialog(mContext).builder().setCancelable(true)
                    .setMsg(msg)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ChangeInfoActivity.class);
                            mContext.startActivity(intent);

                        }
                    }).show();
        } else {
            isopen = true;
        }
        return isopen;
    }

    /**
     * 设置用户头像
     */
    private void setUserIcon() {
        // The avatar address is userHeadUrl followed by the stored user id. It runs before the
        // login check in updateUi, so it is also called when logged out.
        ImageLoader.getInstance().displayImage(GlobalParameter.userHeadUrl
                + PreferenceUtils.getUserId(), mHeadIv,ImageUtils.getDisplay64ptions());

    }

    /** 登录成功后更新页面 */
    private void updateUi() {
        setUserIcon();
        // Logged out shows the login/register prompt and the default mood string. Logged in shows
        // the nickname and a hint to edit the profile.
        if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
            mUsernameTv.setText("登录/注册");
            mMoodTv.setText(R.string.mood);
        } else {
            mUsernameTv.setText(PreferenceUtils.getNickName());
            mMoodTv.setText("查看或编辑个人信息");
        }
        // The wallet row is visible only when XPHF_TYPE is exactly "1". Any other value hides it.
        if (PreferenceUtils.getString("XPHF_TYPE").equals("1")){
            mine_money_rl.setVisibility(View.VISIBLE);
        }else{
            mine_money_rl.setVisibility(View.GONE);
        }
    }
    /**
     * true means no refresh is pending. onClick sets it to false, and onResume then refreshes once
     * and sets it back.
     */
    boolean isFirst = true;
    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh on the first resume after onCreateView, which has already called
        // updateUi. It also skips any resume not preceded by a login or settings tap.
        if (!isFirst) {
            updateUi();
            isFirst = true;
        }

        // Paired with the onPause call so the analytics library can time visits to this page.
        MobclickAgent.onResume(getActivity());

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so no handler may touch them after this point.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The method name itself
     * sets nothing.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg event) {
        String msg=event.getMsg();
        // Null or empty messages are ignored. Any text other than "msgShow" or "msgHide" changes
        // nothing.
        if (msg==null||TextUtils.isEmpty(msg)) return;
        if (msg.equals("msgShow")){
            // Guards against an event arriving before onCreateView has set the dot field.
            if (tvRedUserCenter != null) {
                tvRedUserCenter.setVisibility(View.VISIBLE);
            }
        }
        if (msg.equals("msgHide")){
            if (tvRedUserCenter != null) {
                tvRedUserCenter.setVisibility(View.GONE);
            }
        }
    }

    // 启动应用的设置
    private void startAppSettings() {
        // Opens the system settings page for this app, using a package: URI built from the
        // activity's package name.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }
}
