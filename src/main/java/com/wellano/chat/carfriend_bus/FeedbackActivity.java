/*
 * Collects a complaint or suggestion: the user picks one feedback type from a grid, enters content
 * and an 11-digit phone number, and taps the right-hand title text to submit. Feedback types are
 * first loaded from a JSON string cached in preferences under "SetFeedbackType". A network request
 * then refreshes them, and on code "0" it replaces the grid data and rewrites that cache. The
 * chosen type lives only in the adapter's Boolean vector. submitEstimate asks the adapter for the
 * selected index and uses it to look up the type id in listJianyi, so the activity list and the
 * adapter list must be replaced together, as detailJson does.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.FeedbackBean;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.AlertDialog;
import com.wellano.chat.carfriend_bus.login.utils.Verify;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseFragmentActivity {

    private EditText feedback_conment;//意见反馈框
    private EditText feedback_phone;//手机号码
    private View mRootView;//得到当前界面的布局
    private String tag = "FeedbackActivity";
    /**
     * Feedback types shown in the grid. detailJson replaces the whole list, and submitEstimate
     * indexes it with the adapter's selected position to get the type id.
     */
    public List<FeedbackBean> listJianyi = new ArrayList<FeedbackBean>();
    private ScrollView scroll_evaluate;//评价界面的scrollView
    private NoScrollGridView mGridView;//自定义的gridView展示建议类型
    private MyGridViewAdapter mGridAdapter;//gridview的适配器

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void findViews() {
        mRootView = findViewById(R.id.scroll_evaluate);//布局
        feedback_conment = (EditText)findViewById(R.id.edit_feekback_content);//评论内容
        feedback_phone = (EditText)findViewById(R.id.edit_feedback_iphone);//手机号
        scroll_evaluate = (ScrollView)findViewById(R.id.scroll_evaluate);
        mGridView = (NoScrollGridView) findViewById(R.id.search_lv_tips);
    }

    @Override
    protected void init() {
        // The adapter is built over the still-empty list so the grid exists before any data
        // arrives. detailJson later swaps in a new list and clears the selection.
        mGridAdapter = new MyGridViewAdapter(listJianyi, FeedbackActivity.this);
        mGridView.setAdapter(mGridAdapter);
        setTitle("投诉建议");
        // The cached types are shown at once, so the grid is filled before the network reply comes
        // back. getFeedbackType then replaces them if the server answers with code "0".
        if (!TextUtils.isEmpty(PreferenceUtils.getString("SetFeedbackType"))) {
            //先显示缓存的建议类型
            detailJson(PreferenceUtils.getString("SetFeedbackType"));
        }
        //更新数据
        getFeedbackType();
        setRightText("提交");
        feedback_conment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action on the content box only hides the soft keyboard. Returning
                // true consumes the action, and every other action falls through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) feedback_conment
                            .getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }

        });
        //评论内容达到150字时提示
        feedback_conment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(feedback_conment.getText().toString().trim())) {
                    // The warning fires only when the length is exactly 150, for example when the
                    // 150th character is typed. A paste that jumps from 140 to 160 characters
                    // skips it. This listener only warns and does not cut the text.
                    if (feedback_conment.getText().toString().length() == 150) {
                        PromtTools.showToast(FeedbackActivity.this, "字数已达上限~");
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        scroll_evaluate.setVerticalScrollBarEnabled(false);
        scroll_evaluate.smoothScrollTo(0, 0);

        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEstimate();
            }
        });

        //建议类型的点击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "onItemClick: ----触发了");
                //改变gridview的选项视图
                mGridAdapter.changeState(position);
            }
        });
    }

    /**
     * 提交评价
     *
     */
    private void submitEstimate() {
        // Checks run in a fixed order: network, type, content, then phone. The first failure shows
        // a toast and returns before any request or progress dialog.
        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            PromtTools.showToast(BaseCarAppliction.context, "网络没有链接");
            return;
        }
        // -1 means no grid cell is selected, including after the user taps the selected cell again
        // to clear it.
        if (mGridAdapter.getPosition() == -1) {
            PromtTools.showToast(mContext, "请选择建议选项！");
            return;
        }
        // The content is checked untrimmed, while the phone number below is trimmed before it is
        // validated and sent.
        if (TextUtils.isEmpty(feedback_conment.getText().toString())) {
            PromtTools.showToast(mContext, "请输入您的宝贵建议！");
            return;
        }
        if (!isMobileNumber(feedback_phone.getText().toString().trim())) {
            PromtTools.showToast(mContext, "请输入有效11位手机号");
            return;
        }
        // The request carries the content as typed, the trimmed phone and feedbackType.
        // feedbackType is the id of the bean at the selected grid index, turned into a string.
        String url = GlobalParameter.httpxcbUrl + "/api/Suggestions/SubmitSuggestion?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", feedback_conment.getText().toString());
        params.put("phonenum", feedback_phone.getText().toString().trim());
        Log.e("打印出来评价的id", listJianyi.get(mGridAdapter.getPosition()).getId() + "");
        params.put("feedbackType", "" + listJianyi.get(mGridAdapter.getPosition()).getId());
        PromtTools.showProgressDialog(FeedbackActivity.this, "建议提交中...");
        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    // A non-JSON body, or one without "code" or "message", throws JSONException.
                    // That is printed and a toast tells the user the reply could not be read.
                    JSONObject json = new JSONObject(content);
                    String code = json.getString("code");
                    String msg = json.getString("message");
                    // Code "0" means accepted, so the activity finishes. Any other code shows the
                    // server's message in a non-cancelable dialog whose button only dismisses it.
                    if (code.equals("0")) {
                        PromtTools.showToast(getApplicationContext(), "提交成功");
                        FeedbackActivity.this.finish();
                    } else {
                        new AlertDialog(FeedbackActivity.this).builder().setCancelable(false).setTitle("提示")
                                .setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PromtTools.showToast(FeedbackActivity.this, "服务器返回数据错误！");
                } finally {
                    PromtTools.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.closeProgressDialog();
                new AlertDialog(FeedbackActivity.this).builder().setCancelable(false).setTitle("提示")
                        .setMsg(content).setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * 获取建议类型
     *
     */
    private void getFeedbackType() {
        // Fetches the current feedback types. A failure or a non-"0" code leaves whatever types
        // are already shown, cached or empty, in place.
        String url = GlobalParameter.httpxcbUrl + "/api/suggestions/GetFeedbackType";
        AsyRequestData.post(url, null, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(content);
                    String code = json.getString("code");
                    String msg = json.getString("message");
                    // "data" is read as a raw string so the same text can be parsed and also
                    // stored as the cache. Both happen only when the code is "0".
                    String data = json.getString("data");
                    if (code.equals("0")) {
                        detailJson(data);
                        PreferenceUtils.setString("SetFeedbackType", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    PromtTools.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(String content) {
                PromtTools.closeProgressDialog();
            }
        });
    }

    /**
     * 处理gson解析
     *
     * @param msg
     */
    private void detailJson(String msg) {
        // Parses a JSON array of FeedbackBean with GsonUtils. The activity field and the adapter
        // both get the new list, and setListDatas resets the selection to none.
        List<FeedbackBean> list = GsonUtils.fromOnlyJsonList(msg, FeedbackBean.class);
        listJianyi = list;
        //刷新适配器数据
        mGridAdapter.setListDatas(listJianyi);
    }


    /**
     * @return 判断手机号是否合法
     */
    public boolean isMobileNumber(String mobiles) {
        // The pattern is compiled on each call from Verify.getRegular. matches() needs the whole
        // string to match, not just part of it.
        Pattern p = Pattern.compile(Verify.getRegular(this));
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //建议的投诉类型的适配器
    private static class MyGridViewAdapter extends BaseAdapter {
        private Vector<Boolean> vector = new Vector<Boolean>();
        private int lastPosition = -1;
        List<FeedbackBean> touSuList;
        Context mContext;

        public MyGridViewAdapter(List<FeedbackBean> savingData, Context mContext) {
            touSuList = savingData;
            this.mContext = mContext;
            for (int i = 0; i < savingData.size(); i++) {
                vector.add(false);
            }
        }

        @Override
        public int getCount() {
            Log.e("TAG", "getView: -----" + (touSuList != null ? touSuList.size() : 0));
            return touSuList != null ? touSuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return touSuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on each call, and convertView is not used.
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout._textview, null);
            TextView textView = (TextView) view.findViewById(R.id._textview);
            if (touSuList != null || touSuList.size() > 0) {
                //如果数据不为空 那么设置字体的样式
                if (vector != null) {
                    // The selected cell shows white text on search_btn_selector2. Unselected cells
                    // show question_green text on search_btn_selector.
                    if (vector.elementAt(position)) {
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector2));
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.question_green));
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
                    }
                }
                textView.setText(touSuList.get(position).getName());//设置标签的名字
            }
            return view;
        }

        //填充数据显示
        public void setListDatas(List<FeedbackBean> data) {
            touSuList = data;
            vector.clear();
            lastPosition = -1;
            for (int i = 0; i < touSuList.size(); i++) {
                vector.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Tapping 1 then 3 clears vector[1] and sets vector[3], so getPosition returns 3. Tapping
         * 3 again skips the clearing step, because lastPosition equals position, and only flips
         * vector[3] back to false, leaving nothing selected. A negative position changes nothing
         * and shows the data-error toast.
         */
        public void changeState(int position) {
            if (position >= 0) {
                if (lastPosition != -1) {
                    if (lastPosition != position)
                        vector.setElementAt(false, lastPosition);
                }
                vector.setElementAt(!vector.elementAt(position), position);
                lastPosition = position;
                notifyDataSetChanged(); // 通知刷新
            } else {
                Toast.makeText(mContext, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns the index of the first true entry in vector, or -1 when none is true or the
         * vector is empty.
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
