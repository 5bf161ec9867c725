/*
 * Shows the user's wallet balance and lets them request a full withdrawal. initData fetches wallet
 * info, and the returned code sets the withdraw button's background and label. The same code
 * decides what a tap does: code 0 opens a confirmation dialog that leads to commit, and every
 * other code just toasts the server message. When commit's request is accepted, it greys the
 * button, removes its click listener and posts the string "0" on the default EventBus. Each
 * request rebuilds the shared params map before it uses it.
 */
package com.wellano.chat.carfriend_bus;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.MyPurseBean;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GetCashActivity extends BaseFragmentActivity {

    private TextView tv_money,tv_getCash,tv_QBXZ;
    private Map<String,String> params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_cash;
    }

    @Override
    protected void findViews() {

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_getCash = (TextView) findViewById(R.id.tv_getCash);
        tv_QBXZ = (TextView) findViewById(R.id.tv_QBXZ);
    }

    @Override
    protected void init() {

        setTitle("提现");
        initData();
    }

    public void initData(){
        params = new HashMap<>();
        // The wallet query sends type "2" and the xybh value kept in preferences.
        params.put("type","2");
        params.put("xybh", PreferenceUtils.getXybh());
        OkHttpUtils
                .get()
                .url(PreferenceUtils.getBookUrl()+ "/Qianbao/GetXYQianBaoInfo")
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(GetCashActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        final MyPurseBean bean = gson.fromJson(response,MyPurseBean.class);
                        final int code = bean.getCode();
                        final String message = bean.getMessage();
                        // getData() may be absent for error codes; money stays null in that case.
                        final String money = bean.getData() == null ? null : bean.getData().getLSZH();
                        // Code 0 gives a red "全部提现" button, and it is the only code whose tap
                        // leads to a withdrawal. Codes 3, 2 and 202 grey the button with their own
                        // labels. Any other code greys it and also toasts the server message at
                        // once.
                        if(bean.getCode() == 0){
                            tv_getCash.setBackgroundResource(R.drawable.button_red);
                            tv_getCash.setText("全部提现");

                        }else if (code == 3){
                            tv_getCash.setBackgroundResource(R.drawable.button_gray_gray);
                            tv_getCash.setText("已提交申请");
                        }else if (code == 2){
                            tv_getCash.setBackgroundResource(R.drawable.button_gray_gray);
                            tv_getCash.setText("已提现");
                        }else if (code == 202){
                            tv_getCash.setBackgroundResource(R.drawable.button_gray_gray);
                            tv_getCash.setText("全部提现");
                        }else {
                            tv_getCash.setText("全部提现");
                            tv_getCash.setBackgroundResource(R.drawable.button_gray_gray);
                            Toast.makeText(GetCashActivity.this,bean.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        // The balance and the QBXZ text are shown, and CZDJ and CZFS saved to
                        // preferences, only when data is present and both LSZH and QBXZ are
                        // non-empty. Otherwise these views keep whatever text they already had.
                        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getLSZH()) && !TextUtils.isEmpty(bean.getData().getQBXZ())) {
                            tv_money.setText("¥ " + bean.getData().getLSZH());
                            tv_QBXZ.setText(bean.getData().getQBXZ());
                            PreferenceUtils.setString("CZDJ",bean.getData().getCZDJ());
                            PreferenceUtils.setString("CZFS", bean.getData().getCZFS());
                        }
                        // The listener captures code, message and money from this reply, so a tap
                        // acts on the state last loaded, not on the live server state.
                        tv_getCash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (code == 0) {
                                    // With LSZH equal to "12.50", the dialog asks "是否确认提现12.50?".
                                    // Only the positive button calls commit.
                                    new AlertDialog(GetCashActivity.this).builder().setCancelable(true).setMsg("是否确认提现" + money + "?").setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            commit();
                                        }
                                    }).show();
                                } else if (code == 3) {
                                    Toast.makeText(GetCashActivity.this, message, Toast.LENGTH_SHORT).show();
                                } else if (code == 2) {
                                    Toast.makeText(GetCashActivity.this, message, Toast.LENGTH_SHORT).show();
                                }else if (code == 202){
                                    Toast.makeText(GetCashActivity.this,message,Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GetCashActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends the withdrawal request with only xybh. The amount is not passed in the request.
     */
    public void commit(){
        params = new HashMap<>();
        params.put("xybh",PreferenceUtils.getXybh());
        OkHttpUtils
                .get()
                .url(PreferenceUtils.getBookUrl() + "/Qianbao/AddXYTiXianInfo")
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(GetCashActivity.this,"网络异常！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any exception, including a malformed body, is printed and a toast is
                        // shown. The finally still closes the progress dialog.
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            String msg = json.getString("message");
                            // On acceptance the button switches to the submitted look, matching
                            // code 3 from initData. The listener is removed, so a second tap
                            // cannot send another request.
                            if (code.equals("0")) {
                                Toast.makeText(GetCashActivity.this, "已收到您的提现申请", Toast.LENGTH_LONG).show();
                                tv_getCash.setBackgroundResource(R.drawable.button_gray_gray);
                                tv_getCash.setText("已提交申请");
                                tv_getCash.setOnClickListener(null);
                                // Posts the string "0" on the default EventBus once a withdrawal
                                // request is accepted.
                                EventBus.getDefault().post("0");
                            } else {
                                // A rejected request leaves the button and its listener as they
                                // were, so the user can try again.
                                PromtTools.showToast(GetCashActivity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(GetCashActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                        } finally {
                            PromtTools.closeProgressDialog();
                        }
                    }
                });
    }
}
