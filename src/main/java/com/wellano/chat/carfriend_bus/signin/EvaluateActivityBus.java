/*
 * Shows a grid of rating options for the coach of one training session. In state 2 the student
 * picks one option, writes a comment and submits it. In state 3 an already saved evaluation is
 * shown read-only. init reads a SignInfo from the intent, then initData loads the option list from
 * a SharedPreferences cache, or from the GetStuPjInfo endpoint when the cache is empty. The
 * network callbacks hand lists to a Handler as what 0 (option list) or what 1 (saved evaluation),
 * while the adapter tracks which option is chosen for commitData to submit.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.signin.bean.CkpjBean;
import com.wellano.chat.carfriend_bus.signin.bean.JlPjXmInfoBean;
import com.wellano.chat.carfriend_bus.signin.bean.JlpjCommitBean;
import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.NoScrollGridView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EvaluateActivityBus extends BaseFragmentActivity {

    private TextView commit_evaluate;

    private TextView name, cnbh;

    private EditText edit_evaluate;
    private NoScrollGridView mGridView;

    private List<CkpjBean.DataBean> ckpjBean;
    /**
     * Current option list, replaced by the cache and by each successful response; commitData
     * indexes it with the adapter's selected position, so it must hold the same list, in the same
     * order, that the adapter was last given.
     */
    private List<JlPjXmInfoBean.DataBean> dataBean;
    private List<JlPjXmInfoBean.DataBean> items;

    private String url = "";

    private String XYBH;
    private String XNSD;
    private String XLRQ;
    private int XLSTATE;

    private String empid = "";

    private SharedPreferences mSharedPreferences = null;
    private TextView _textview;
    private MyGridViewAdapter mGridAdapter;
    private SignInfo signInfo;
    /**
     * Set once a what-1 message has applied the saved selection; from then on what-0 messages are
     * ignored, so an option list arriving later cannot reset the adapter's flags and wipe the
     * highlighted saved choice.
     */
    private boolean savedEvaluationShown;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_bus;
    }

    @Override
    protected void findViews() {
        commit_evaluate = (TextView) findViewById(R.id.commit_textview);
        name = (TextView) findViewById(R.id.name);
        cnbh = (TextView) findViewById(R.id.position);
        edit_evaluate = (EditText) findViewById(R.id.evaluat_comment2);
        mGridView = (NoScrollGridView) findViewById(R.id.search_lv_tips);
    }

    @Override
    protected void init() {
        // The "xlstate" extra must be present and its XLSTATE must be a numeric string, because
        // the lines below read signInfo's fields directly and parse XLSTATE with Integer.valueOf.
        if (getIntent() != null) {
            signInfo = (SignInfo) getIntent().getSerializableExtra("xlstate");
        }
        XLSTATE = Integer.valueOf(signInfo.XLSTATE);
        name.setText(signInfo.JLXM);
        cnbh.setText(signInfo.CNBH);
        // Runs after findViews (the views are used in initData) and after XLSTATE is parsed,
        // because XLSTATE chooses the edit or read-only branch.
        initData();
    }

    @Override
    protected void setListener() {
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is only possible in state 2 and only once the option list is
                // non-empty; otherwise the right-hand title text does nothing.
                if (XLSTATE == 2) {
                    if (dataBean != null && dataBean.size() > 0) {
                        commitData();
                    }
                }

            }
        });

    }

    public void updateTitle() {
        setTitle("评价教练");
        setRightText("提交");
    }

    public void updateTitle2() {
        setTitle("查看评价");
        setRightText("");
    }


    public void initData() {
        /**
         * 根据XLSTATE的值来判断从哪个界面进入此界面
         */
        dataBean = new ArrayList<>();
        SharedPreferences mSharePreferences = getSharedPreferences("JlPjResponse",
                Context.MODE_PRIVATE);
        String JlPjResponse = mSharePreferences.getString("JlPjResponse", "");
        Gson mGson = new Gson();
        if (XLSTATE == 2) {
            updateTitle();
            mGridAdapter = new MyGridViewAdapter(dataBean, EvaluateActivityBus.this);
            mGridView.setAdapter(mGridAdapter);
            // Once a successful GetStuPjInfo response has been cached, later openings parse the
            // cache and send no option-list request at all.
            if (JlPjResponse != null && !"".equals(JlPjResponse)) {
                JlPjXmInfoBean jlPjXmInfoBean = mGson.fromJson(JlPjResponse, JlPjXmInfoBean.class);
                dataBean = jlPjXmInfoBean.getData();
                mGridAdapter.setListDatas(dataBean);
            } else {
                getEvaluateDate();
            }

            // 点击事件
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("TAG", "onItemClick: ----触发了" );
                    // Each tap toggles the tapped cell and clears the one chosen before; see
                    // changeState.
                    mGridAdapter.changeState(position);
                }
            });
        } else if (XLSTATE == 3) {
            updateTitle2();
            // Read-only mode: TYPE_NULL stops keyboard input, and the gravity and line settings
            // let a long saved comment wrap from the top of the box.
            commit_evaluate.setVisibility(View.GONE);
            edit_evaluate.setInputType(InputType.TYPE_NULL);
            edit_evaluate.setGravity(Gravity.TOP);
            edit_evaluate.setSingleLine(false);
            edit_evaluate.setHorizontallyScrolling(false);
            mGridAdapter = new MyGridViewAdapter(dataBean, EvaluateActivityBus.this);
            mGridView.setAdapter(mGridAdapter);
            if (JlPjResponse != null && !"".equals(JlPjResponse)) {
                JlPjXmInfoBean jlPjXmInfoBean = mGson.fromJson(JlPjResponse, JlPjXmInfoBean.class);
                dataBean = jlPjXmInfoBean.getData();
                mGridAdapter.setListDatas(dataBean);
            } else {
                getEvaluateDate();
            }
//          请求二次数据
            getEvaluateDate2();
        }


    }

    /**
     * Created during activity construction, so messages are handled on the main thread's looper
     * and the adapter and EditText can be updated here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the plain option list from getEvaluateDate.
            if (msg.what == 0 && !savedEvaluationShown) {
                dataBean = (List<JlPjXmInfoBean.DataBean>) msg.obj;
                mGridAdapter.setListDatas(dataBean);
            }
            // what 1 carries the saved evaluation. The first element's PJXJ holds the chosen
            // option's id as text, and the loop finds the index whose XMID, turned into a string,
            // equals it. Example: XMIDs 11, 12, 13 and PJXJ "12" give state 1, so the second cell
            // is highlighted. With no match, or an empty list, state stays -1 and changeState only
            // shows an error toast.
            if (msg.what == 1) {
                int state = -1;
                dataBean = (List<JlPjXmInfoBean.DataBean>) msg.obj;
                savedEvaluationShown = true;
                // Called before changeState because setListDatas resets every flag to false; the
                // other order would erase the selection just made.
                mGridAdapter.setListDatas(dataBean);
                Log.e("TAG", "dataBean======" + dataBean);
                for (int i = 0; i < dataBean.size(); i++) {
                    if ((dataBean.get(i).getXMID() + "").equals(dataBean.get(0).getPJXJ())) {
                        state = i;
                        break;
                    }
                }
                mGridAdapter.changeState(state);
                String PJCONTENT = null;
                // The comment text is also read from the first element. With an empty list or a
                // null PJCONTENT, a hint is shown in the box instead.
                if (dataBean.size() > 0) {
                    PJCONTENT = dataBean.get(0).getPJCONTENT();
                }
                if (PJCONTENT != null) {
                    PJCONTENT = PJCONTENT.toString();
                    edit_evaluate.setText(PJCONTENT.toCharArray(), 0, PJCONTENT.length());
                } else {
                    String hint = "教练未对本次训练做出评语";
                    edit_evaluate.setHint(hint);
                }

            }

        }
    };


    /**
     * Returns true only when there is an active network that reports itself available; a null
     * context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public void getEvaluateDate() {
        if (!isNetworkConnected(EvaluateActivityBus.this)) { // 判断网络
            Toast.makeText(EvaluateActivityBus.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            // Session fields from signInfo are sent as an empty string when null or empty. xybh
            // comes from PreferenceUtils and JGID is a fixed value.
            Map<String, String> param = new HashMap<>();
            param.put("xybh", PreferenceUtils.getXybh());
            param.put("xnsd", TextUtils.isEmpty(signInfo.XNSD) == true ? "" : signInfo.XNSD);
            param.put("empid", TextUtils.isEmpty(signInfo.EMPID) == true ? "" : signInfo.EMPID);
            param.put("JGID", "124001");
            param.put("xlrq", TextUtils.isEmpty(signInfo.XLRQ) == true ? "" : signInfo.XLRQ);
            param.put("xllx", TextUtils.isEmpty(signInfo.XLLX) == true ? "" : signInfo.XLLX);
            Log.e("TAG", "url---------" + PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuPjInfo?empid=" + (TextUtils.isEmpty(signInfo.EMPID) == true ? "" : signInfo.EMPID) + "&xybh=" + BCGlobalParams.xybh + "&xlrq=" + (TextUtils.isEmpty(signInfo.XLRQ) == true ? "" : signInfo.XLRQ) + "&xnsd=" + (TextUtils.isEmpty(signInfo.XNSD) == true ? "" : signInfo.XNSD) + "&JGID=" + "124001");
            OkHttpUtils.post()
                    .url(PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuPjInfo?")
                    .params(param)
                    .build()
                    .execute(new Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(EvaluateActivityBus.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            JlPjXmInfoBean jlPjXmInfoBean = gson.fromJson(response, JlPjXmInfoBean.class);
                            // The raw body is cached before the list is posted, so the next
                            // opening of this screen uses the cache branch in initData. A null
                            // parse or a non-zero code only shows the server's message (or a
                            // generic error) and leaves the grid unchanged.
                            if (jlPjXmInfoBean != null && jlPjXmInfoBean.getCode() == 0) {
                                dataBean = jlPjXmInfoBean.getData();
                                SharedPreferences mSharePreferences = getSharedPreferences("JlPjResponse",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor mEdit = mSharePreferences.edit();
                                mEdit.putString("JlPjResponse", response);
                                mEdit.commit();// 将教练评价信息缓存在本地
                                Message msg = new Message();
                                msg.obj = dataBean;
                                msg.what = 0;
                                handler.sendMessage(msg);

                            } else {
                                Toast.makeText(EvaluateActivityBus.this, jlPjXmInfoBean == null ? "服务器返回数据错误！" : jlPjXmInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }

    /**
     * Same endpoint as getEvaluateDate, but xybh comes from BCGlobalParams and os is sent in place
     * of JGID and xllx. The reply is never cached and is delivered as what 1, which selects the
     * saved option and fills the comment.
     */
    public void getEvaluateDate2() {
        if (!isNetworkConnected(EvaluateActivityBus.this)) { // 判断网络
            Toast.makeText(EvaluateActivityBus.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("empid", TextUtils.isEmpty(signInfo.EMPID) == true ? "" : signInfo.EMPID);
            param.put("xybh", BCGlobalParams.xybh);
            param.put("xlrq", TextUtils.isEmpty(signInfo.XLRQ) == true ? "" : signInfo.XLRQ);
            param.put("xnsd", TextUtils.isEmpty(signInfo.XNSD) == true ? "" : signInfo.XNSD);
            param.put("os", "an");
            Log.e("TAG", "url---------" + "http://api-test.example:8009" + "/JrQd/JrQd/GetStuPjInfo?empid=" + (TextUtils.isEmpty(signInfo.EMPID) == true ? "" : signInfo.EMPID) + "&xybh=" + BCGlobalParams.xybh + "&xlrq=" + (TextUtils.isEmpty(signInfo.XLRQ) == true ? "" : signInfo.XLRQ) + "&xnsd=" + (TextUtils.isEmpty(signInfo.XNSD) == true ? "" : signInfo.XNSD) + "&os=an");
            OkHttpUtils.post()
                    .url(PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetStuPjInfo?")
                    .params(param)
                    .build()
                    .execute(new Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(EvaluateActivityBus.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            JlPjXmInfoBean jlPjXmInfoBean = gson.fromJson(response, JlPjXmInfoBean.class);
                            if (jlPjXmInfoBean != null && jlPjXmInfoBean.getCode() == 0) {
                                dataBean = jlPjXmInfoBean.getData();
                                Message msg = new Message();
                                msg.obj = dataBean;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                Toast.makeText(EvaluateActivityBus.this, jlPjXmInfoBean == null ? "服务器返回数据错误！" : jlPjXmInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    /**
     * Checks run in order: the session must have a coach id, then an option must be selected. The
     * selected index picks the XMID from dataBean, which is sent as xxid together with the comment
     * text.
     */
    public void commitData() {
        if (signInfo.EMPID == null || signInfo.EMPID.equals("")) {
            Toast.makeText(EvaluateActivityBus.this, "该训练无教练，不能做出评价！", Toast.LENGTH_SHORT).show();
        } else if (mGridAdapter.getPosition() == -1) {
            Toast.makeText(this, "请选择评价选项", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("TAG", "commitData: ----" + "XYBH" + XYBH + "----" + XNSD + "------" + XLRQ);
            // getPosition indexes the adapter's list, and every call to setListDatas in this file
            // passes the same list that dataBean then refers to, so the index is valid for
            // dataBean.
            int id = dataBean.get(mGridAdapter.getPosition()).getXMID();
            final String url = PreferenceUtils.getBookUrl() + "/qd/createComment?";
            Map<String, String> param = new HashMap<>();
            param.put("xxzh", PreferenceUtils.getXxzh());
            param.put("empid", TextUtils.isEmpty(signInfo.EMPID) == true ? "" : signInfo.EMPID);
            // The comment is sent as typed; an empty box sends an empty content value.
            param.put("content", edit_evaluate.getText().toString());
            param.put("xxid", "" + id);
            param.put("cnbh", TextUtils.isEmpty(signInfo.CNBH) == true ? "" : signInfo.CNBH);
            param.put("xlrq", TextUtils.isEmpty(signInfo.XLRQ) == true ? "" : signInfo.XLRQ);
            param.put("xnsd", TextUtils.isEmpty(signInfo.XNSD) == true ? "" : signInfo.XNSD);
            OkHttpUtils.post()
                    .url(url)
                    .params(param)
                    .build()
                    .execute(new Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(EvaluateActivityBus.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            JlpjCommitBean jlpjCommitBean = gson.fromJson(response, JlpjCommitBean.class);
                            // 提交评价的返回
                            Toast.makeText(EvaluateActivityBus.this, jlpjCommitBean == null ? "服务器返回数据错误！" : jlpjCommitBean.getMessage(), Toast.LENGTH_SHORT).show();
                            if (jlpjCommitBean != null && jlpjCommitBean.getCode() == 0) {

                                /**
                                 * 提交成功之后刷新签到列表
                                 */
                                EventBus.getDefault().post("qiandaofresh");
                                finish();
                            }
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps one Boolean flag per option in a Vector parallel to savingData, plus lastPosition, the
     * index last passed to changeState. Through changeState at most one flag is true at a time.
     */
    private static class MyGridViewAdapter extends BaseAdapter {
        List<JlPjXmInfoBean.DataBean> savingData;
        Context mContext;
        private Vector<Boolean> vector = new Vector<Boolean>();
        private int lastPosition = -1;

        public MyGridViewAdapter(List<JlPjXmInfoBean.DataBean> savingData, Context mContext) {
            this.savingData = savingData;
            this.mContext = mContext;
            // Sizes the flag vector to the initial list; initData passes an empty list, so it
            // starts with no flags.
            for (int i = 0; i < savingData.size(); i++) {
                vector.add(false);
            }
        }

        @Override
        public int getCount() {
            Log.e("TAG", "getView: -----" + (savingData != null ? savingData.size() : 0));
            // A null list counts as zero cells.
            return savingData != null ? savingData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return savingData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused.
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout._textview, null);
            TextView textView = (TextView) view.findViewById(R.id._textview);
            if (savingData != null || savingData.size() > 0) {
                Log.e("TAG", "getView: -----" + savingData.size() + "----" + savingData);
                if (vector != null) {
                    // The selected cell gets white text on the second selector background, every
                    // other cell green text on the first one.
                    if (vector.elementAt(position) == true) {
                        Log.e("TAG", "savingData--1111---" + savingData.get(position).getXMNAME());
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector2));
                        textView.setTextColor(0xffffffff);
                    } else {
                        Log.e("TAG", "savingData--2222---" + savingData.get(position).getXMNAME());
                        textView.setTextColor(mContext.getResources().getColor(R.color.question_green));
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
                    }
                }
                textView.setText(savingData.get(position).getXMNAME());

                Log.e("TAG", "savingData-----" + savingData.get(position).getXMNAME());
            }
            return view;
        }

        /**
         * Replaces the list and rebuilds one false flag per item, so any highlighted choice is
         * cleared; lastPosition keeps its old value.
         */
        public void setListDatas(List<JlPjXmInfoBean.DataBean> data) {
            savingData = data;
            vector.clear();
            for (int i = 0; i < savingData.size(); i++) {
                vector.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the previously chosen cell, then toggles the given one. Example: choosing 2 and
         * then 0 leaves only flag 0 true. Tapping 0 again flips it back to false, so getPosition
         * returns -1 and commitData asks for a choice. A negative position changes nothing and
         * only shows an error toast.
         */
        public void changeState(int position) {
            if (position >= 0) {
                if (lastPosition != -1 && lastPosition != position) {
                    vector.setElementAt(false, lastPosition);
                }
                vector.setElementAt(!vector.elementAt(position), position);
                lastPosition = position;
                notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Scans the flags and returns the first true index, or -1 when none is set or the list is
         * empty.
         */
        public int getPosition() {
            int position = -1;
            for (int i = 0; i < vector.size(); i++) {
                if (vector.elementAt(i)) {
                    position = i;
                    break;
                }

            }
            return position;
        }
    }

}
