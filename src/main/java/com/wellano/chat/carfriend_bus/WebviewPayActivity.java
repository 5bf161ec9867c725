/*
 * Hosts a payment-capable WebView that loads the intent's "url", copies a stored login cookie into
 * the WebView and exposes a JavaScript bridge named MobileJs that is handed this activity's
 * handler. Payment results arrive on three paths: H5 payment links caught in
 * shouldOverrideUrlLoading run PayTask on a worker thread and post back to mHandler, broadcasts
 * with action "WXRESP" reach MyReciever, and EventBus events reach onEventMainThread. A successful
 * payment sets needClearHistory, so doUpdateVisitedHistory wipes the back stack once the return
 * page is recorded. onCreate registers the receiver and EventBus, and onDestroy undoes both and
 * drops session cookies.
 */
package com.wellano.chat.carfriend_bus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.wellano.chat.carfriend_bus.base.activitys.BaseActivity;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.pay.PayResult;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebviewPayActivity extends BaseActivity {
    /**
     * Set by handler message 10000 and read in onResume, which reapplies the cookie, reloads once
     * and clears it.
     */
    private boolean isOnFresh = false;
    private String url;
    private WebView schoolreg_webview;
    private TextView title_content;
    private LinearLayout schoolreg_error_ll;
    private ImageView right_icon;
    private View title_back;
    private View title_back_tv;
    private TextView schoolreg_refresh;
    private BaseCarAppliction app;
    private TextView title_close;
    private String title;
    final UMSocialService mController =UMServiceFactory.getUMSocialService("xx");
    /**
     * Only touched from Runnables posted to mHandler; showPross replaces it, hidePross dismisses
     * it, and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Built with the no-argument constructor inside the activity, so it runs on the main thread;
     * the pay thread, and any caller given this handler, change views only through these messages,
     * keyed by msg.what.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Loads the return URL carried in msg.obj; history is cleared one second later,
                // after the new page has started, so the payment pages drop out of the back stack.
                case 10:
                    schoolreg_webview.postDelayed(new Runnable() {
                        public void run() {
                            schoolreg_webview.clearHistory();
                        }
                    }, 1000);
                    schoolreg_webview.loadUrl((String)msg.obj);
                    break;
               // 111 and 112 show and hide the spinner; both helpers post again to this same
               // handler.
               case 111:
                   showPross();
                    break;
                case 112:
                    hidePross();
                    break;
                // Failed or cancelled H5 payment: confirming the dialog steps the WebView back one
                // page, off the payment page.
                case 4000:
                    AppTipDialog dialog = new AppTipDialog(WebviewPayActivity.this);
                    dialog.setTitleVisibility(View.GONE);
                    dialog.setContent("支付失败！");
                    dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            schoolreg_webview.goBack();
                        }
                    });
                    dialog.show();
                    break;
                // Only marks the page as stale; the reload itself waits for onResume.
                case 10000:
                    isOnFresh = true;
                    break;
                // The cookie is reapplied before reloading so the reloaded request carries the
                // current login cookie.
                case 10001:
                    setCookie();
                    schoolreg_webview.reload();
                    break;
                case 1:
                    // msg.obj is the raw result string that PayResult parses; the value returned
                    // by getResult() is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The clearHistory just below runs before the return page loads, so the
                        // flag makes doUpdateVisitedHistory clear once more after that page is
                        // recorded.
                        needClearHistory = true;
                        Toast.makeText(WebviewPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        schoolreg_webview.clearHistory();
                            String returnUrl = payResult.getReturnUrl();
                            schoolreg_webview.loadUrl(returnUrl);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {

                            Toast.makeText(WebviewPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(WebviewPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schoolregist_layout);
        // The receiver and the EventBus subscription are both released in onDestroy.
        myReciever = new MyReciever();
        IntentFilter intentFillter = new IntentFilter("WXRESP");
        registerReceiver(myReciever, intentFillter);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        title_back = findViewById(R.id.title_back);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        // The share icon is prepared but hidden; the click handler set in init still calls show()
        // if it is made visible.
        right_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
        right_icon.setVisibility(View.GONE);
        title_content = (TextView) findViewById(R.id.title_content);
        title_close = (TextView) findViewById(R.id.title_close);
        if (!TextUtils.isEmpty(title))
            title_content.setText(title);
        // findViews must run before init, which configures schoolreg_webview, and both must run
        // before the first loadUrl.
        findViews();
        init();
        schoolreg_webview.loadUrl(url);
        // The first share data uses the intent URL; onPageFinished replaces it for every page that
        // finishes loading, and the title is read from the WebView only when setTitle() is called.
        setShareContent(new SetContent() {
            @Override
            public String setUrl() {
                return url;
            }

            @Override
            public String setTitle() {
                return schoolreg_webview.getTitle();
            }

            @Override
            public String setShareContent() {
                return "来自学车不。";
            }
        });
    }

    /**
     * The refresh link reloads and hides the error panel; onPageStarted then makes the WebView
     * visible again.
     */
    protected void findViews() {
        schoolreg_webview = (WebView) findViewById(R.id.schoolreg_webview);
        schoolreg_error_ll = (LinearLayout) findViewById(R.id.schoolreg_error_ll);
        schoolreg_refresh = (TextView)findViewById(R.id.schoolreg_refresh);
        schoolreg_error_ll.setVisibility(View.GONE);
        schoolreg_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolreg_webview.reload();
                schoolreg_error_ll.setVisibility(View.GONE);
            }
        });
    }
    protected void init() {
        setTitleBackBtn(title_back);
        setTitleBackBtn(title_back_tv);
        setTitleClose(title_close);
        right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        setTitle("学车不");
        WebSettings settings = schoolreg_webview.getSettings();
        //不使用缓存，只从网络获取数据.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // String.replace changes every occurrence, so "Linux; Android 9" becomes "Linux;
        // android_GongJiao 9".
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua.replace("Android", "android_GongJiao"));
        //支持App内部javascript交互
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        //注册页面调用的JS交互接口
        schoolreg_webview.addJavascriptInterface(new WebViewJs(getApplicationContext(),mHandler,title_content,(ImageView)title_back,this,"0"), "MobileJs");
        schoolreg_webview.setDownloadListener(new MyWebViewDownLoadListener());
        // Runs before the loadUrl in onCreate, so the first request already carries the login
        // cookie.
        setCookie();
        schoolreg_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("学车不");
                b.setMessage(message);
                b.setPositiveButton("确定", null);
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                b.setCancelable(false);
                AlertDialog dialog = b.create();
                dialog.show();
                result.confirm();
                return true;
            }
        });

        schoolreg_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final PayTask task = new PayTask(WebviewPayActivity.this);
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(orderInfo)) {
                    Thread payThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread, so its outcome reaches the views only
                            // through mHandler messages.
                            final H5PayResultModel result = task.h5Pay(orderInfo, true);
                            Logger.d(TAG, result.getResultCode());
                            // A return URL goes to case 10; with no URL, only the codes "4000" and
                            // "6001" bring up the failure dialog, and any other code is only
                            // logged.
                            if(!TextUtils.isEmpty(result.getReturnUrl())){
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = new String(result.getReturnUrl());
                                Logger.d(TAG,result.getReturnUrl());
                                mHandler.sendMessageDelayed(msg, 0);
                            }else if(result.getResultCode().equals("4000") || result.getResultCode().equals("6001")){
                                mHandler.sendEmptyMessage(4000);
                            }
                        }
                    });
                    payThread.start();
                    return true;
                }else  if (url.startsWith("tel:")) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // If no app handles the tel: link, the exception is printed and the navigation
                    // is still consumed.
                    try {
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The checks let the swap happen once per failure; further errors while the panel
                // is showing change nothing.
                if (view.getVisibility() == View.VISIBLE && schoolreg_error_ll.getVisibility() == View.GONE){
                    view.setVisibility(View.GONE);
                    schoolreg_error_ll.setVisibility(View.VISIBLE);
                    title_content.setText("出错啦");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any new page start undoes the error state from onReceivedError, so a refresh or
                // a new navigation brings the WebView back.
                if (view.getVisibility() == View.GONE){
                    view.setVisibility(View.VISIBLE);
                }
                if (schoolreg_error_ll.getVisibility() == View.VISIBLE){
                    schoolreg_error_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                // The super call records the new URL first, so clearHistory leaves that page as
                // the only entry; the flag is reset so that each payment causes only one clear.
                super.doUpdateVisitedHistory(view, url, isReload);
                if (needClearHistory){
                    needClearHistory = false;
                    view.clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Titles longer than 12 characters are not shown: a 15-character title leaves the
                // bar with its previous text.
                if (view != null && view.getTitle() != null && view.getTitle().length() <= 12 && title_content != null)
                    title_content.setText(view.getTitle());
                // Share data is rebuilt for each finished page with that page's URL.
                setShareContent(new SetContent() {
                    @Override
                    public String setUrl() {
                        return url;
                    }

                    @Override
                    public String setTitle() {
                        return schoolreg_webview.getTitle();
                    }

                    @Override
                    public String setShareContent() {
                        return "来自学车不。";
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        schoolreg_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first walks the WebView history; when the WebView cannot go back the key is
                // left unhandled (false), so the activity handles it and closes.
                boolean isRturn = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && schoolreg_webview.canGoBack()) {
                        schoolreg_webview.goBack();
                        isRturn = true;
                    }
                }
                return isRturn;
            }
        });

    }

    /**
     * Stepping back reveals the close button so the user can leave in one tap; on the first page
     * the activity finishes instead.
     */
    protected void setTitleBackBtn(View view) {

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (schoolreg_webview.canGoBack()){
                        schoolreg_webview.goBack();
                        title_close.setVisibility(View.VISIBLE);
                    }else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Closes the activity whatever the WebView history holds.
     */
    protected void setTitleClose(View view) {

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                }
            });
        }
    }
    /**
     * Set after a successful payment and consumed by doUpdateVisitedHistory.
     */
    boolean  needClearHistory = false;
    @Override
    protected void onResume() {
        super.onResume();

        // Runs once per flag; clearing it stops later resumes from reloading again.
        if (isOnFresh){
            setCookie();
            schoolreg_webview.reload();
            isOnFresh = false;
        }
    }

    /**
     * Copies the login cookie persisted by SharedPrefsCookiePersistor into the WebView's
     * CookieManager. It acts only when the store holds at least one cookie and a user id is saved;
     * any exception is caught and ignored, leaving the WebView without that cookie.
     */
    private void setCookie(){
        try {
            final SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            List<Cookie> listcoo = sharedPrefsCookiePersistor.loadAll();
            Logger.d(TAG+"----",  "得到ApiCookie了"+listcoo.size());
            Cookie cookie = null ;
            if (listcoo.size() >= 1 && !TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                for (int i = 0; i < listcoo.size(); i++) {
                    // The loop does not break, so if two cookies share this name, the later one in
                    // the list wins.
                    if ("Webapi_LoginOn_client".equals(listcoo.get(i).name())) {
                        Logger.d(TAG,  "得到ApiCookie了");
                        cookie = listcoo.get(i);
                    }
                }
                if (cookie != null) {
                    // Only name, value and domain are written, as in "Webapi_LoginOn_client=v;
                    // domain=d"; with no expires attribute the WebView holds it as a session
                    // cookie.
                    String  cookieString =cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain();
                    // Scoped to the intent URL, not to the page currently shown.
                    cookieManager.setCookie(url, cookieString);
                }
            }
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReciever);
        EventBus.getDefault().unregister(this);
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        try {
            // removeSessionCookie also drops the cookie written by setCookie, since that cookie
            // carries no expiry.
            CookieSyncManager.createInstance(this);
            CookieManager  cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
        }catch (Exception e){

        }

    }
    private MyReciever myReciever;
    /**
     * Latest status parsed in handler case 1.
     */
    private String resultStatus;

    /**
     * Handles the "WXRESP" broadcast only while the title bar contains "支付方式"; on other pages the
     * broadcast is ignored. ERROR 0 toasts success, loads WebViewJs.WX_PAY_RETRUEN_URL and clears
     * history as case 10 does; -1 loads the same URL after a failure toast; -2 only toasts. A
     * broadcast without the extra reads as 0 and is treated as success.
     */
    class MyReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int error = intent.getIntExtra("ERROR", 0);
            if(title_content.getText().toString().contains("支付方式")){
            isPay = true;
            }else {
                isPay = false;
            }
            if(isPay){
                Log.e("WXPay", "接收支付广播"+error);
                switch (error) {
                    case 0:
                        needClearHistory = true;
                        Toast.makeText(WebviewPayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        schoolreg_webview.postDelayed(new Runnable(){
                            public void run(){
                                schoolreg_webview.clearHistory();
                            }
                        },1000);
                        schoolreg_webview.loadUrl(WebViewJs.WX_PAY_RETRUEN_URL);
                        break;

                    case -1:
                        Toast.makeText(WebviewPayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        schoolreg_webview.loadUrl(WebViewJs.WX_PAY_RETRUEN_URL);
                        break;
                    case -2:
                        Toast.makeText(WebviewPayActivity.this, "取消支付", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        }

    };
    @Subscribe
    public void onEventMainThread(Object event) {
        String s = event.toString();
        if(title_content.getText().toString().contains("支付方式")){
            isPay = true;
        }else {
            isPay = false;
        }
        if(isPay){
            switch (s) {
                case "0":
                    needClearHistory = true;
                    Toast.makeText(WebviewPayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    schoolreg_webview.postDelayed(new Runnable(){
                        public void run(){
                            schoolreg_webview.clearHistory();
                        }
                    },1000);
                    schoolreg_webview.loadUrl(WebViewJs.WX_PAY_RETRUEN_URL);
                    break;

                case "-1":
                    Toast.makeText(WebviewPayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    schoolreg_webview.loadUrl(WebViewJs.WX_PAY_RETRUEN_URL);
                    break;
                case "-2":
                    Toast.makeText(WebviewPayActivity.this, "取消支付", Toast.LENGTH_LONG).show();
                    break;

            }
        }
    }
    /**
     * Recomputed from the title bar on every result, so no value carries over from one result to
     * the next.
     */
    private boolean isPay = false;
    /**
     * Posting makes the dismiss run on the handler's thread whichever thread calls this; the
     * dismissed dialog stays referenced until showPross replaces it.
     */
    private void hidePross() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Any existing dialog is dismissed and replaced first, so at most one spinner is on screen.
     */
    private void showPross() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(WebviewPayActivity.this);
                } else {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    mProgressDialog = new ProgressDialog(WebviewPayActivity.this);
                }
                mProgressDialog.setMessage("支付安全环境扫描");
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
            }
        });

    }
    private String TAG = "WebMyOrderActivity";
    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; the WebView itself
     * does not fetch the file.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
