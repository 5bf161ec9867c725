/*
 * Shows a prompt with the stored phone number partly masked, takes a six-digit password twice in
 * two input grids, checks the two entries when the button is pressed, and only if every check
 * passes sends the password to the server. findViews wires the text watchers and the click
 * handler. The click handler opens a progress dialog and calls firstPwd. The request's callbacks
 * close that dialog. On a true "data" result the screen finishes and an EventBus event is posted,
 * and the server's message is shown either way.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.PayPsdInputView;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetQueryPassword extends BaseFragmentActivity {
    private Button bt_next;
    private PayPsdInputView gridpw1, gridpw2;
    private TextView text;
    /**
     * Created in the click handler just before firstPwd runs, so both request callbacks find it
     * already set and can dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_psw;
    }

    @Override
    protected void findViews() {
        text = (TextView) findViewById(R.id.text);
        gridpw1 = (PayPsdInputView) findViewById(R.id.gridpw1);
        gridpw2 = (PayPsdInputView) findViewById(R.id.gridpw2);
        bt_next = (Button) findViewById(R.id.bt_next);
        if (PreferenceUtils.getUserPhone() != null) {
            // Keeps the first three and the last four of eleven characters, e.g. 12345678901 is
            // shown as 123****8901.
            text.setText("为账号" + PreferenceUtils.getUserPhone().substring(0, 3) + "****" + PreferenceUtils.getUserPhone().substring(7, 11) + "设置密码：");
        }
        gridpw1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard once the grid holds six characters. The second grid's watcher
                // below does the same.
                if (s.length() == 6) {
                    hideSoftInput(getApplicationContext(), text);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gridpw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    hideSoftInput(getApplicationContext(), text);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: both fields not empty, both at least six long, then
                // equal. The first failing check shows its toast and nothing is sent.
                if (TextUtils.isEmpty(gridpw1.getPasswordString())) {
                    makeToast("请输入密码");
                } else if (TextUtils.isEmpty(gridpw2.getPasswordString())) {
                    makeToast("请输入确认密码");
                } else if (gridpw1.getPasswordString().length() < 6) {
                    makeToast("请输入6位密码");
                } else if (gridpw2.getPasswordString().length() < 6) {
                    makeToast("请输入6位确认密码");
                } else if (!gridpw1.getPasswordString().equals(gridpw2.getPasswordString())) {
                    makeToast("再次密码输入不相同");
                } else {
                    // The dialog is cancelable, so the user can close it while the request is
                    // still running.
                    progressDialog = ProgressDialog.show(SetQueryPassword.this, "", "正在重置...", true, true);
                    firstPwd();
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitle("设置密码");
    }

    public void firstPwd() {
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<>();
        }
        // Only the first grid's value is sent, because the click handler has already checked that
        // both grids match.
        params.put("password", gridpw1.getPasswordString());
        params.put("type", "2");
        AsyRequestData.post(GlobalParameter.httpBaseUrl + "/UserCenter/LevelCipher/SetUserCipher?", params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body shows no toast, but the dialog has already been closed above.
                if (s != null) {
                    try {
                        // A body that is not JSON, or that lacks "code", "data" or "message",
                        // throws JSONException and goes to the catch, which shows the exception
                        // text.
                        JSONObject jsonObj = new JSONObject(s.toString());
                        String code = jsonObj.getString("code");
                        boolean data = jsonObj.getBoolean("data");
                        // Only a true "data" closes the screen and posts the "can_close" string on
                        // the default EventBus. The message toast below shows on success and on
                        // failure.
                        if (data) {
                            finish();
                            EventBus.getDefault().post("can_close");
                        }
                        makeToast(jsonObj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SetQueryPassword.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(String response) {
                // A network failure closes the dialog if it is open and shows a fixed error toast.
                // The screen stays open so the user can retry.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SetQueryPassword.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
