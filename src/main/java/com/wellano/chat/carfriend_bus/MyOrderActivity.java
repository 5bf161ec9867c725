/*
 * Opens a web page in BaseWebActivity that depends on the "type" extra. "我的订单" loads the order
 * page under GlobalParameter.htmlUrl, and any other value loads the xuechedangan page from a test
 * or a production host depending on GlobalParameter.isDebug.
 */
package com.wellano.chat.carfriend_bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.wellano.chat.carfriend_bus.base.activitys.BaseWebActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;

import okhttp3.Cookie;

public class MyOrderActivity extends BaseWebActivity {
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageType("0");

        // The "type" extra must be present, because getStringExtra returns null when it is missing
        // and equals is then called on null.
        if (getIntent().getStringExtra("type").equals("我的订单")) {
            url = GlobalParameter.htmlUrl + "/gongjiao/order.html";
            loadUrl(url);
        } else {
            if (GlobalParameter.isDebug) {
                url = "http://test.carschool.example/gongjiao/xuechedangan.html";
                loadUrl(url);
            } else {
                url = "http://m.carschool.example/gongjiao/xuechedangan.html";
                loadUrl(url);
            }
        }
    }

    /**
     * Copies the Webapi_LoginOn_client cookie from the OkHttp persistent cookie store into the
     * WebView CookieManager for url, as "name=value; domain=...". It returns early when the store
     * is empty or no user name is saved. If several cookies share that name, the last one wins.
     * url must already be set by onCreate, and any exception is swallowed.
     */
    private void setCookie() {
        try {
            SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();
            Cookie cookie = null;
            if (cookies.size() < 1 || TextUtils.isEmpty(PreferenceUtils.getUserName()))
                return;
            for (int i = 0; i < cookies.size(); i++) {
                if ("Webapi_LoginOn_client".equals(cookies.get(i).name())) {
                    cookie = cookies.get(i);
                }
            }
            if (cookie != null) {
                String temp = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain();
                if (GlobalParameter.isDebug) {
                    cookieManager.setCookie(url, temp);
                } else {
                    cookieManager.setCookie(url, temp);
                }
            }
        } catch (Exception e) {
        }

    }
}
