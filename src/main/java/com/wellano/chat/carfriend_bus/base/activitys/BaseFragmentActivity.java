/*
 * Base activity that builds every screen in a fixed order. onCreate sets the content view from
 * getLayoutId() or setLayoutView(), binds ButterKnife and registers with EventBus, then calls
 * findViews, initTitle, init, initView and setListener. initTitle looks up optional title-bar
 * views, and the setters for their text, icons and click listeners do nothing when a view is
 * absent. The class also routes launches through an overridden startActivity, adds keyboard, toast
 * and error-panel helpers, and forwards runtime-permission results to EasyPermissions, whose
 * callbacks subclasses override. onDestroy releases the binding and registration made in onCreate.
 */
package com.wellano.chat.carfriend_bus.base.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragmentActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "BaseActivity";

    /**
     * Extra key under which the three-argument lanuch stores the title; a receiving activity reads
     * it back with the same key.
     */
    public static final String titleKey = "title";

    /**
     * Points at this activity while it lives: set in onCreate, set again in onResume and cleared
     * in onDestroy.
     */
    protected Activity mBaseActivity;

    /**
     * Holds the application context, not the activity, so it outlives this screen; use
     * mBaseActivity where an activity is required.
     */
    protected Context mContext;

    protected View title_back;

    private TextView title_other;

    private ImageView title_img;

    protected TextView title_content;

    private ImageView mRightIcon;

    /**
     * Public so subclasses can use it; this class only resets it to false in onDestroy.
     */
    public boolean isPostRunning = false;

    /**
     * Both overloads build the intent from the application context. When startAct is a
     * BaseFragmentActivity, the launch passes through this class's startActivity override and its
     * ad-view rule.
     */
    public static void lanuch(Activity startAct, Class<?> cls) {
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        startAct.startActivity(intent);
    }

    public static void lanuch(Activity startAct, Class<?> cls, String title) {
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        intent.putExtra(titleKey,title);
        startAct.startActivity(intent);
    }

    /**
     * Returning 0 makes onCreate use setLayoutView() instead, so a subclass must supply one of the
     * two.
     */
    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MultiDex.install(this);

        mContext = this.getApplicationContext();

        mBaseActivity = this;

        // A non-zero layout id wins; otherwise the view from setLayoutView() is used, which is
        // null unless a subclass overrides it.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(setLayoutView());
        }

        // Binding must follow setContentView, because ButterKnife looks up views in the content
        // that was just set.
        ButterKnife.bind(this);

        // EventBus rejects a subscriber with no @Subscribe method; the onEventMainThread(Object)
        // declared below lets this registration succeed for every subclass.
        EventBus.getDefault().register(this);

        findViews();
        // initTitle runs after findViews and before init, so the title fields are still null
        // inside findViews, while setTitle, setRightText and the listener helpers work from init
        // on.
        initTitle();
        init();
        initView();
        setListener();
    }

    protected View setLayoutView(){
        return null;
    }

    private void initTitle(){
        // Every title view is optional: findViewById returns null when the layout lacks the id,
        // and the setters below check for that.
        title_back = findViewById(R.id.title_back);
        title_content = (TextView) findViewById(R.id.title_content);
        mRightIcon = (ImageView) findViewById(R.id.right_icon);

        title_other = (TextView) findViewById(R.id.title_other);
        if(title_other != null){
            // The right-hand text starts hidden; setRightText makes it visible again.
            title_other.setVisibility(View.GONE);
        }
        title_img = (ImageView) findViewById(R.id.title_img);
        // By default the back view finishes the activity; setBackBtnListener replaces that
        // behaviour.
        setTitleBackBtn(title_back);
    }

    public void setTitleRightIcon(int resId){
        if(mRightIcon != null){
            mRightIcon.setImageResource(resId);
        }
    }

    public void setmRightIconShow(boolean ishow){
        if(mRightIcon != null){
            if(ishow){
                mRightIcon.setVisibility(View.VISIBLE);
            }else{
                mRightIcon.setVisibility(View.GONE);
            }
        }
    }

    protected void setTitle(String title){

        // Only an exact empty string is skipped; any other value, including a blank one, replaces
        // the title.
        if(title_content != null && !"".equals(title)){
            title_content.setText(title);
        }
    }

    protected void setRightText(String text){

        if(title_other != null){
            title_other.setText(text);
            title_other.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightTextVisibility(int visibility){
        // Unlike the other setters this one does not check title_other for null, so it needs a
        // layout that contains R.id.title_other.
        title_other.setVisibility(visibility);
    }

    protected void initView(){}

    protected void setListener(){}

    private void setTitleBackBtn(){
        if(title_back != null){
            title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setTitleBackBtn(View view){
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setBackBtnListener(View.OnClickListener listener){
        if(title_back != null){
            // setOnClickListener replaces the finish() listener installed by initTitle rather than
            // adding to it.
            title_back.setOnClickListener(listener);
        }
    }

    protected void setRightTextListener(View.OnClickListener listener){
        if(title_other != null){
            title_other.setOnClickListener(listener);
        }else{
            Log.e("罚款或罚款的和看风景的撒","的和萨科夫的声卡或罚款家");
        }
    }

    protected void  setRightIconListener(View.OnClickListener listener){
        if(mRightIcon != null){
            mRightIcon.setOnClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {

        // Every launch from this activity passes here. While GlobalParameter.isOpenAdview is true,
        // an intent with no "html" extra is not started and only clears the flag, so one such
        // launch is consumed and later ones go through. An intent with a non-empty "html" extra
        // always starts.
        String html = intent.getStringExtra("html");
        Logger.i(TAG,"intent html:" + html);

        if(GlobalParameter.isOpenAdview && TextUtils.isEmpty(html)){
            GlobalParameter.isOpenAdview = false;
        }else{
            super.startActivity(intent);
        }

    }

    //EditText 获得焦点后弹出键盘
    protected void showSoftInput(Context context,EditText et){
        // The view is made focusable and given focus first, because the input method shows the
        // keyboard for the focused view.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et,0);
    }

    //收起键盘
    protected void hideSoftInput(Context context,EditText et){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //收起键盘
    protected void hideSoftInput(Context context,View et){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Subscribe
    public void onEventMainThread(Object event){

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.xuechebu_empty_layout);
        // These calls match the bind and register in onCreate; a missed unregister would keep this
        // destroyed activity reachable from EventBus.
        ButterKnife.unbind(this);
        isPostRunning = false;
        EventBus.getDefault().unregister(this);
        // ImageLoader.getInstance() is the app-wide loader, so this clears every cached image in
        // memory, not only this screen's.
        ImageLoader.getInstance().clearMemoryCache();
        mBaseActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivity = this;
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity; both are empty here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true only when camera and storage-read access are both already granted. Otherwise it
     * starts a request with code 0 and returns false, and the outcome arrives later through the
     * permission callbacks. getMediaProvider also uses code 0, so those callbacks cannot tell the
     * two requests apart by code.
     */
    public boolean getCameraTask() {
        boolean result = true;
        if (!EasyPermissions.hasPermissions(getApplication(), Manifest.permission.CAMERA ,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请您为学车不打开照相机权限", 0, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            result = false;
        }
        return result;
    }

    public boolean getMediaProvider() {
        boolean result = true;
        if (!EasyPermissions.hasPermissions(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请您为学车不打开读取文件权限", 0, Manifest.permission.READ_EXTERNAL_STORAGE);
            result = false;
        }
        return result;
    }


    /**
     * 布局 显示错误信息布局
     * 风格 1  信息   2  错误   3 成功
     */
    public void initLoadFail(int styleInt, String msg){
        //显示错误布局
        if (relLoadFail == null) {
            // The error layout is inflated once, laid over the current content at full size and
            // kept in relLoadFail; later calls only make it visible again.
            relLoadFail = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_error,null);
            this.addContentView(relLoadFail, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (relLoadFail.getVisibility() == View.GONE) {
                relLoadFail.setVisibility(View.VISIBLE);
            }
        }

        // findViewById searches the whole window, so the content layout must not reuse these ids,
        // or the first match may belong to it.
        TextView tvLoad = (TextView)findViewById(R.id.layout_error_tv_reload);
        TextView tvMsg = (TextView)findViewById(R.id.layout_error_tv);
        ImageView img = (ImageView)findViewById(R.id.layout_error_iv);

        // Style 1 shows msg with a warning image and no reload link. Style 2 ignores msg, shows a
        // fixed network-error text and a reload link that calls reLoad(). Style 3 ignores msg and
        // shows a fixed success text. Any other value leaves the panel as it was last shown, or
        // with the layout's defaults on the first call.
        switch (styleInt) {
            case 1://信息布局
                tvMsg.setText(msg);
                tvLoad.setVisibility(View.GONE);
                img.setImageResource(R.drawable.view_warn);
                break;
            case 2://错误布局
                tvMsg.setText("网络操作异常");
                tvLoad.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.view_error);
                tvLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //重新加载
                        reLoad();
                    }
                });
                break;
            case 3://成功布局
                tvLoad.setVisibility(View.GONE);
                img.setImageResource(R.drawable.view_success);
                tvMsg.setText("操作成功");
                break;

            default:
                break;
        }
    }

    /**
     * 重新加载
     */
    protected void reLoad(){

    }

    /**
     * Null until initLoadFail first runs.
     */
    public RelativeLayout relLoadFail;

    @Override
    public Resources getResources() {
        // Each call reapplies a default configuration, for example a font scale of 1, so the
        // system font-size setting does not scale this screen's text.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

    public void makeToast(String msg) {
        // The duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(getApplicationContext(), msg, 1).show();
    }
}
