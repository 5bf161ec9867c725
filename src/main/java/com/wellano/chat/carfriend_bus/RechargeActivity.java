/*
 * Builds the amount and payment-method choices, asks the server to create a top-up order, then
 * hands the order to the Alipay or WeChat SDK and opens the result screen. The Alipay result
 * returns through mHandler from a worker thread. The WeChat result returns as a WXRESP broadcast
 * to wxReceiver, which is registered on the first WeChat payment and unregistered in onDestroy.
 */
package com.wellano.chat.carfriend_bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.pay.PayResult;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 钱包充值: amounts from CZDJ and ways of paying from CZFS (both stored by the wallet screens, comma
 * separated; way "11" is Alipay and "10" WeChat, as in /pay/PayClick). The order comes from
 * /Qianbao/AddXYChongZhiInfo; the payment result leads to PayResultActivity.
 */
public class RechargeActivity extends BaseFragmentActivity {
    /**
     * Message code by which mHandler recognises the Alipay result posted from aliPay's worker
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RadioGroup rg_amount, rg_way;
    private TextView tv_recharge;
    private Map<String, String> params;
    /**
     * Created and registered by isWXAppInstalledAndSupported, which the click handler runs before
     * any WeChat order, so wxPay can use it.
     */
    private IWXAPI api;
    private BroadcastReceiver wxReceiver;

    /**
     * Created while the activity is constructed on the main thread, so the toasts and showResult
     * run there even though the result comes from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // Status 9000 gives the success toast, 8000 the pending toast, and anything else
                // the failure toast; every outcome then opens the result screen.
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                showResult();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void findViews() {
        rg_amount = (RadioGroup) findViewById(R.id.rg_amount);
        rg_way = (RadioGroup) findViewById(R.id.rg_way);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
    }

    @Override
    protected void init() {
        setTitle("充值");
        // Entries are trimmed and blank ones skipped, so "10, ,20" gives buttons tagged 10 and 20,
        // labelled 10元 and 20元.
        for (String amount : PreferenceUtils.getString("CZDJ").split(",")) {
            if (!TextUtils.isEmpty(amount.trim())) {
                addChoice(rg_amount, amount.trim(), amount.trim() + "元");
            }
        }
        // Only codes 11 and 10 make buttons, with fixed labels; other codes are ignored, and a
        // repeated code adds a second button.
        for (String way : PreferenceUtils.getString("CZFS").split(",")) {
            if ("11".equals(way.trim())) {
                addChoice(rg_way, "11", "支付宝支付");
            } else if ("10".equals(way.trim())) {
                addChoice(rg_way, "10", "微信支付");
            }
        }
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = checkedTag(rg_amount);
                String way = checkedTag(rg_way);
                if (amount == null) {
                    Toast.makeText(RechargeActivity.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                } else if (way == null) {
                    Toast.makeText(RechargeActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (way.equals("10") && !isWXAppInstalledAndSupported()) {
                    Toast.makeText(RechargeActivity.this, "请安装最新版微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    order(amount, way);
                }
            }
        });
    }

    /**
     * The tag carries the value sent to the server. A button added without an id gets one from
     * RadioGroup, which checkedTag needs to find the checked button.
     */
    private void addChoice(RadioGroup group, String tag, String text) {
        RadioButton button = new RadioButton(this);
        button.setTag(tag);
        button.setText(text);
        group.addView(button);
    }

    /**
     * With nothing checked the id is -1, so findViewById finds no view and null is returned, which
     * the click handler reports as a missing choice.
     */
    private String checkedTag(RadioGroup group) {
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? null : (String) checked.getTag();
    }

    /**
     * True only when WeChat is installed and reports an API level at or above the fixed threshold.
     */
    private boolean isWXAppInstalledAndSupported() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        return api.getWXAppSupportAPI() >= 570425345 && api.isWXAppInstalled();
    }

    /**
     * Sends the member number, amount and way. A reply whose code is "0" carries in data an Alipay
     * order string for way 11, or a WeChat parameter object otherwise. Any other code shows the
     * server's message, and a JSON error, including a field missing in wxPay, ends in the 数据异常
     * toast.
     */
    public void order(String amount, final String way) {
        params = new HashMap<>();
        params.put("xybh", PreferenceUtils.getXybh());
        params.put("czje", amount);
        params.put("czfs", way);
        OkHttpUtils.get().url(PreferenceUtils.getBookUrl() + "/Qianbao/AddXYChongZhiInfo").params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(RechargeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getString("code").equals("0")) {
                        Toast.makeText(RechargeActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (way.equals("11")) {
                        aliPay(json.getString("data"));
                    } else {
                        wxPay(json.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RechargeActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
     * result string to mHandler.
     */
    private void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(RechargeActivity.this).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Copies the server's signed fields into a PayReq; a missing field throws JSONException up to
     * order's callback. The reply arrives as a WXRESP broadcast: ERROR -2 shows the cancel toast,
     * and any other value, or none (read as 0), opens the result screen.
     */
    private void wxPay(JSONObject json) throws Exception {
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        if (wxReceiver == null) {
            wxReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra("ERROR", 0) == -2) {
                        Toast.makeText(RechargeActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    } else {
                        showResult();
                    }
                }
            };
            registerReceiver(wxReceiver, new IntentFilter("WXRESP"));
        }
        api.sendReq(req);
    }

    /**
     * Replaces this screen with PayResultActivity, whatever the Alipay status and for any WeChat
     * reply except a cancel.
     */
    private void showResult() {
        startActivity(new Intent(this, PayResultActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
    }
}
