/*
 * Shows the wallet screen: it fetches wallet info from the server, fills the balance, DJZH and
 * QBXZ views, and opens recharge, consumption-detail or cash-out screens on tap. init extends the
 * title bar under a translucent status bar, then calls initData, then wires the click listeners.
 * initData sends an async GET whose callback saves the result code and message in fields. The
 * tv_purse listener reads those fields, so whether recharge opens depends on the last response. An
 * EventBus event whose text is "0" runs initData again, which refreshes the screen.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.MyPurseBean;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的钱包
 */
public class MyPurseActivity extends BaseFragmentActivity {
    private TextView title_content, tv_purse, tv_yu_e, tv_djzj, tv_shuoming;
    private RelativeLayout rl_consumption, rl_getCash;
    private Intent intent;
    private Map<String, String> params;
    /**
     * Result code of the last wallet response. It starts at -1, so tv_purse cannot open recharge
     * until a response with code 0 arrives.
     */
    private int code = -1;
    /**
     * Server message from the last response. tv_purse shows it as a toast whenever code is not 0.
     */
    private String msg = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_purse;
    }

    @Override
    protected void findViews() {
        title_content = (TextView) findViewById(R.id.title_content);
        tv_purse = (TextView) findViewById(R.id.tv_purse);
        rl_consumption = (RelativeLayout) findViewById(R.id.rl_consumption);
        tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);
        tv_djzj = (TextView) findViewById(R.id.tv_djzj);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        rl_getCash = (RelativeLayout) findViewById(R.id.rl_getCash);
    }

    @Override
    protected void init() {
        title_content.setText("我的钱包");
        // On API 19 and up the window draws under translucent status and navigation bars.
        // setStatusBar, called next, grows the title bar by the status bar height so its content
        // is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setStatusBar();
        // The request is asynchronous and the listeners are set right after. A tap before the
        // response arrives still sees code -1.
        initData();

        tv_purse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code == 0) {
                    intent = new Intent(MyPurseActivity.this, RechargeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyPurseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

        rl_consumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MyPurseActivity.this, ConsumptionDetailActivity.class);
                startActivity(intent);
            }
        });
        rl_getCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MyPurseActivity.this, GetCashActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs only on KitKat and later, matching the translucent flags set in init. The resize is
     * posted so it runs after layout, when getHeight returns the measured height rather than 0.
     * Example: a 48px title bar with a 24px status bar becomes 72px.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
            final int statusHeight = getStatusBarHeight();
            rl_title_bar.post(new Runnable() {
                @Override
                public void run() {
                    //获取标题栏高度
                    int height = rl_title_bar.getHeight();
                    //动态修改标题栏的高度，使用父布局对应的 RelativeLayout.LayoutParams
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title_bar.getLayoutParams();
                    //高度为状态栏高度加标题栏高度
                    layoutParams.height = statusHeight + height;
                    rl_title_bar.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Looks up the status_bar_height resource id through reflection on the internal dimen class,
     * then converts it to pixels. If any step throws, it prints the stack trace and returns 0, and
     * the title bar keeps its original height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds the resource id. Its string form is parsed as an int before
            // being resolved to a pixel size.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends type "1" and the stored xybh as query parameters to the book URL plus the wallet-info
     * path. The callback's parseNetworkResponse reads the body as a string, and onResponse parses
     * it.
     */
    public void initData() {
        params = new HashMap<>();
        params.put("type", "1");
        params.put("xybh", PreferenceUtils.getXybh());

        OkHttpUtils.get().url(PreferenceUtils.getBookUrl() + "/Qianbao/GetXYQianBaoInfo").params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(MyPurseActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                MyPurseBean beanInfo = gson.fromJson(response, MyPurseBean.class);
                // code and msg are saved before any branching. The tv_purse handler therefore
                // reflects the latest response even when its data is null.
                code = beanInfo.getCode();
                msg = beanInfo.getMessage();


                // There are three cases. Code 0 with data gives the active button style, fills the
                // views and saves CZDJ/CZFS. Another code with data uses the gray style, does the
                // same fills and also toasts the message. Null data only toasts the message.
                if (beanInfo.getCode() == 0 && beanInfo.getData() != null) {

                    tv_purse.setTextColor(0xffd80a00);
                    tv_purse.setBackgroundResource(R.drawable.mypurse);

                    tv_yu_e.setText(beanInfo.getData().getLSZH());
                    // DJZH is shown after a currency prefix, while LSZH and QBXZ are shown as
                    // received.
                    tv_djzj.setText("¥ " + beanInfo.getData().getDJZH());
                    tv_shuoming.setText(beanInfo.getData().getQBXZ());
                    // CZDJ and CZFS are written to preferences under those same key names on every
                    // response that carries data.
                    PreferenceUtils.setString("CZDJ", beanInfo.getData().getCZDJ());
                    PreferenceUtils.setString("CZFS", beanInfo.getData().getCZFS());
                } else if (beanInfo.getCode() != 0 && beanInfo.getData() != null) {

                    tv_purse.setTextColor(0xffffffff);
                    tv_purse.setBackgroundResource(R.drawable.button_gray_gray);
                    tv_yu_e.setText(beanInfo.getData().getLSZH());
                    tv_djzj.setText("¥ " + beanInfo.getData().getDJZH());
                    tv_shuoming.setText(beanInfo.getData().getQBXZ());
                    PreferenceUtils.setString("CZDJ", beanInfo.getData().getCZDJ());
                    PreferenceUtils.setString("CZFS", beanInfo.getData().getCZFS());
                    Toast.makeText(MyPurseActivity.this, beanInfo.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyPurseActivity.this, beanInfo.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * EventBus subscriber that receives every posted object. Its trimmed toString is compared with
     * "0", which triggers initData; any other value is ignored. The local msg shadows the field,
     * so the field is not changed here.
     */
    @Override
    @Subscribe
    public void onEventMainThread(Object object) {
        Log.e("onEventMainThread", "onEventMainThread Run");
        String msg = object.toString().trim();
        Log.e("onEvemsg", "Run" + msg);
        switch (msg) {
            case "0":
                initData();
                break;
        }
    }
}
