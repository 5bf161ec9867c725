/*
 * Shows a web sign-up page inside the app's tab screen and keeps the page's login state, title,
 * back navigation and the host activity's tab bar in step with it. onCreateView builds the views,
 * configures the WebView through initWebView and only then loads the debug or release URL. The
 * stored login cookie is copied into the WebView's CookieManager before that first load and again
 * before each reload. Pages reach the app through the MobileJs bridge, which is given mHandler, so
 * the bridge can ask for a reload either at once or on the next onResume through the isOnFresh
 * flag.
 */
package com.wellano.chat.carfriend_bus.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.LoginEvent;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.KeyboardListenerLinearLayout;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SchoolRegistFragment extends Fragment{

	private static final String TAG = "SchoolRegistFragment";

	private WebView schoolRegWebView;
	private ImageView title_back;
	private TextView title_content;
	private TextView title_other;
	private LinearLayout schoolreg_error_ll;
	private KeyboardListenerLinearLayout keyboardListenerLinearLayout;

	private static final String SCRIPT_HEAD = "javascript:";
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	private TextView schoolreg_refresh;
	private AppTipDialog dialog ;
	/**
	 * Set in initWebView by casting the host activity, so this fragment only works inside
	 * MainActivity; the keyboard listener and onPageFinished both use it to hide or show the tabs.
	 */
	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Balanced by the unregister in onDestroy; EventBus refuses to register a class with no
		// @Subscribe method, which is why onEventMainThread has to stay.
		EventBus.getDefault().register(this);
		View rootView = inflater.inflate(R.layout.activity_web, null);
		title_back = (ImageView) rootView.findViewById(R.id.title_back);
		title_content = (TextView) rootView.findViewById(R.id.title_content);
		title_other = (TextView) rootView.findViewById(R.id.title_other);
		title_other.setText("");
		schoolRegWebView = (WebView) rootView.findViewById(R.id.web_webview);
		keyboardListenerLinearLayout = (KeyboardListenerLinearLayout) rootView.findViewById(R.id.keyboard_linearlayout);
		// The back arrow stays hidden until onPageFinished finds history to go back to.
		title_back.setVisibility(View.GONE);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (schoolRegWebView.canGoBack()) {
					schoolRegWebView.goBack();
				}
			}
		});
		title_content.setText("报名");


		//网络异常
		schoolreg_error_ll = (LinearLayout) rootView.findViewById(R.id.web_error_ll);
		schoolreg_refresh = (TextView) rootView.findViewById(R.id.schoolreg_refresh);
		// initWebView has to run before loadUrl so that the cookie, the user agent, the bridge and
		// the clients are all in place for the first request.
		initWebView();
		initErrorView();
		initDialog();
		// The host chosen here must match the origin that setCookie writes to, or the page loads
		// without the login cookie.
		if (GlobalParameter.isDebug){
			baomingUrl = "http://test.signup.example/gongjiao/baoming.html?jgid=124001&from=0";
		}else{
			baomingUrl = "http://m.signup.example/gongjiao/baoming.html?jgid=124001&from=0";
		}
		schoolRegWebView.loadUrl(baomingUrl);
		return rootView;
	}

	private void initErrorView() {
		schoolreg_error_ll.setVisibility(View.GONE);
		schoolreg_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reload starts first and the views are swapped afterwards; if this load fails
				// as well, onReceivedError shows the error layout again.
				schoolRegWebView.reload();
				try {
					schoolRegWebView.setVisibility(View.VISIBLE);
					schoolreg_error_ll.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
		});
	}

	private String baomingUrl ;
	private void initWebView() {
		WebSettings settings = schoolRegWebView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// String.replace changes every occurrence, so a user agent such as "Linux; Android 9" gets
		// the app's marker in place of each "Android" token.
		String UA = settings.getUserAgentString()
				.replace("Android", "android_GongJiao");
		//重新设置UA
		settings.setUserAgentString(UA);
		//登陆以后得到Cookie并设置给webView
		CookieManager.getInstance().setAcceptCookie(true);

		setCookie();
		// The bridge gets mHandler, so messages it sends come back to handleMessage on the thread
		// that created this fragment.
		schoolRegWebView.addJavascriptInterface(new WebViewJs(getActivity(), mHandler,title_content,title_back,getActivity(),"0"), "MobileJs");

		schoolRegWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// The page's message is shown in the app's own dialog, and the alert is confirmed
				// at once, so page script goes on without waiting for the button.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());

				builder.setTitle("公交驾校")
						.setMessage(message)
						.setPositiveButton("确定",null);

				// Returning true consumes every key, including back; together with
				// setCancelable(false) this means only the button can close the dialog.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						return true;
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();

				return true;
			};
		});

		schoolRegWebView.setWebViewClient(new MyWebViewClient());
		// Back steps through the page history only while there is some; otherwise returning false
		// lets the activity handle the key.
		schoolRegWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//如果返回键按下
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK && schoolRegWebView.canGoBack()) {
					// 后退
					schoolRegWebView.goBack();

					return true;
				}
				return false;
			}

		});

		mainActivity = (MainActivity) getActivity();
			keyboardListenerLinearLayout.setKeyboardListener(new KeyboardListenerLinearLayout.KeyboardListener() {

				  @Override  
				  public void onKeyBoardHide() {
					  mainActivity. showTab();
				  }  
		  
				  @Override  
				  public void onKeyBoardShow() {  
					  mainActivity. hideTab();
				  }  

          });
	}

	@Override
	public void onDestroy() {
		// destroy() ends the WebView, so nothing may touch schoolRegWebView after this, and a
		// later reload through mHandler would hit a destroyed view.
		schoolRegWebView.removeAllViews();
		schoolRegWebView.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Calls and pages of other sites go to the system, so that only this site's pages (or
			// the app's own html server's) reach the MobileJs bridge.
			String host = Uri.parse(url).getHost();
			// String.valueOf turns a null current URL into "null", which has no host, so only the
			// html server's host matches in that case; tel: links always leave the view. For
			// example, a link to another host opens in whatever app handles ACTION_VIEW.
			if (url.startsWith("tel:") || !(TextUtils.equals(host, Uri.parse(String.valueOf(view.getUrl())).getHost())
					|| TextUtils.equals(host, Uri.parse(GlobalParameter.htmlUrl).getHost()))) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					// If no app can handle the intent, the exception is only logged and the click
					// does nothing; true is returned in both branches, so the WebView never loads
					// the URL on its own.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCod,
				String description, String failingUrl) {
			try {
				// Only the first error while the page is showing swaps the views, so several
				// failing requests on one page change the title just once.
				if (view.getVisibility() == View.VISIBLE
						&& schoolreg_error_ll.getVisibility() == View.GONE) {
					view.setVisibility(View.GONE);
					schoolreg_error_ll.setVisibility(View.VISIBLE);
					title_content.setText("出错啦");
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Titles longer than 12 characters keep the previous title text; a null title
				// throws inside the try and leaves the title as it was.
				if (view.getTitle().length() <= 12) {
					title_content.setText(view.getTitle());
				}
			} catch (Exception e) {

			}
			try {
				// With history, the tabs are hidden and the back arrow is shown; on the first page
				// the tabs come back.
				if (view.canGoBack()) {
					mainActivity.   hideTab();
					title_back.setVisibility(View.VISIBLE);
				}else{
					mainActivity.  showTab();
					title_back.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's Looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 10000:
					// reload on the next onResume
					isOnFresh = true;
					break;
				case 10001:
					//重新设置cookie
					setCookie();
					//重新加载页面
					schoolRegWebView.reload();
					break;
			}
		}
	};

	/**
	 * The null check covers callers that arrive before onCreateView has created the WebView.
	 */
	public void setCookieAndLoadUrl(){
		if (schoolRegWebView!=null) {
			setCookie();
			schoolRegWebView.reload();
		}
	}

	/**
	 * Set from mHandler and consumed once by onResume, which clears it even when there is no
	 * WebView to reload.
	 */
	boolean isOnFresh = false;
	@Override
	public void onResume() {
		super.onResume();
		Log.e("打印","方法执行");
			if (isOnFresh){
				if (schoolRegWebView!=null) {
					setCookie();
					schoolRegWebView.reload();
				}
				isOnFresh = false;
			}
	}

	/**
	 * Only logs the result; it exists so the register call in onCreateView has a subscriber
	 * method.
	 */
	@Subscribe
	public void onEventMainThread(LoginEvent event) {
		Log.d("EventBus", event.getResult() + "");
	}

	private void setCookie(){
		try {
			SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(BaseCarAppliction.getContext().getApplicationContext());
			CookieManager msCookieManager = CookieManager.getInstance();
			List<Cookie> ApiCookies = sharedPrefsCookiePersistor.loadAll();
			Logger.d("SchoolRegistFragment----","得到ApiCookie了"+ApiCookies.size());
			Cookie cookie = null ;
			// With no stored cookies or an empty user id, the WebView's cookies are left as they
			// are.
			if (ApiCookies.size() < 1 || TextUtils.isEmpty(PreferenceUtils.getUserId())){
				return;
			}

			// When several stored cookies share the name, the last one in the list wins.
			for (int i = 0; i < ApiCookies.size(); i++) {
				if ("Webapi_LoginOn_client".equals(ApiCookies.get(i).name())){
					Logger.d("SchoolRegistFragment","得到ApiCookie了");
					cookie = ApiCookies.get(i);
				}
			}
			if (cookie != null) {
				// For example, a cookie whose value is "abc" and whose domain is "d" becomes
				// "Webapi_LoginOn_client=abc; domain=d".
				String coo = cookie.name() + "=" + cookie.value() + "; domain="
						+ cookie.domain();
				if (GlobalParameter.isDebug){
					msCookieManager.setCookie("http://test.signup.example/", coo);
				}else{
					msCookieManager.setCookie("http://m.signup.example/", coo);
				}
			}
		}catch (Exception e){

		}
	}

	protected void initDialog() {
		dialog = new AppTipDialog(getActivity(), "公交驾校");
		// Confirming only dismisses the dialog; there are no other side effects.
		dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}
		});
	}
}
