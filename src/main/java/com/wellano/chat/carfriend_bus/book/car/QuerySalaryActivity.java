/*
 * Collects a six-digit password in a PayPsdInputView and checks it with the server, opening
 * TrainingCarActivityNew when the server returns code "0". A TextWatcher keeps the confirm button
 * enabled only while six characters are entered. Pressing the button shows a cancelable progress
 * dialog and calls commitPsw; its callbacks dismiss that dialog through the shared progressDialog
 * field. firstPwd asks the server whether a password is already set and opens VerifyActivity only
 * when the "data" flag is false, while the reset link opens VerifyActivity directly.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.PayPsdInputView;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.view.AlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerySalaryActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * The watcher checks this entry's length, and commitPsw sends its text as the password.
     */
    private PayPsdInputView mGridPasswordView;
    private Button salary_confirm_tv;
    private TextView salary_first_tv;
    private TextView salary_resetpwd_tv;
    /**
     * Created on each confirm press and dismissed by either commitPsw callback; it is null until
     * the first press, which is why the callbacks check it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salary;
    }

    @Override
    protected void findViews() {
        mGridPasswordView = (PayPsdInputView) findViewById(R.id.salary_gridpw);
        salary_confirm_tv = (Button) findViewById(R.id.salary_confirm_tv);
        salary_first_tv = (TextView) findViewById(R.id.salary_first_tv);
        salary_resetpwd_tv = (TextView) findViewById(R.id.salary_resetpwd_tv);
    }

    @Override
    protected void init() {
        setTitle("约车密码");
        setOnListener();
    }

    private void setOnListener() {
        salary_first_tv.setOnClickListener(this);
        salary_resetpwd_tv.setOnClickListener(this);
        salary_confirm_tv.setOnClickListener(this);
        // Starts disabled, so the button stays off until the watcher sees six characters.
        salary_confirm_tv.setEnabled(false);
        mGridPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters enables the button and hides the keyboard; any other
                // length, for example five after a deletion, disables it again.
                if (s.length() == 6) {
                    hideSoftInput(getApplicationContext(), salary_first_tv);
                    salary_confirm_tv.setEnabled(true);

                } else {
                    salary_confirm_tv.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.salary_confirm_tv:
                // Repeats the watcher's length check, so a press with fewer than six characters
                // only shows a toast and sends nothing.
                if (mGridPasswordView.getPasswordString().length() < 6) {
                    makeToast("请输入6位密码");
                } else {
                    // Indeterminate and cancelable; the reference is kept so the request callbacks
                    // can dismiss it.
                    progressDialog = ProgressDialog.show(QuerySalaryActivity.this, "", "正在验证...", true, true);
                    commitPsw();
                }

                break;
            case R.id.salary_first_tv:
                firstPwd();
                break;
            case R.id.salary_resetpwd_tv:
                Intent intent = new Intent(getApplicationContext(), VerifyActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void firstPwd(){
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<>();
        }
        // Uses the same type value "2" that commitPsw sends.
        params.put("type", "2");
        AsyRequestData.post(GlobalParameter.httpBaseUrl + "/UserCenter/LevelCipher/UserIsSet?", params, new AsyRequestData
                .RequestCallback() {

            @Override
            public void processData(String req) {
                // A null response is ignored and no message is shown.
                if (req != null) {
                    try {
                        Log.e("verifyISSetPwd", req.toString());
                        JSONObject jsonObject = new JSONObject(req.toString());
                        jsonObject.getString("code");
                        // The branch depends only on the boolean "data" field: false opens
                        // VerifyActivity, true shows a toast saying a password is already set; a
                        // missing field throws JSONException, which is caught below.
                        boolean data=jsonObject.getBoolean("data");
                        if (!data){
                            Intent intent=new Intent(getApplicationContext(),VerifyActivity.class);
                            startActivity(intent);
                        } else {
                            makeToast("您已经设置过查询密码啦!");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors are shown to the user as the exception text.
                        Toast.makeText(QuerySalaryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(QuerySalaryActivity.this, "网络异常，请检查网络！", Toast
                        .LENGTH_SHORT).show();
            }

        });
    }



    /**
     *
     * @Description:密码验证
     */
    public void commitPsw() {
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<>();
        }
        // Sends the typed text as is; the confirm handler has already required at least six
        // characters.
        params.put("password", mGridPasswordView.getText().toString());
        params.put("type", "2");
        AsyRequestData.post(GlobalParameter.httpBaseUrl + "/UserCenter/LevelCipher/CheckUserCipher?", params, new AsyRequestData
                .RequestCallback() {

            @Override
            public void processData(String req) {
                // Dismissed before parsing, so the dialog closes on every response, including a
                // null or malformed one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (req != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(req.toString());
                        String code = jsonObject.getString("code");
                        // Code "0" opens TrainingCarActivityNew and finishes this screen, so going
                        // back does not return to the password entry.
                        if ("0".equals(code)) {
                            Intent intent = new Intent(QuerySalaryActivity.this, TrainingCarActivityNew.class);
                            startActivity(intent);
                            finish();

                        } else if ("1".equals(code)) {
                            // Code "1" clears the entry so a new attempt starts empty, then shows
                            // the server's message.
                            mGridPasswordView.setText("");
                            makeToast(jsonObject.getString("message"));
                        }else if ("2".equals(code)) {
                            // Code "2" shows a dialog whose positive button opens VerifyActivity,
                            // leaving this screen open underneath; any other code does nothing.
                            new AlertDialog(QuerySalaryActivity.this).builder().setMsg("第一次查询，请您先设置密码")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(QuerySalaryActivity.this,VerifyActivity.class);
                                            startActivity(intent);
                                        }
                                    }).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(QuerySalaryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // Also dismissed on failure, so a network error does not leave the dialog showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(QuerySalaryActivity.this, "网络异常，请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
