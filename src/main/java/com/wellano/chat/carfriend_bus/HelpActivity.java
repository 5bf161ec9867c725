/*
 * Shows the help article in a WebView. It loads the test host when GlobalParameter.isDebug is set
 * and the production host otherwise. Links open inside the same WebView, and the back key walks
 * back through its pages before leaving the screen. Page start and end are reported to Umeng under
 * pageName. init uses myWebView, so findViews must have run before it.
 */
package com.wellano.chat.carfriend_bus;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseFragmentActivity {
    private static final String TAG = "AHelpActivity";
    private WebView myWebView = null;
    private String pageName = "HelpActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.help_layout;
    }

    @Override
    protected void findViews() {
        myWebView = (WebView) findViewById(R.id.help_webview);
    }

    @Override
    protected void init() {
        setTitle("帮助说明");
        myWebView.getSettings().setJavaScriptEnabled(true); // 设置支持js
        myWebView.setWebViewClient(new MyWebViewClient());

        MobclickAgent.getConfigParams(mContext, "helpconfig");
        // 加载 web 资源
        if(GlobalParameter.isDebug)
        	 myWebView.loadUrl("http://test.busschool.example/gongjiao/article.html?pdcode=GJJX_BZSM");
        else
        	 myWebView.loadUrl("http://m.busschool.example/gongjiao/article.html?pdcode=GJJX_BZSM");
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only leaves the screen once the WebView has no earlier page; until then each press
        // goes back one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果需要在应用中对被选择操作的URL内容进行处理，必须自己实现一个WebViewClient子类并改写其shouldOverrideUrlLoading(WebView
     * view, String url)方法
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every tapped link inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url); // 使用当前WebView处理跳转
            return true; // true表示消过处理URL
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

}
