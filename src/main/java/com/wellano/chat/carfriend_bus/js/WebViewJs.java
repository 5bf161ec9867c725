/*
 * Serves as the JavaScript bridge for a WebView: its @JavascriptInterface methods are called from
 * page script, which Android runs off the UI thread. For that reason most methods post their UI
 * work to the held Handler. The bridge also sends numbered messages to that Handler, which handles
 * them elsewhere. Both payment methods first fetch payment parameters from the server's
 * /pay/PayClick endpoint. aliPay then passes them to the Alipay SDK on a worker thread and reports
 * the result through the Handler. wxPay hands them to the WeChat SDK and brackets the work with
 * two Handler messages.
 */
package com.wellano.chat.carfriend_bus.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.ShowPdfActivity;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.WebviewPayActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJs {
    /**
     * Every collaborator is held through a WeakReference, so the bridge alone does not keep the
     * activity or its views alive.
     */
    private WeakReference<Context> mContextRef;
    private WeakReference<Handler> mHandlerRef;
    private WeakReference<TextView> mTextViewRef;
    private WeakReference<ImageView> mBackImageRef;
    private WeakReference<Activity> mActivityRef;
    /**
     * The Message.what value carried by the Alipay result that aliPay sends to the Handler.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Only "1" makes pushControllerView open WebviewActivity; any other value, including the
     * default "0", opens WebviewPayActivity.
     */
    private String ispay = "0";
    /**
     * Assigned by isWXAppInstalledAndSupported, which wxPay calls before its request, so the
     * callback's sendReq uses that instance.
     */
    private IWXAPI api;


    /**
     * Static, so every instance shares it; wxPay sets it from the response's "return_url" just
     * before calling sendReq. It stays empty until then.
     */
    public static String WX_PAY_RETRUEN_URL = "";


    /**
     * Leaves ispay at "0", so pages opened from this bridge go to WebviewPayActivity.
     */
    public WebViewJs(Context context, Handler handler, TextView title, ImageView mBack, Activity oActivity) {
        mContextRef = new WeakReference<Context>(context);
        mHandlerRef = new WeakReference<Handler>(handler);
        mTextViewRef = new WeakReference<TextView>(title);
        mBackImageRef = new WeakReference<ImageView>(mBack);
        mActivityRef = new WeakReference<Activity>(oActivity);
    }

    /**
     * ispayStyle must be non-null, because pushControllerView calls equals on it.
     */
    public WebViewJs(Context context, Handler handler, TextView title, ImageView mBack, Activity oActivity, String ispayStyle) {
        mContextRef = new WeakReference<Context>(context);
        mHandlerRef = new WeakReference<Handler>(handler);
        mTextViewRef = new WeakReference<TextView>(title);
        mBackImageRef = new WeakReference<ImageView>(mBack);
        mActivityRef = new WeakReference<Activity>(oActivity);
        ispay = ispayStyle;
    }

    @JavascriptInterface
    public void toast(final String msg) {
        // Also called from the payment callbacks; the post makes the Toast appear on the Handler's
        // thread.
        Handler mHandler = mHandlerRef.get();
        final Context context = mContextRef.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    //设置标题
    @JavascriptInterface
    public void setTitle(final String title) {
        Handler mHandler = mHandlerRef.get();
        final TextView mTitle = mTextViewRef.get();
        // TextView changes must happen on the UI thread, which the Handler's thread is assumed to
        // be.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(title);
            }
        });
    }

    //跳转页面 传入URL
    @JavascriptInterface
    public void pushControllerView(final String url) {
        Log.d("url", "pushControllerView: " + url);
        final Handler mHandler = mHandlerRef.get();
        final Activity activity = mActivityRef.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sent from inside a posted Runnable, so the message is queued behind it and
                // handled after startActivity below has run.
                mHandler.sendEmptyMessage(10001);
                Intent intent;
                if (ispay.equals("1")) {
                    //不需要网页支付
                    intent = new Intent(activity, WebviewActivity.class);
                } else {
                    intent = new Intent(activity, WebviewPayActivity.class);
                }
                // The new activity receives the page address under the extra key "url".
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    //跳接登录
    @JavascriptInterface
    public void login() {
        final Handler mHandler = mHandlerRef.get();
        final Activity activity = mActivityRef.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // As in pushControllerView, message 10000 is handled only after LoginActivity has
                // been launched.
                mHandler.sendEmptyMessage(10000);
                LoginActivity.lanuch(activity,LoginActivity.class);
            }
        });
    }

    /**
     * 支付宝支付 传入订单号
     */
    @JavascriptInterface
    public void aliPay(String orderId) {
        final Handler handler = mHandlerRef.get();
        final Activity activity = mActivityRef.get();
        Context context = mContextRef.get();
        // The request carries the order id, type "11" (wxPay uses "10") and the xxzh value from
        // preferences.
        String url = GlobalParameter.httpxcbUrl + "/pay/PayClick?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderid", orderId);
        params.put("type", "11");
        params.put("xxzh", PreferenceUtils.getXxzh());

        AsyRequestData.get(url, params, context, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    final String data = jsonObject.getString("data");
                    // Only code "0" leads to payment; any other code shows the server's message
                    // instead.
                    if (code.equals("0")) {
                        // PayTask.pay blocks until the user finishes, so it runs on a new thread
                        // rather than on the callback's thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The activity is read from the weak reference when the thread
                                // runs, not captured when the request started.
                                PayTask alipay = new PayTask(mActivityRef.get());
                                String result = alipay.pay(data, true);
                                Log.e("result支付++", result.toString());
                                // The raw result string goes to the Handler as obj, with what set
                                // to SDK_PAY_FLAG, for it to interpret.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandlerRef.get().sendMessage(msg);
                            }
                        };
                        // 启动支付线程
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        toast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply lacks code, message or data, or is not valid JSON.
                    toast("支付失败，请稍后重试");
                }
            }

            // A failed request sends no message and shows no toast.
            @Override
            public void onFailure(String content) {

            }
        });
    }

    /**
     * 微信支付 传入订单
     */
    @JavascriptInterface
    public void wxPay(final String orderId) {
        // Every path below ends by sending 112, so each 111 has a matching 112: no WeChat app, a
        // non-zero code, a parse error, a failed request, or after sendReq.
        mHandlerRef.get().sendEmptyMessage(111);
        // This check also creates and registers api, which the callback needs.
        if (!isWXAppInstalledAndSupported()) {
            mHandlerRef.get().sendEmptyMessage(112);
            toast("请安装最新版微信客户端");
        } else {
            String urls = GlobalParameter.httpxcbUrl + "/pay/PayClick?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderid", orderId);
            params.put("type", "10");
            params.put("xxzh", PreferenceUtils.getXxzh());

            AsyRequestData.get(urls, params, mContextRef.get(), new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    try {
                        Log.e("WXPay", content);
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // "data" is read as a string and parsed again below as a nested JSON
                        // object.
                        String data = jsonObject.getString("data");
                        Log.e("wxpay", content);

                        if (code.equals("0")) {
                            JSONObject json = new JSONObject(data);
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            WX_PAY_RETRUEN_URL = json.getString("return_url");
                            // sendReq hands the request to the WeChat app and does not wait for
                            // the payment outcome.
                            api.sendReq(req);
                            mHandlerRef.get().sendEmptyMessage(112);
                        } else {
                            mHandlerRef.get().sendEmptyMessage(112);
                            toast(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandlerRef.get().sendEmptyMessage(112);
                    }
                }

                @Override
                public void onFailure(String content) {
                    mHandlerRef.get().sendEmptyMessage(112);
                }
            });
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // A new IWXAPI is created and registered on every call, replacing the previous one in api.
        api = WXAPIFactory.createWXAPI(mContextRef.get(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // Because of &&, isWXAppInstalled is checked only when the supported API level meets the
        // threshold.
        boolean isInstalled = isPaySupported && api.isWXAppInstalled();
        if (isPaySupported && isInstalled) {
            return true;
        } else {
            return false;
        }

    }

    //返回
    @JavascriptInterface
    public void goBack() {
        ImageView mBack = mBackImageRef.get();
        Activity activity = mActivityRef.get();

        // Runs directly on the calling thread without a post. A visible back image closes the
        // activity; otherwise MainActivity switches to tab 0, and any other activity does nothing.
        if (mBack.getVisibility() == View.VISIBLE) {
            activity.finish();
        } else {
            if (activity instanceof MainActivity) {
                //切换到首页
                ((MainActivity)activity).setTabSelection(0);
            }
        }
    }

    //传入版本号
    @JavascriptInterface
    public String getVersionCode() {
        // Concatenating with "" turns the version code into the String returned to JavaScript.
        return "" + DeviceUtils.getVersionCode();
    }

    //回到首页
    @JavascriptInterface
    public void popRoot() {
        Log.d("url", "pushControllerView: ");
        Handler mHandler = mHandlerRef.get();
        final Activity activity = mActivityRef.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts MainActivity with a plain Intent and adds no flags.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    //打开发票PDF
    @JavascriptInterface
    public void showInvoice(final String pdfURL, final String pdfName) {
        Log.d("url", "pushControllerView: ");
        Handler mHandler = mHandlerRef.get();
        final Activity activity = mActivityRef.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The PDF address and display name go to ShowPdfActivity as the extras "pdfURL"
                // and "pdfName".
                Intent intent = new Intent(activity, ShowPdfActivity.class);
                intent.putExtra("pdfURL", pdfURL);
                intent.putExtra("pdfName", pdfName);
                activity.startActivity(intent);
            }
        });
    }
}
