/*
 * Shows a sign-up web page in a WebView with a title bar whose back button steps back through web
 * history before closing the activity, plus a share icon. onCreate sets up the title bar and share
 * content, then findViews binds the WebView and error panel and init configures the WebView and
 * loads the debug or release page. Setup copies a login cookie into the WebView, installs the
 * alert dialog and link routing, and loads the page. The WebViewClient records each starting URL
 * in currentPageUrl. The JavaScript bridge "phoneJs" reads that URL to decide whether to act, and
 * it posts UI work to mHandler.
 */
package com.wellano.chat.carfriend_bus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.wellano.chat.carfriend_bus.base.activitys.BaseActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.LocationUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * 推荐报名
 */
public class RecommendActivity extends BaseActivity {
	private WebView schoolreg_webview;
	private LinearLayout schoolreg_error_ll;
	private TextView schoolreg_refresh;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper; bridge methods
	 * use it to move UI work off the WebView's bridge thread.
	 */
	private Handler mHandler = new Handler();
	private BaseCarAppliction app;
	private View title_back;
	private View title_back_tv;
	private TextView title_content;
	private ImageView right_icon;
	private boolean isFirst = true;
	/**
	 * Written by onPageStarted on the UI thread and read by bridge methods, which WebView calls on
	 * its own background thread, hence volatile.
	 */
	private volatile String currentPageUrl;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("xx");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		title_back = findViewById(R.id.title_back);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		right_icon.setImageResource(R.drawable.share_btn);
		right_icon.setVisibility(View.VISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		
		// Supplies a fixed release URL, title and text as the share content; the share icon's
		// click handler below calls show().
		setShareContent(new SetContent () {
			
			@Override
			public String setUrl() {
				return "http://m.app.example/baoming/tuijianbaoming.html";
			}
			
			@Override
			public String setTitle() {
				return "示例平台 活动页";
			}
			
			@Override
			public String setShareContent() {
				return "来自示例平台";
			}
		});
		
		right_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show();
			}
		});
		// findViews must run before init, because init configures and loads schoolreg_webview.
		findViews();
		init();
	}

	protected void findViews() {
		schoolreg_webview = (WebView) findViewById(R.id.web_webview);
		schoolreg_error_ll = (LinearLayout) findViewById(R.id.web_error_ll);
		schoolreg_refresh = (TextView) findViewById(R.id.schoolreg_refresh);
		// The error panel starts hidden; only onReceivedError shows it.
		schoolreg_error_ll.setVisibility(View.GONE);
		schoolreg_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the reload starts, onPageStarted makes the WebView visible again.
				schoolreg_webview.reload();
				schoolreg_error_ll.setVisibility(View.GONE);
			}
		});
	}

	protected void init() {
		title_content.setText("活动页");
		setTitleBackBtn(title_back);
		setTitleBackBtn(title_back_tv);
		WebSettings webSettings = schoolreg_webview.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置UA
		webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "android_GongJiao"));
		webSettings.setJavaScriptEnabled(true);
		// Exposed to page scripts as window.phoneJs; registered before the loadUrl at the end of
		// init so the first page can use it.
		schoolreg_webview.addJavascriptInterface(new SchoolRegInterface(this), "phoneJs");
		// The cookie has to be in CookieManager before the page request below is sent.
		setCookie();

		schoolreg_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Page alerts are replaced by a native dialog titled with the platform name,
				// showing the page's message.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("示例平台").setMessage(message).setPositiveButton("确定", null);

				// 屏蔽所有按键
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
				// 禁止响应按back键的事件
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				// The JS result is confirmed at once, so the page script resumes without waiting;
				// the dialog can then only be closed with its button, since keys are consumed and
				// it is not cancelable.
				result.confirm();
				return true;
			}
		});
		schoolreg_webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to whatever app handles ACTION_VIEW; if none exists the failure is
				// only logged.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (isAppHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true stops WebView's own navigation, so app-host pages load only
				// through the explicit loadUrl above.
				return true;
			}

			public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {
				// The two visibility checks make repeated errors for one load a no-op;
				// onPageStarted resets both views for the next load.
				if (view.getVisibility() == View.VISIBLE && schoolreg_error_ll.getVisibility() == View.GONE) {
					view.setVisibility(View.GONE);
					schoolreg_error_ll.setVisibility(View.VISIBLE);
					title_content.setText("出错啦");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Stored before the page's scripts run, so bridge calls from that page see its own
				// URL.
				currentPageUrl = url;
				if (view.getVisibility() == View.GONE)
					view.setVisibility(View.VISIBLE);
				if (schoolreg_error_ll.getVisibility() == View.VISIBLE)
					schoolreg_error_ll.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				int length = 6;
				// Only titles of up to 12 characters (6*2) replace the bar text; a 13-character
				// title leaves the previous text in place.
				if (view.getTitle().length() <= length*2) {
					title_content.setText(view.getTitle());
				} 
				super.onPageFinished(view, url);
			}
		});
		schoolreg_webview.setOnKeyListener(new View.OnKeyListener() {// webview可以后退
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// Only key-down is consumed and only while history exists; otherwise
							// false lets the activity handle back.
							if (keyCode == KeyEvent.KEYCODE_BACK && schoolreg_webview.canGoBack()) {
								schoolreg_webview.goBack();
								return true;
							}
						}
						return false;
					}
				});
		// The debug flag picks the test host; isAppHost accepts both hosts either way.
		if(GlobalParameter.isDebug){
			schoolreg_webview.loadUrl("http://test.app.example/m/tuijianbaoming.html");
		}else{
			schoolreg_webview.loadUrl("http://m.app.example/baoming/tuijianbaoming.html");
		}
	}
	
	/**
	 * Compares only the host, exactly and case-insensitively: "M.APP.EXAMPLE" matches,
	 * "a.m.app.example" does not, and a URL with no host such as "tel:123" gives false.
	 */
	private boolean isAppHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return "m.app.example".equalsIgnoreCase(host) || "test.app.example".equalsIgnoreCase(host);
	}

	/**
	 * Null views are skipped.
	 */
	protected void setTitleBackBtn(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (schoolreg_webview.canGoBack()) {
						schoolreg_webview.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}

	

	/**
	 * Copies one login cookie from the app's HTTP cookie store into the WebView's CookieManager
	 * for the host that init loads.
	 */
	private void setCookie() {
		app = (BaseCarAppliction) getApplication();
		// createInstance must come before the CookieSyncManager.getInstance().sync() call below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie cookie = null;
		List<Cookie> cookies = app.getCookieStore().getCookies();
		// With duplicate names the last matching cookie wins; with none, nothing is written.
		for (int i = 0; i < cookies.size(); i++) {
			if ("Webapi_LoginOn_client".equals(cookies.get(i).getName())) {
				cookie = cookies.get(i);
			}
		}
		if (cookie != null) {
			// Produces e.g. "Webapi_LoginOn_client=abc; domain=m.app.example" from the stored
			// cookie's fields.
			String cookieStrings = cookie.getName() + "=" + cookie.getValue() + ";" + " domain=" + cookie.getDomain();
			if(GlobalParameter.isDebug){
				cookieManager.setCookie("http://test.app.example/", cookieStrings);
			}else{
				cookieManager.setCookie("http://m.app.example/", cookieStrings);
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Methods here are called by page scripts through window.phoneJs.
	 */
	class SchoolRegInterface {
		Context context;
		public SchoolRegInterface(Context context) {
			this.context = context;
		}
		@JavascriptInterface
		public String getLocation() {
			// Pages outside the app hosts get an empty string instead of a position.
			if (!isAppHost(currentPageUrl)) {
				return "";
			}
			BDLocation pos = LocationUtils.getmCurLocation();
			String lat = String.valueOf(pos.getLatitude());
			String lon = String.valueOf(pos.getLongitude());
			// Longitude comes first, e.g. "116.4,39.9".
			return lon + "," + lat;
		}

		@JavascriptInterface
		public void call(final String number) {
			// The request is silently ignored unless the current page is on an app host.
			if (!isAppHost(currentPageUrl)) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number)));
				}
			});
		}

		@JavascriptInterface
		public boolean setTitle(final String title) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (title != null) {
						RecommendActivity.this.setTitle(title);
					}
				}
			});
			return true;
		}

		@JavascriptInterface
		public void startLoading() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		}

		@JavascriptInterface
		public void endLoading() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void toast(final String msg) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Uses the context given at construction, which is this activity.
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			});
		}

		@JavascriptInterface
		public void alert(final String msg) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

}
