/*
 * Shows the result of a recharge by querying the same wallet-info endpoint as the wallet screen,
 * this time with an empty type. Codes 0 and 202 both count as success: the balance is shown and
 * CZDJ/CZFS are saved to preferences. Any other code only toasts the server message.
 */
package com.wellano.chat.carfriend_bus;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.MyPurseBean;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayResultActivity extends BaseFragmentActivity {
    private ImageView iv_pay_result;
    private TextView tv_pay_result, tv_money;
    private Map<String, String> params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void findViews() {
        iv_pay_result = (ImageView) findViewById(R.id.iv_pay_result);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    protected void init() {
        setTitle("充值结果");
        // Sets the title, then starts the balance request. The money view stays empty until the
        // response arrives.
        initData();
    }

    public void initData() {
        params = new HashMap<>();
        // type is sent empty here, whereas the wallet screen sends "1" to the same endpoint.
        params.put("type", "");
        params.put("xybh", PreferenceUtils.getXybh());

        OkHttpUtils.get().url(PreferenceUtils.getBookUrl() + "/Qianbao/GetXYQianBaoInfo").params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(PayResultActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                MyPurseBean beanInfo = gson.fromJson(response, MyPurseBean.class);


                // Code 202 is handled exactly like 0. Both paths read getData() directly, so the
                // response must carry data for these codes.
                if (beanInfo.getCode() == 0 || beanInfo.getCode() == 202) {

                    // LSZH is shown as the current balance after a fixed label and currency sign.
                    tv_money.setText("当前余额:  ¥ " + beanInfo.getData().getLSZH());

                    // Same preference keys the wallet screen writes, so both screens leave the
                    // latest CZDJ/CZFS stored.
                    PreferenceUtils.setString("CZDJ", beanInfo.getData().getCZDJ());
                    PreferenceUtils.setString("CZFS", beanInfo.getData().getCZFS());


                } else {
                    Toast.makeText(PayResultActivity.this, beanInfo.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }
}
