/*
 * Presents an about page whose views are injected by ButterKnife. findViews binds the views,
 * starts a Umeng-based update check and appends the current version to the version label. init
 * then sets the title and registers click handlers, so it depends on the fields findViews bound.
 * Tapping the website row opens WebviewActivity, passing the page address and a title as extras.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.update.CheckVersionTask;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

public class AboutUsActivityNew extends BaseFragmentActivity implements View.OnClickListener{

    String photenum="010-00000000";
    @Bind(R.id.about_webset_rl)
    RelativeLayout mWebSiteRl;
    @Bind(R.id.about_public_rl)
    RelativeLayout mPublicRl;
    @Bind(R.id.about_version)
    TextView mVersionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        // Binding must happen first, because checkLastVersion writes to mVersionTv straight after.
        ButterKnife.bind(this);
        checkLastVersion();
    }

    @Override
    protected void init() {
        setTitle("关于我们");

        setOnClickListener();
    }

    private void setOnClickListener(){
        // Both rows send their taps to this activity's onClick, which dispatches on the view id.
        mWebSiteRl.setOnClickListener(this);
        mPublicRl.setOnClickListener(this);
    }

    /**
     * Returns the package versionName. If getPackageInfo throws, the initial empty value is
     * returned instead.
     */
    public String getVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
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
    public void onClick(View v) {
        switch (v.getId()){
            // WebviewActivity reads the extras under the keys "url" and "title".
            case R.id.about_webset_rl:{
                Intent intent=new Intent(this, WebviewActivity.class);
                String xuechebuurl="http://www.busschool.example";
                intent.putExtra("url", xuechebuurl);
                intent.putExtra("title", "公交官网");
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkLastVersion(){
        CheckVersionTask.checkVersionByUmeng(this);
        String curVersion = DeviceUtils.getAppVersion(mContext);
        // append keeps whatever text the layout already put in the label and adds the version
        // after it.
        mVersionTv.append(curVersion);
    }
}
