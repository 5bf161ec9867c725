/*
 * Runs the app's main screen, a bottom bar of four tabs. Three of the tabs swap a fragment into
 * home_content, while the consult tab opens a dialog chain that ends in a phone call. onCreate
 * registers a push-message receiver, sets up Umeng and tries a silent login from stored
 * credentials. It then reuses fragments restored by tag, binds the tab views, checks for an
 * update, shows the home tab and registers a connectivity receiver. Both receivers are released in
 * onDestroy, and the static isForeground flag follows onResume and onPause. Leaving takes two back
 * presses within two seconds, and the second press clears stored user details.
 */
package com.wellano.chat.carfriend_bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushSettings;
import com.wellano.chat.carfriend_bus.ad.AdBeObserver;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.bean.AUserInfo;
import com.wellano.chat.carfriend_bus.bean.OurUserInfo;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.ActionSheetDialog;
import com.wellano.chat.carfriend_bus.custom.AlertDialog;
import com.wellano.chat.carfriend_bus.home.AppInfoProvider;
import com.wellano.chat.carfriend_bus.home.HomeFragment;
import com.wellano.chat.carfriend_bus.home.MineFragmentNew;
import com.wellano.chat.carfriend_bus.home.SchoolRegistFragment;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.update.CheckVersionTask;
import com.wellano.chat.carfriend_bus.update.UpdataInfo;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;
import com.wellano.chat.carfriend_bus.util.HostUrlConfig;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Tab clicks arrive through onClick because each of the four tab layouts registers this activity
 * as its listener.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout homeLayout, serviceLayout, mineLayout, applyLayout;
    private ImageView home_image, service_image, mine_image, apply_image;
    private TextView home_text, service_text, mine_text, apply_text;
    /**
     * Set in onCreate before setTabSelection first runs; every tab switch builds its transaction
     * from it.
     */
    private FragmentManager fragmentManager;
    /**
     * Cached tab fragments. setTabSelection refreshes each one from the fragment manager by its
     * tag ("home", "apply", "activity_setting") before creating a new one, so an existing instance
     * is reused instead of duplicated.
     */
    private HomeFragment homeFragment;
    private MineFragmentNew settingFragment;
    private SchoolRegistFragment schoolRegistFragment;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private LinearLayout activity_mainactivity_ll;
    private FeedbackAgent agent;

    // 网络监控广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity broadcasts are handled, matching the single action added in
            // registerBoradcastReceiver.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo gives null when no network is active, so both null and an
                // unavailable network lead to the disconnect toast; a live network shows nothing.
                if (netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();

                } else {
                    Toast.makeText(context, "网络已断开！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    // 双击返回上一层
    private long waitTime = 2000;
    /**
     * Time of the last back press that showed the exit hint, starting at 0. A press only counts as
     * the confirming one when less than waitTime (2000 ms) has passed since then.
     */
    private long touchTime = 0;

    /**
     * Static and public so code outside this activity can tell whether the main screen is showing;
     * it is set true on resume and false on pause.
     */
    public static boolean isForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 启用ad性能模式
        BaiAdview.initAdControl(MainActivity.this);
        // 极光推送
        registerMessageReceiver();
        // 友盟初始化数据
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        MobclickAgent.setDebugMode(false);

        // The layout must be set before any findViewById below, because all the tab views come
        // from it.
        setContentView(R.layout.activity_main);

        // Starts the stored-credential login early. Its callbacks may arrive later, and on failure
        // they open the login screen over this one.
        loginAutho();

        fragmentManager = getSupportFragmentManager();

        // After a restart the fragment manager already holds the earlier tab fragments, so the
        // fields are refilled using the same tags that setTabSelection uses.
        if (savedInstanceState != null) {

            homeFragment = (HomeFragment) fragmentManager
                    .findFragmentByTag("home");
            schoolRegistFragment = (SchoolRegistFragment) fragmentManager
                    .findFragmentByTag("apply");
            settingFragment = (MineFragmentNew) fragmentManager
                    .findFragmentByTag("activity_setting");
        }
        super.onCreate(savedInstanceState);

        activity_mainactivity_ll = (LinearLayout) findViewById(R.id.activity_mainactivity_ll);
        // 初始化布局元素
        homeLayout = (RelativeLayout) findViewById(R.id.home_layout);
        serviceLayout = (RelativeLayout) findViewById(R.id.service_layout);
        mineLayout = (RelativeLayout) findViewById(R.id.mine_layout);
        applyLayout = (RelativeLayout) findViewById(R.id.apply_layout);

        // 初始化图片
        home_image = (ImageView) homeLayout.findViewById(R.id.tab_img);
        // The four tab layouts share one item layout, so each image and each text is found inside
        // its own parent using the same ids, tab_img and tab_text.
        apply_image = (ImageView) applyLayout.findViewById(R.id.tab_img);
        service_image = (ImageView) serviceLayout.findViewById(R.id.tab_img);
        mine_image = (ImageView) mineLayout.findViewById(R.id.tab_img);
        // 初始化文本
        home_text = (TextView) homeLayout.findViewById(R.id.tab_text);
        apply_text = (TextView) applyLayout.findViewById(R.id.tab_text);
        service_text = (TextView) serviceLayout.findViewById(R.id.tab_text);
        mine_text = (TextView) mineLayout.findViewById(R.id.tab_text);
        // 设置标题
        home_text.setText("首页");
        apply_text.setText("报名");
        service_text.setText("咨询");
        mine_text.setText("我的");

        homeLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);

        // 版本更新
        UpdataInfo upInfo = CheckVersionTask.checkVersionByUmeng(MainActivity.this);

        CheckVersionTask.showUpdateResult(upInfo, MainActivity.this);

        // Shows the home tab first. It has to run after the images and the fragment manager are
        // assigned, because it touches both.
        setTabSelection(0);

        // 注册网络监控接收器
        registerBoradcastReceiver();

    }

    /**
     * 自动登陆
     */
    private void loginAutho() {
        // Uses the phone number and password saved through PreferenceUtils. A login is attempted
        // only when both are non-empty, so with nothing stored it is skipped.
        String loginName = PreferenceUtils.getUserPhone();
        String password = PreferenceUtils.getUserPassWord();
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(loginName)) {

            // Fixed school code sent with every automatic login made by this method.
            String schoolCode = "124001";
            // 登录
            LoginUtil.login(0, loginName, password, schoolCode,
                    MainActivity.this, new LoginUtil.GetInfoListener() {

                        @Override
                        public void success(String content) {
                        }

                        @Override
                        public void failure(String content) {
                            // On failure the unread-message count is reset to 0 and the login
                            // screen is launched.
                            Toast.makeText(MainActivity.this, "登录失败，请重新登录！",
                                    Toast.LENGTH_LONG).show();
                            GlobalParameter.unReadMsg = 0;
                            LoginActivity.lanuch(MainActivity.this, LoginActivity.class);
                        }
                    });
        }
    }

    // 报名 咨询 我的 首页 四个界面切换

    @Override
    public void onClick(View v) {
        // Maps tab layouts to setTabSelection indexes 0, 1 and 3. Index 2 is never used because
        // the consult tab opens dialogs instead of switching fragments.
        switch (v.getId()) {
            case R.id.apply_layout:
                setTabSelection(1);

                break;
            case R.id.home_layout:
                setTabSelection(0);

                break;
            case R.id.mine_layout:
                setTabSelection(3);

                break;
            // Consult tab: an action sheet offers the hotline, picking it opens a confirm dialog,
            // and confirming places the call if CALL_PHONE is held. If the permission is missing,
            // it is requested and the call is made from onRequestPermissionsResult.
            case R.id.service_layout:
                // 弹出拨打电话界面

                new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("报名客服热线：010-55501234", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        new AlertDialog(MainActivity.this)
                                                .builder()
                                                .setTitle("拨打报名客服热线？")
                                                .setMsg("010-55501234")
                                                .setPositiveButton(
                                                        "确定",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                // getCallPermissions returns false when it had to
                                                                // ask for the permission, so the call is skipped
                                                                // here and left to the permission callback.
                                                                if (getCallPermissions()) {
                                                                    Intent intent = new Intent(
                                                                            Intent.ACTION_CALL,
                                                                            Uri.parse("tel:01055501234"));
                                                                    startActivity(intent);
                                                                }

                                                            }
                                                        })
                                                .setNegativeButton(
                                                        "取消",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {

                                                            }
                                                        }).show();
                                    }
                                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all four tab icons to their unselected images; setTabSelection calls this first and
     * then sets only the chosen tab's pressed image.
     */
    private void setImagenor() {
        home_image.setImageResource(R.drawable.index_bottom_home);
        apply_image.setImageResource(R.drawable.home_zhidao);
        service_image.setImageResource(R.drawable.home_service);
        mine_image.setImageResource(R.drawable.icon_table_wode);
    }

    /**
     * INVISIBLE keeps the container's space in the layout, unlike GONE, so the views around it do
     * not move; showTab reverses this.
     */
    public void hideTab() {
        activity_mainactivity_ll.setVisibility(View.INVISIBLE);
    }

    public void showTab() {
        activity_mainactivity_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever is in home_content with the chosen tab's fragment, found by tag or
     * created, then commits. For example, index 1 sets the pressed apply icon, reuses the fragment
     * tagged "apply" if there is one, and replaces under that tag. Index 2 or any other value
     * leaves every icon unselected and commits an empty transaction.
     */
    public void setTabSelection(int index) {

        // 开启一个Fragment事务
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setImagenor();
        switch (index) {
            case 0:
                // 选中首页tab时，改变控件的图片
                home_image.setImageResource(R.drawable.index_bottom_home_pre);

                // Looking up by tag first means repeated taps on the same tab reuse the fragment
                // already held by the manager instead of building a new one.
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
                if (homeFragment == null) {

                    homeFragment = new HomeFragment();
                }
                ft.replace(R.id.home_content, homeFragment, "home");

                break;

            case 1:
                apply_image.setImageResource(R.drawable.home_zhidao_press);
                schoolRegistFragment = (SchoolRegistFragment) fragmentManager
                        .findFragmentByTag("apply");
                if (schoolRegistFragment == null) {
                    schoolRegistFragment = new SchoolRegistFragment();
                }
                ft.replace(R.id.home_content, schoolRegistFragment, "apply");
                break;
            case 3:
                mine_image.setImageResource(R.drawable.icon_table_wode1);
                settingFragment = (MineFragmentNew) fragmentManager
                        .findFragmentByTag("activity_setting");
                if (settingFragment == null) {
                    settingFragment = new MineFragmentNew();
                }
                ft.replace(R.id.home_content, settingFragment,
                        "activity_setting");

                break;
            default:
                break;
        }
        // commit schedules the swap for a later main-thread pass rather than running it at once,
        // and it throws IllegalStateException if called after the activity's state has been saved.
        ft.commit();
    }

    // 注册网络监控事件
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only connectivity changes are listened for. This receiver must stay registered until
        // onDestroy, which unregisters it.
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking expects onResume and onPause to be reported in pairs for each
        // activity.
        MobclickAgent.onResume(MainActivity.this);
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these calls depend on onCreate having
        // reached both registrations.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // Example: with touchTime 0, a press at 10,000 ms is at least 2000 ms later, so the hint
        // shows and touchTime becomes 10,000. A second press at 11,500 ms is only 1,500 ms later,
        // so user details are deleted, ads are turned off and the activity finishes. A press after
        // 12,000 ms would show the hint again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;

        } else {
            // 登陆信息 操作 退出清空
            UserInfoSp.deleteUserDetailInfo(MainActivity.this);
            AdBeObserver.setAdOpen(false);
            finish();
        }
    }

    /**
     * sdk初始化
     *
     * @param mContext
     */
    private void initSplash(final Context mContext) {
        // 解析host域名
        HostUrlConfig.parseHostUrl(mContext);
        // 应用包名
        GlobalParameter.packageName = "com.wellano.chat.carfriend";

        // 日志调试
        Logger.setLogState(false);

        PushSettings.enableDebugMode(mContext, false);

        // 初始化表情资源
        initFaceUtil(mContext);

        // 应用信息
        new AppInfoProvider(mContext);

        // 帮助和反馈
        agent = new FeedbackAgent(this.getApplicationContext());
        agent.sync();

    }

    /**
     * 获取AdView开关
     */
    private void getAdControl(Context mContext) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "SystemConfig", Context.MODE_PRIVATE);

        try {
            boolean isAdViewClosable;
            // 取数据MobClick友盟统计
            String content = MobclickAgent
                    .getConfigParams(mContext, "closable");
            JSONObject jsonObject = new JSONObject(content);
            isAdViewClosable = jsonObject.getBoolean("closable");

            // AdView开关更新
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("AdViewClosable", isAdViewClosable);
            edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化表情资源
     *
     * @param mContext
     */
    private void initFaceUtil(final Context mContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FaceConversionUtil.getInstace().emojiLists.size() < 1) {
                    FaceConversionUtil.getInstace().getFileText(mContext);

                }

            }
        }).start();
    }

    /**
     * 自动登陆
     *
     * @param mContext
     */
    private void loginAutho(final Context mContext) {
        if (UserInfoSp.isAutomLogin(MainActivity.this)) {
            String password = UserInfoSp
                    .getPassword();
            String loginName = UserInfoSp.getLoginName();
            String schoolCode = UserInfoSp.getSchoolCode();
            // 登录
            LoginUtil.login(0, loginName, password, schoolCode,
                    MainActivity.this, new LoginUtil.GetInfoListener() {

                        @Override
                        public void success(String content) {
                            // 获取应用列表
                            LoginUtil.getFunctionList(mContext);
                            // 如果报定了，需要上传jpush信息
                            String bookUrl = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                            BingUtils.SetUserbinding(MainActivity.this, bookUrl,
                                    PreferenceUtils.getXxzh(),
                                    PreferenceUtils.getSchoolPwd(),
                                    PreferenceUtils.getJgid(), 0);
                        }

                        @Override
                        public void failure(String content) {
                            Toast.makeText(mContext, "登录失败，请重新登录！",
                                    Toast.LENGTH_LONG).show();
                            UserInfoSp dao = new UserInfoSp(mContext);
                            UserInfoSp.deleteUserDetailInfo(mContext);
                            dao.setAutomLoginDisable();
                            OurUserInfo.getInstance().clear();
                            AUserInfo.mInstance.clear();
                            BCGlobalParams.xxzh = "";
                            GlobalParameter.unReadMsg = 0;
                        }
                    });

        }
    }

    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;

    /**
     * Custom broadcast action that registerMessageReceiver listens for. Senders must use this
     * exact string, and the KEY_ constants name the extras carried with it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Called at the very start of onCreate. The high filter priority only affects ordering among
     * receivers of ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }


    /**
     * 申请拨打电话权限
     */
    private boolean getCallPermissions() {
        // Returns true only when CALL_PHONE is already granted. Otherwise it starts the request
        // with code 1, the code onRequestPermissionsResult checks for, and returns false.
        boolean flag = true;
        if (!EasyPermissions.hasPermissions(MainActivity.this,
                android.Manifest.permission.CALL_PHONE)) {
            EasyPermissions.requestPermissions(MainActivity.this,
                    "请您为公交驾校打开呼叫通话权限", 1,
                    android.Manifest.permission.CALL_PHONE);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Places the call only for request code 1 when the first result is granted. An empty
        // result array, which the system gives when the request is interrupted, does nothing.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
            startActivity(intent);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
            }
        }
    }

    /**
     * 适配字体的大小
     */
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, which sets the font scale to 1, so text
        // keeps its designed size whatever the system font setting. This runs on each getResources
        // call, including calls made by the framework.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();// 将字体设置为手机默认字体大小
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }
}
