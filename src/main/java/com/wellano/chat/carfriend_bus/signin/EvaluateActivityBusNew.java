/*
 * Shows one training session's coach rating, taking a SignInfo from the "xlstate" intent extra,
 * whose XLSTATE value picks the mode. In mode 2 the user sets stars and text, then presses the
 * title's right-hand text to post them to /qd/createComment. In mode 3 the screen becomes
 * read-only and the saved rating is fetched from GetStuPjInfo to fill the star bar and text box.
 * Both requests are OkHttpUtils form POSTs whose JSON reply Gson parses, with code 0 meaning
 * success. A successful post sends "qiandaofresh" on the default EventBus and closes the screen.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.signin.bean.CkpjBean;
import com.wellano.chat.carfriend_bus.signin.bean.JlPjXmInfoBean;
import com.wellano.chat.carfriend_bus.signin.bean.JlpjCommitBean;
import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.StarBar;
import com.wellano.okhttp.OkHttpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EvaluateActivityBusNew extends BaseFragmentActivity {

    private StarBar evaluat_star;
    private TextView commit_evaluate;
    private TextView name;
    private TextView cnbh;
    private EditText edit_evaluate;

    private ImageView img_evaluate;
    private TextView _textview;

    private List<CkpjBean.DataBean> ckpjBean;
    private List<JlPjXmInfoBean.DataBean> dataBean;

    private String url = "";
    private String empid = "";
    private SharedPreferences mSharedPreferences = null;

    /**
     * Parsed from signInfo.XLSTATE in init; only 2 (rate) and 3 (view) change the screen, and any
     * other value leaves the layout as inflated with no title text set here.
     */
    private int XLSTATE;
    private SignInfo signInfo;
    private String XYBH;
    private String XNSD;
    private String XLRQ;

    private List<JlPjXmInfoBean.DataBean> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_bus_new;
    }

    @Override
    protected void findViews() {
        evaluat_star = (StarBar) findViewById(R.id.evaluat_star);
        commit_evaluate = (TextView) findViewById(R.id.commit_textview);

        name = (TextView) findViewById(R.id.name);
        cnbh = (TextView) findViewById(R.id.position);
        edit_evaluate = (EditText) findViewById(R.id.evaluat_comment2);
        img_evaluate = (ImageView) findViewById(R.id.img_evaluate);
        evaluat_star.setIntegerMark(true);
    }

    @Override
    protected void init() {
        // The listener is attached before the mode is known; commitData checks only EMPID and the
        // star mark, not XLSTATE.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        // Precondition: the extra must hold a SignInfo whose XLSTATE is a decimal integer string,
        // or the next lines throw a NullPointerException or NumberFormatException.
        if (getIntent() != null) {
            signInfo = (SignInfo) getIntent().getSerializableExtra("xlstate");
        }

        XLSTATE = Integer.valueOf(signInfo.XLSTATE);
        name.setText(signInfo.JLXM);
        cnbh.setText(signInfo.XKH);

        // String concatenation turns a null EMPID into the text "null" in the query, so the photo
        // request is still made.
        String photoUrl = GlobalParameter.httpBaseUrl + "/User/getuserphotoimg?empid=" + signInfo.EMPID;
        Log.d("TAG", "initView: " + photoUrl);
        ImageLoader.getInstance().displayImage(photoUrl, img_evaluate, ImageUtils.getDisplay64ptions());
        initData();
    }

    public void updateTitle() {
        setTitle("去评价");
        setRightText("发表");
    }

    public void updateTitle2() {
        setTitle("查看评价");
        setRightText("");
    }

    /**
     * Mode 2 enables tapping the stars and labels the right-hand text as the post action; mode 3
     * locks the stars, blanks that text, hides the commit view and loads the stored rating.
     */
    private void initData() {
        if (XLSTATE == 2) {
            evaluat_star.setClickAble(true);
            updateTitle();
        } else if (XLSTATE == 3) {
            evaluat_star.setClickAble(false);
            updateTitle2();
            commit_evaluate.setVisibility(View.GONE);
            // TYPE_NULL keeps the keyboard from opening so the text cannot be edited, but it also
            // switches the field to single line, which is why the following calls restore
            // top-aligned, wrapping multi-line display.
            edit_evaluate.setInputType(InputType.TYPE_NULL);
            edit_evaluate.setGravity(Gravity.TOP);
            edit_evaluate.setSingleLine(false);
            edit_evaluate.setHorizontallyScrolling(false);
            getEvaluateDate2();

        }
    }

    /**
     * Without a network only a toast is shown and the fields stay empty; otherwise missing
     * SignInfo fields are sent as empty strings, while xybh comes from BCGlobalParams rather than
     * SignInfo.
     */
    public void getEvaluateDate2() {
        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("empid", TextUtils.isEmpty(signInfo.EMPID) ? "" : signInfo.EMPID);
            params.put("xybh", BCGlobalParams.xybh);
            params.put("xlrq", TextUtils.isEmpty(signInfo.XLRQ) ? "" : signInfo.XLRQ);
            params.put("xnsd", TextUtils.isEmpty(signInfo.XNSD) ? "" : signInfo.XNSD);
            params.put("os", "an");
            Log.e("TAG", "url---------http://api.example:8009/JrQd/JrQd/GetStuPjInfo?" + "empid=" + (TextUtils.isEmpty(signInfo.EMPID) ? "" : signInfo.EMPID) + "&xybh=" + BCGlobalParams.xybh + "&xlrq=" + (TextUtils.isEmpty(signInfo.XLRQ) ? "" : signInfo.XLRQ) + "&xnsd=" + (TextUtils.isEmpty(signInfo.XNSD) ? "" : signInfo.XNSD) + "&os=an");
            // The URL ends in "?", but the params map travels as the POST form body, not as a
            // query string.
            OkHttpUtils
                    .post()
                    .url(PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuPjInfo?")
                    .params(params)
                    .build()
                    .execute(new com.wellano.okhttp.callback.Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // The raw body text is passed unchanged to onResponse, which does the
                            // JSON parsing.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(EvaluateActivityBusNew.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            JlPjXmInfoBean bean = gson.fromJson(response, JlPjXmInfoBean.class);
                            // Only code 0 counts as success, and only the first data entry is
                            // read; the list returned by getData must be non-null for the size
                            // check below.
                            if (bean != null && bean.getCode() == 0) {
                                dataBean = bean.getData();
                                String content = null;
                                if ((dataBean.size()) > 0) {
                                    content = dataBean.get(0).getPJCONTENT();
                                    evaluat_star.setClickAble(false);
                                    // PJXJ arrives as text and is parsed to a float, so "4" sets
                                    // the bar to 4.0; an empty value shows an error toast and
                                    // leaves the stars unchanged.
                                    if (TextUtils.isEmpty(dataBean.get(0).getPJXJ())) {
                                        Toast.makeText(EvaluateActivityBusNew.this, "数据获取异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        evaluat_star.setStarMark(Float.parseFloat(dataBean.get(0).getPJXJ()));
                                    }
                                }

                                // content is still null when the list was empty or the entry had
                                // no PJCONTENT, and then a hint saying the coach left no remark is
                                // shown instead of text.
                                if (null != content) {
                                    content = content.toString();

                                    // Copies the whole string, from index 0 for content.length()
                                    // characters, into the field.
                                    edit_evaluate.setText(content.toCharArray(), 0, content.length());
                                } else {
                                    content = "教练未对本次训练做出评语";
                                    edit_evaluate.setHint(content);
                                }

                            } else {
                                // A failure code shows the server's message; a reply that Gson
                                // turns into null shows a generic error.
                                Toast.makeText(EvaluateActivityBusNew.this, bean != null ? bean.getMessage() : "数据获取异常", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

        }
    }

    /***
     * 评价提交
     */
    private void commitData() {
        // A session without a coach id cannot be rated, so nothing is sent and a toast explains
        // why.
        if (signInfo.EMPID != null && !signInfo.EMPID.equals("")) {
            // A mark of 0 or below means no star was chosen, so the post is refused until the user
            // picks one.
            if (evaluat_star.getStarMark() <= 0) {
                Toast.makeText(this, "请给教练打分", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("TAG", "commitData: ----XYBH" + XYBH + "----" + XNSD + "------" + XLRQ);
                String url = PreferenceUtils.getBookUrl() + "/qd/createComment";
                Map<String, String> params = new HashMap<String, String>();
                // pjxj is the float mark as text, e.g. 4.0f becomes "4.0", and content may be an
                // empty string because the comment is optional.
                params.put("xxzh", PreferenceUtils.getXxzh());
                params.put("empid", TextUtils.isEmpty(signInfo.EMPID) ? "" : signInfo.EMPID);
                params.put("content", edit_evaluate.getText().toString());
                params.put("pjxj", evaluat_star.getStarMark() + "");
                params.put("cnbh", TextUtils.isEmpty(signInfo.CNBH) ? "" : signInfo.CNBH);
                params.put("xlrq", TextUtils.isEmpty(signInfo.XLRQ) ? "" : signInfo.XLRQ);
                params.put("xnsd", TextUtils.isEmpty(signInfo.XNSD) ? "" : signInfo.XNSD);

                OkHttpUtils
                        .post()
                        .url(url)
                        .params(params)
                        .build()
                        .execute(new com.wellano.okhttp.callback.Callback<String>() {

                            @Override
                            public String parseNetworkResponse(Response response, int id) throws Exception {
                                return response.body().string();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("ErrorRequest", "onError: " + e.getMessage());
                                Toast.makeText(EvaluateActivityBusNew.this, "网络异常！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Gson gson = new Gson();
                                JlpjCommitBean bean = gson.fromJson(response, JlpjCommitBean.class);
                                // The server message is shown whether the post succeeded or
                                // failed.
                                Toast.makeText(EvaluateActivityBusNew.this, bean != null ? bean.getMessage() : "数据获取异常", Toast.LENGTH_SHORT).show();
                                if (bean != null && bean.getCode() == 0) {
                                    // The plain string event lets subscribers reload their sign-in
                                    // data before this screen is closed.
                                    EventBus.getDefault().post("qiandaofresh");
                                    finish();
                                }
                            }
                        });

            }
        } else {
            Toast.makeText(this, "该训练无教练，不能做出评价！", Toast.LENGTH_SHORT).show();
        }

    }


}
