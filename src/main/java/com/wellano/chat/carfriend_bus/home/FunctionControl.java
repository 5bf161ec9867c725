/*
 * Drives the home screen's function grid. It fills a GridView from the shared
 * AppInfoProvider.mAppInfoList, and a tap on a cell runs funtionControlDetail, which applies login
 * and school-binding checks before openFuntionvoid starts an activity, opens a web page, or offers
 * to download a missing APK. Downloads report progress back into the tapped AppInfo, redraw the
 * grid, and then offer an install prompt. initUnReadMsg writes unread counts, from
 * GlobalParameter.unReadMsg and from a network request, onto matching items. The list, the unread
 * counts and the opened-app details live in static fields shared with other classes.
 */
package com.wellano.chat.carfriend_bus.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.bean.LoginUserInfo;
import com.wellano.chat.carfriend_bus.book.car.QuerySalaryActivity;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ChangeSchoolActivity;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.push.PushMsgCenterActivity;
import com.wellano.chat.carfriend_bus.update.DownSubApkUtils;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DownloadFileUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class FunctionControl extends HomeBase {

    private static final String TAG = "HomeFunctionControl";
    protected final int USER_INFO = 8;
    private GridView function_grid;
    private String nickName;
    private int clickIndex;
    /**
     * Scale for download progress, so 100 gives a percentage. HomeBase calls init() from its
     * constructor, and this initializer runs only after init() returns.
     */
    private int progressMax = 100;

    private DownloadFileUtils downFileUtils;
    private WindowManager mWindowManager;
    /**
     * Shadows HomeBase.mActivity. Both end up holding the same activity, but this one is assigned
     * only after the super constructor, so it is null while findViews and init run.
     */
    private Activity mActivity;
    private FuntionAdapter funAdapter;
    /**
     * Side length in pixels of one square grid cell, set in the constructor.
     */
    private float wh;
    private int tuchaoMsgCount = 0; //吐槽树洞未读消息数量
    /**
     * Byte counts saved by the latest progress callback; downFinish checks locaLength rather than
     * its own local-length argument.
     */
    private long locaLength;
    private long netLength;
    private LoginUserInfo isUserInfo;


    /**
     * HomeBase's constructor has already run findViews, init and setListener by the time this body
     * runs, so nothing that init() reads may depend on the values set here.
     */
    public FunctionControl(ViewGroup mViewContainer, Activity mActivity) {
        super(mViewContainer, mActivity);
        mWindowManager = mActivity.getWindowManager();
        this.mActivity = mActivity;
        Display display = mWindowManager.getDefaultDisplay();
        wh = display.getWidth();
        // Screen width less 5 px, split into four columns. For example, a 1080 px display gives
        // (1080 - 5) / 4 = 268.75, which getView truncates to 268 px.
        wh = (wh - 5.0f) / 4.0f;
    }

    @Override
    protected void init() {
        downFileUtils = new DownloadFileUtils(mContext);
        funAdapter = new FuntionAdapter();
        // The adapter reads the shared list directly, so the grid shows whatever the list holds
        // until getAppInfos's callback refreshes it.
        function_grid.setAdapter(funAdapter);
        function_grid.setSelector(R.drawable.function_selector_item);
        function_grid.setHorizontalFadingEdgeEnabled(false);
        // 加载功能列表
        getAppInfos();
        //请求网络获取吐槽树洞新消息提示数量
        getTuchaoNewMsgCount();
    }

    @Override
    protected void findViews() {
        this.function_grid = (GridView) mViewContainer.findViewById(R.id.function_grid);
    }

    @Override
    protected void setListener() {
    }


    /**
     * Dispatches a tapped item by its id. Ids 1 to 4 and 9 open at once; 8 and 11 need only
     * isNeedLogin; 5, 7 and 10 also need isJxOpenFuntion; 6 also opens the salary page instead
     * when XPHF_TYPE is 1; 12 opens the message center; any other id does nothing.
     */
    public void funtionControlDetail(AppInfo mAppInfo) {
        switch (mAppInfo.getId()) {
            case 1:
                openFuntionvoid(mAppInfo);
                break;
            case 2:
                openFuntionvoid(mAppInfo);
                break;

            case 3:
                openFuntionvoid(mAppInfo);
                break;
            case 4:
                openFuntionvoid(mAppInfo);
                break;

            case 5:
                if (isNeedLogin(mAppInfo)) {
                    if (isJxOpenFuntion(mAppInfo)) {
                        openFuntionvoid(mAppInfo);
                    }
                }
                break;
            case 6:
                // XPHF_TYPE 为1时打开工资查询页面
                if (isNeedLogin(mAppInfo)) {
                    if (isJxOpenFuntion(mAppInfo)) {
                        if (PreferenceUtils.getString("XPHF_TYPE").equals("1")) {
                            Intent intent = new Intent(mActivity, QuerySalaryActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            openFuntionvoid(mAppInfo);
                        }
                    }
                }
                break;

            case 7:
                if (isNeedLogin(mAppInfo)) {
                    if (isJxOpenFuntion(mAppInfo)) {
                        openFuntionvoid(mAppInfo);
                    }
                }
                break;
            case 8:
                if (isNeedLogin(mAppInfo)) {
                    openFuntionvoid(mAppInfo);
                }

                break;
            case 9:
                openFuntionvoid(mAppInfo);
                break;
            case 10:
                if (isNeedLogin(mAppInfo)) {
                    if (isJxOpenFuntion(mAppInfo)) {
                        openFuntionvoid(mAppInfo);
                    }
                }
                break;
            case 11:
                if (isNeedLogin(mAppInfo)) {
                    openFuntionvoid(mAppInfo);
                }
                break;
            case 12:
                //消息中心
                Intent intent = new Intent();
                intent.setClass(mActivity, PushMsgCenterActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Embedded functions count as installed without a lookup. For other functions, getPackageInfo
     * throws when the package is absent, and the catch turns that into false. On success, the
     * package's first activity is also recorded in GlobalParameter and AppInfoProvider as the
     * opened app.
     */
    private boolean isInstalled(AppInfo appInfo) {
        boolean isInstalled = true;
        if (!appInfo.isEmbeddedFun()) {
            try {
                String packagename = appInfo.getPackname();
                PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                Logger.i(TAG, "isInstalled " + packagename);
                if (packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0) {
                    GlobalParameter.acitivityinfo = packageInfo.activities[0];
                    AppInfoProvider.mOpenedAppPackName = packagename;
                    AppInfoProvider.mOpenedAppFirstActivityClassName = packageInfo.activities[0].name;
                }
                if (packageInfo == null) {
                    isInstalled = false;
                }
            } catch (Exception e) {
                isInstalled = false;
                Logger.e(TAG, "isInstalled Ex:" + e.toString());
            }
        }
        return isInstalled;
    }


    /**
     * Despite its name, this returns true when the function may proceed. Anonymous 0 always
     * proceeds. 1 needs a stored user id, else it opens LoginActivity. 2 needs a user id and a
     * bound school (Xybh), else it opens login or BindSchoolActivityNew. Any other value returns
     * false with no prompt.
     */
    private boolean isNeedLogin(AppInfo mAppInfo) {
        /**
         * 判断是否需要登录
         * 0否1是2是驾校用户
         */
        boolean isNeed = true;
        if (!mAppInfo.getAnonymous().equals("0")) {
            if (mAppInfo.getAnonymous().equals("1")) {
                if (TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                    PromtTools.showToast(mContext, "请先登录");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mActivity.startActivity(intent);
                    isNeed = false;
                }
            } else if (mAppInfo.getAnonymous().equals("2")) {
                if (!TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                    if (TextUtils.isEmpty(PreferenceUtils.getXybh())) {
                        PromtTools.showToast(mContext, "未绑定驾校账号");
                        mActivity.startActivity(new Intent(mActivity, BindSchoolActivityNew.class));
                        isNeed = false;
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mActivity.startActivity(intent);
                    isNeed = false;
                }
            } else {
                isNeed = false;
            }
        }
        return isNeed;
    }


    /**
     * Blocks the function when the account is flagged. If YiTui is yes, it shows the stored
     * 302codeMsg and leads to ChangeSchoolActivity; otherwise, if UpDataUserInfo is yes, it leads
     * to ChangeInfoActivity. Both cases return false at once, without waiting for the dialog. In
     * all other cases it reloads GlobalParameter.functions from the cached functions JSON when
     * present, and returns true.
     */
    private boolean isJxOpenFuntion(AppInfo mAppInfo) {
        /**
         * 判断是否可以打开功能，否则提示并跳转到更换驾校或修改信息页面
         */
        boolean isOpen = false;
        if (PreferenceUtils.getYiTui().equals("yes")) {
            final String mgs = PreferenceUtils.getString("302codeMsg");
            new AlertDialog(mActivity).builder().setCancelable(false).setMsg(mgs)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ChangeSchoolActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }).show();
        } else if (PreferenceUtils.getUpDataUserInfo().equals("yes")) {
            final String msg = PreferenceUtils.getString("302codeMsg");
            new AlertDialog(mActivity).builder().setCancelable(false).setMsg(msg)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ChangeInfoActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }).show();
        } else {
            String content = PreferenceUtils.getString("functions");
            if (!TextUtils.isEmpty(content) && !content.equals("")) {
                GlobalParameter.functions = JsonService.getFunction(content);
            }
            isOpen = true;
        }
        return isOpen;
    }


    /**
     * Picks how to open the function from the AppInfo flags in a fixed order: embedded first, then
     * local app, then browser. A local app that is not installed goes to the download dialog
     * instead.
     */
    public void openFuntionvoid(AppInfo mAppInfo) {
        if (mAppInfo.isEmbeddedFun()) {
            openFunByType(mAppInfo);
        } else if (mAppInfo.isLocalApp()) {
            if (isInstalled(mAppInfo)) {
                // 已安装
                openFunByType(mAppInfo);
            } else {
                // 打开方式1：本地应用，未安装：下载 更新
                if (mAppInfo != null) {
                    downApk(mAppInfo);
                }
            }
        } else if (mAppInfo.isOpenByBrowser()) {
            Logger.i(TAG, "打开方式2：用内嵌浏览器打开");
            String html = mAppInfo.getHtmlUrl();
            String name = mAppInfo.getName();
            Intent intent = new Intent(mActivity, WebviewActivity.class);
            intent.putExtra("url", html);
            mActivity.startActivity(intent);
        } else {
            // 打开方式3：其它
            Logger.i(TAG, "打开方式：其它");
        }

    }


    /**
     * 设置界面的appinfo
     */
    private void getAppInfos() {
        AppInfoProvider provider = new AppInfoProvider(mContext);
        // This handler is the completion callback given to AppInfoProvider. On any message it
        // redraws the grid and copies unread counts onto the items now in the shared list.
        provider.getAppInfoList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 绑定功能map到界面
                funAdapter.notifyDataSetChanged();
                initUnReadMsg();
            }
        });

    }

    /**
     * Launches by the action string alone, so whichever activity registers that action handles it.
     * This holds for both embedded functions and installed local apps.
     */
    private void openFunByType(AppInfo mAppInfo) {
        Intent intent = new Intent();
        intent.setAction(mAppInfo.getAction());
        mActivity.startActivity(intent);
    }

    /**
     * Asks the system to uninstall the package through ACTION_DELETE with a package: URI. Request
     * code 0 comes back to the activity's onActivityResult.
     */
    public void deleteApp(String packagName) {
        Uri packageURI = Uri.fromParts("package", packagName, null);
        Intent it = new Intent(Intent.ACTION_DELETE, packageURI);
        mActivity.startActivityForResult(it, 0);
    }

    private void downApk(AppInfo mAppInfo) {
        // 打开下载apk
        DownSubApkUtils utils = new DownSubApkUtils(mActivity);
        utils.showApkInfoDialog(mAppInfo, new DownSubApkUtils.DownActionListener() {

            @Override
            public void confirDown() {
                // Both the passed AppInfo and the entry that equals it in the shared list are
                // marked as downloading. clickIndex is read only by the progress log.
                mAppInfo.setDowning(true);
                clickIndex = AppInfoProvider.mAppInfoList.indexOf(mAppInfo);
                AppInfoProvider.mAppInfoList.get(clickIndex).setDowning(true);
                startDownApk(mAppInfo);
            }

            @Override
            public void cancleDown() {
            }
        });
    }

    private void startDownApk(final AppInfo mAppInfo) {
        String downPath = mAppInfo.getDownpath();
        Logger.i(TAG, "startDownApk :" + downPath);
        String appname = mAppInfo.getName();// 界面显示的名字
        // The local file name is the display name plus the version, so name Demo and version 1.0
        // give Demo1.0.apk.
        String lastname = appname + mAppInfo.getVersion() + ".apk";
        downFileUtils.startDownload(downPath, lastname, new DownloadFileUtils.ProgressListener() {
            @Override
            public void updateProgress(long loccalLenth, long netLength) {
                Logger.e(TAG, "下载进度:" + clickIndex + ":" + loccalLenth + ":" + netLength);
                int downPrgrs = 0;
                if (netLength > 0) {
                    // Integer percentage: for example, 512000 of 2048000 bytes gives 100 * 512000
                    // / 2048000 = 25. An unknown total (netLength 0 or less) leaves the progress
                    // at 0.
                    downPrgrs = (int) (progressMax * loccalLenth / netLength);
                }
                // 在这里更新界面进度
                Logger.e(TAG, "progress:" + downPrgrs);
                mAppInfo.setDownProgress(downPrgrs);
                // Redraws the whole grid so the item's new progress shows. The lengths are then
                // stored for downFinish.
                funAdapter.notifyDataSetChanged();
                locaLength = loccalLenth;
                FunctionControl.this.netLength = netLength;
            }

            @Override
            public void downFinish(long loccalLenght, long netLength) {
                // The install prompt appears only when the last reported local length is positive
                // and equals the total passed here; otherwise the item stays marked as
                // downloading.
                if (locaLength > 0 && (locaLength == netLength)) {

                    // 当前的位置的down状态更新
                    String localFilePath = downFileUtils.getLocalFilePath(mAppInfo.getDownpath());
                    Logger.i(TAG, "down 下载完:" + mAppInfo.getName());
                    mAppInfo.setDowning(false);
                    // 提示安装
                    showIstallApk(mAppInfo, localFilePath);
                }

            }
        });
    }

    private void showIstallApk(final AppInfo mAppInfo, final String localFilePath) {
        AppTipDialog dialog = new AppTipDialog(mActivity,
                mAppInfo.getName() + "下载完成，要安装？", "");
        dialog.hideContent();
        dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                // 打开这个apk
                Logger.i(TAG, "showIstallApk :" + localFilePath);
                File t = new File(localFilePath);
                // A missing or empty file is ignored without notice. NEW_TASK plus the
                // package-archive MIME type hands the file to the system installer.
                if (t.exists() && t.length() != 0) {
                    Logger.i(TAG, "showIstallApk length:" + t.length());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(t),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }

            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }


    /**
     * Grid adapter over the shared list. getItem and getItemId serve no lookup; each cell captures
     * its AppInfo directly in its click listener.
     */
    private class FuntionAdapter extends BaseAdapter {

        /**
         * Counts icon loads, only for logging.
         */
        int i = 0;

        @Override
        public int getCount() {
            return AppInfoProvider.mAppInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Only a LinearLayout convertView is reused; anything else gets a freshly inflated
            // item.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                view = View.inflate(mContext, R.layout.function_item, null);
            } else {
                view = convertView;
            }
            // Forces every cell to a wh by wh square, overriding the inflated layout's size.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) wh, (int) wh);
            view.setLayoutParams(params);
            ImageView function_icon = (ImageView) view.findViewById(R.id.function_img);
            final AppInfo appInfo = AppInfoProvider.mAppInfoList.get(position);


            if (appInfo.getIcon() != 0) {
                // parent.getChildCount() equals position only when this view is about to be
                // appended as the next child, for example position 3 while three cells are
                // attached.
                if (position == parent.getChildCount()) {
                    // 只在加载当前位置时设置图标，避免GridView重复调用getView导致图片错乱
                    Glide.with(mActivity).load(appInfo.getIcon()).into(function_icon);
                    Log.e(TAG, "getView: ------drawable" + i++ );
                }
            }
            RelativeLayout relFunction = (RelativeLayout) view.findViewById(R.id.re1_home_function_item);
            // A new listener on each bind ties the cell to the AppInfo at this position, so a
            // recycled view acts on its new item.
            relFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    funtionControlDetail(appInfo);
                }
            });

            return view;
        }
    }

    /**
     * 获取吐槽树洞的新消息数量
     */
    public void getTuchaoNewMsgCount() {
        // The school code is sent as the username parameter. With no stored code, no request is
        // made.
        final String username = PreferenceUtils.getSchoolCode();
        if (!TextUtils.isEmpty(username)) {
            String url = GlobalParameter.httpBaseUrl + "/tucao/getWarnCount";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

                @Override
                public void processData(String result) {
                    JSONObject json = JsonHelper.loadJSON(result);
                    String code = JsonHelper.getString(json, "code");
                    int tipNum = 0;
                    // Only response code 0 is read. Any other code, a failure, or a count of 0
                    // leaves the previous tuchaoMsgCount and badges unchanged.
                    if ("0".equals(code)) {
                        tipNum = JsonHelper.getInt(json, "data");
                    }

                    if (tipNum > 0) {
                        tuchaoMsgCount = tipNum;
                        initUnReadMsg();
                        funAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String error) {
                }


            });
        }
    }

    /**
     * Matches items by action string: the push-message item gets the global unread count and the
     * dynamic item gets tuchaoMsgCount. Callers redraw the grid afterwards.
     */
    private void initUnReadMsg() {
        for (AppInfo info : AppInfoProvider.mAppInfoList) {
            if ("carfriend_bus.open.push.msg".equals(info.getAction())) {
                info.setNewMsgs(GlobalParameter.unReadMsg);
            }
            if ("carfriend_bus.open.dynamic".equals(info.getAction())) {
                info.setNewMsgs(tuchaoMsgCount);
            }
        }
    }

    /**
     * Renames the first item named 我的驾校 to the given school name. Once renamed it no longer
     * matches, so later calls leave it alone. The grid is not redrawn here.
     */
    public void setJxmc(String jxmc) {
        for (AppInfo info : AppInfoProvider.mAppInfoList) {
            if (TextUtils.equals(info.getName(), "我的驾校")) {
                info.setName(jxmc);
                break;
            }
        }
    }
}
