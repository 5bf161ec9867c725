/*
 * Shows an about screen with the installed app version and reports the page's resume and pause to
 * Umeng analytics. getParms writes into curr_version, which is assigned in findViews, so findViews
 * must run before init. The version text comes from the package manager. If that lookup throws,
 * the label shows only its prefix.
 */
package com.wellano.chat.carfriend_bus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity  extends BaseFragmentActivity{
    private String TAG = AboutUsActivity.class.getSimpleName();

    private TextView curr_version;
    private String versionName1;

    private String pageName = AboutUsActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.about_us_layout;
    }

    @Override
    protected void findViews() {
            curr_version = (TextView)findViewById(R.id.curr_version);
    }

    @Override
    protected void init() {
        // The version must be read before getParms formats it into the label.
        versionName1 = getVersion();

        setTitle("关于公交驾校");
        getParms();
    }

    @Override
    protected void setListener() {
    }

    public void getParms() {
        curr_version.setText("版本号: "+versionName1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Only the first Back press, with a repeat count of 0, finishes the screen and returns
        // false without calling super. Repeated events from a held key, and all other keys, go to
        // the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public String getVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        // This stays the result if getPackageInfo throws, because the exception is only printed.
        String version = "";
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Umeng onResume and onPause calls are paired so the time spent on the page is
        // measured between them.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
