/*
 * Hosts a WebView for the app's web pages. onCreate configures the view, installs a WebViewJs
 * object named "MobileJs" that is given mHandler, and copies the login session cookie from the
 * OkHttp cookie store into the WebView's CookieManager. Messages posted to mHandler load a URL,
 * refresh the cookie and reload, or report a payment result. Links to other hosts go to the
 * system, load errors swap in a retry panel, and back walks page history unless a payment has just
 * succeeded. onResume refreshes the cookie and reloads; onDestroy clears session cookies.
 */
package com.wellano.chat.carfriend_bus.base.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.LoginEvent;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.pay.PayResult;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseWebActivity extends Activity {

    private CustomWebSettingImp mCustomWebSettingImp;

    private View title_back;

    /**
     * Status from the last payment message; the value "9000" makes both back paths close the
     * activity instead of going back in history.
     */
    private String resultStatus;

    private View title_back_tv;

    private LinearLayout web_err_LL;

    private TextView schoolreg_refresh;

    public String loadUrl;

    protected WebView mWebview;

    private TextView title_content;

    private BaseCarAppliction app;

    /**
     * Built during field initialisation, so it is tied to the thread that creates the activity,
     * the main thread. WebView calls made from JavaScript-interface methods, which run on a
     * background thread, can be posted here instead.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 10 loads the URL string carried in msg.obj; 10001 copies the session cookie
                // again and reloads; 1 parses a payment result string.
                case 10:
                    mWebview.loadUrl((String) msg.obj);
                    break;

                case 10000:
                    isOnFresh = true;
                    break;
                case 10001:
                    /**重置cookie*/
                    setCookie();
                    // setCookie runs before reload so that the reloaded page sends the refreshed
                    // session cookie.
                    mWebview.reload();

                    break;
                case 1:


                    // Only the status and the return URL of the parsed result are used below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BaseWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the WebView moves on to the return URL supplied with the
                        // result.
                        mWebview.loadUrl(payResult.getReturnUrl());
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BaseWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(BaseWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
            }
        }
    };

    boolean isOnFresh = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        EventBus.getDefault().register(this);
        title_back = findViewById(R.id.title_back);
        title_content = (TextView) findViewById(R.id.title_content);
        mWebview = (WebView) findViewById(R.id.web_webview);
        web_err_LL = (LinearLayout) findViewById(R.id.web_error_ll);
        schoolreg_refresh = (TextView) findViewById(R.id.schoolreg_refresh);
        // The error panel starts hidden; onReceivedError shows it and onPageStarted hides it
        // again.
        web_err_LL.setVisibility(View.GONE);

        schoolreg_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebview.reload();
                // The WebView itself becomes visible again when onPageStarted fires for this
                // reload.
                web_err_LL.setVisibility(View.GONE);
            }
        });

        // The click listener set here is replaced at the end of onCreate by one that makes the
        // same decisions.
        setTitleBackBtn(title_back);


        WebSettings settings = mWebview.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ua = settings.getUserAgentString();
        // Each "Android" in the default user agent becomes "android_GongJiao", so pages see that
        // token in place of the platform name; a user agent without it is left unchanged.
        settings.setUserAgentString(ua.replace("Android", "android_GongJiao"));
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        if(mCustomWebSettingImp != null){
            mCustomWebSettingImp.onSetCustomWebViewSetting(settings);
        }
        // Cookies are accepted before setCookie writes the session cookie below.
        CookieManager.getInstance().setAcceptCookie(true);
        // The page reaches this object as window.MobileJs after its next load; setPageType later
        // replaces it under the same name.
        mWebview.addJavascriptInterface(
                new WebViewJs(getApplicationContext(), mHandler, title_content, (ImageView) title_back, BaseWebActivity.this),
                "MobileJs");


        setCookie();

        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });


        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Calls and pages of other sites go to the system, so that only this site's pages
                // (or the app's own html server's) reach the MobileJs bridge.
                String host = Uri.parse(url).getHost();
                // Example: on a page at host a, a link to host a, or to the host of
                // GlobalParameter.htmlUrl, loads in place. A link to host b, or any tel: URL,
                // opens through ACTION_VIEW.
                if (url.startsWith("tel:") || !(TextUtils.equals(host, Uri.parse(String.valueOf(view.getUrl())).getHost())
                        || TextUtils.equals(host, Uri.parse(GlobalParameter.htmlUrl).getHost()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    try {
                        // When no app handles the link, the exception is printed and the page
                        // stays as it is.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {

                    view.loadUrl(url);
                }

                // Returning true in both branches means the WebView never follows a link by
                // itself; in-host links load through view.loadUrl.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {
                // Only the first error after a page start swaps in the panel and sets the error
                // title; later errors find the panel already visible and change nothing.
                if (view.getVisibility() == View.VISIBLE && web_err_LL.getVisibility() == View.GONE) {
                    view.setVisibility(View.GONE);
                    web_err_LL.setVisibility(View.VISIBLE);
                    title_content.setText("出错啦");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                if (web_err_LL.getVisibility() == View.VISIBLE) {
                    web_err_LL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Titles of up to 12 characters replace the header; a longer title leaves the
                // previous header text in place.
                if (!(view.getTitle().length() > 12)){
                    title_content.setText(view.getTitle());
                }

                super.onPageFinished(view, url);

            }


        });
        mWebview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back press with history is handled here. Without history it returns
                // false, and the activity's default back handling closes the screen.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {

                    // After a successful payment, back closes the activity instead of walking back
                    // through history.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finish();
                    } else {


                        if (mWebview.canGoBack()) {

                            mWebview.goBack();

                        } else {
                            finish();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(resultStatus, "9000")) {
                    finish();
                } else if (mWebview.canGoBack()) {

                    mWebview.goBack();

                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Pages under the three listed titles keep their state when resumed; any other page
            // gets a fresh session cookie and reloads. onResume also runs right after onCreate, so
            // this check applies on first start too.
            if (!title_content.getText().toString().equals("班型列表") && !title_content.getText().toString().equals("报名") &&!title_content.getText().toString().equals("我的订单")) {
                setCookie();
                mWebview.reload();

            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {

        // Child views are removed before destroy(), and the WebView is not touched again after it.
        mWebview.removeAllViews();

        mWebview.destroy();

        try {
            // CookieSyncManager.createInstance must come before CookieManager use on older Android
            // versions. removeSessionCookie then drops cookies without an expiry, which includes
            // the one setCookie writes.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
        } catch (Exception e) {

        }


        // Matches the register in onCreate and runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public void loadUrl(String url) {
        mWebview.loadUrl(url);
    }

    private void setCookie() {
        // Any exception while reading or writing cookies is discarded, and the method carries on
        // as if nothing had been copied.
        try {
            // Reads every cookie persisted by the OkHttp cookie jar. The WebView receives one only
            // when a user name is stored, so a user with no stored name gets no session cookie.
            SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();
            if (cookies.size() >= 1) { //有cookie
                if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {

                    String cookieString = null;
                    Cookie sessionCookie = null;
                    // The loop does not stop at a match, so when several cookies share that name
                    // the last one wins.
                    for (int i = 0; i < cookies.size(); i++) {

                        if ("Webapi_LoginOn_client".equals(cookies.get(i).name())) {
                            sessionCookie = cookies.get(i);
                        }
                    }
                    if (sessionCookie != null) {
                        // Example: a cookie with value abc and domain d yields
                        // "Webapi_LoginOn_client=abc; domain=d". It is stored for the test base
                        // URL when GlobalParameter.isDebug is set, and for the release base URL
                        // otherwise.
                        cookieString = sessionCookie.name() + "=" + sessionCookie.value() + "; domain=" + sessionCookie.domain();
                        if (GlobalParameter.isDebug) {
                            cookieManager.setCookie("http://test.busapp.example/", cookieString);
                        } else {
                            cookieManager.setCookie("http://m.busapp.example/", cookieString);
                        }
                    }


                }
            }
        } catch (Exception e) {

        }
    }

    public void setPageType(String type) {
        // Registering under the same name "MobileJs" replaces the object added in onCreate, and
        // the page sees the new one only after its next load.
        mWebview.addJavascriptInterface(
                new WebViewJs(getApplicationContext(), mHandler, title_content, (ImageView) title_back, BaseWebActivity.this, type),
                "MobileJs");

    }


    /**
     * Same decision as the back key: close after status "9000", otherwise go back in history,
     * otherwise close.
     */
    protected void setTitleBackBtn(View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finish();
                    } else {
                        if (mWebview.canGoBack()) {

                            mWebview.goBack();

                        } else {
                            finish();
                        }
                    }

                }
            });
        }
    }



    @Subscribe
    public void onEventMainThread(LoginEvent event){
        Log.d("EventBus", "" + event.getResult());
    }

    @Override
    public Resources getResources() {
        // Same reset as in BaseFragmentActivity: a default configuration is reapplied on every
        // call, so the system font scale does not apply.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void setTitle(String title){

        // Unlike the base activity's setTitle, this one ignores null as well as the empty string.
        if(!TextUtils.isEmpty(title)){
            title_content.setText(title);
        }

    }

    /**
     * Hook that, when mCustomWebSettingImp is set, onCreate calls after applying its own defaults,
     * so anything it sets takes precedence over them.
     */
    public interface CustomWebSettingImp{

        void onSetCustomWebViewSetting(WebSettings setting);

    }


}
