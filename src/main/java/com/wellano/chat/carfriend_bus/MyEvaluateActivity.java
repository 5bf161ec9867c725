/*
 * Shows the read-only evaluation of one training session, taken from a SignInfo passed as the
 * "xlstate" extra. GetJlPjXmInfo loads the list of evaluation items, which detailData turns into a
 * grid. getJLPingJia loads the evaluations for the session and hands the first one to setData.
 * setData fills the comment text and marks the matching item in flagSelect, and the adapter
 * colours that cell as selected. Because either reply can arrive first, detailData applies the
 * first evaluation again once the items exist. An item reply cached under "jlpjinfo" fills the
 * grid in init before any network reply.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.base.activitys.BaseSchoolActivity;
import com.wellano.chat.carfriend_bus.bean.JLpjxmBean;
import com.wellano.chat.carfriend_bus.bean.JlToMypj;
import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluateActivity extends BaseSchoolActivity implements
        View.OnClickListener {

    /**
     * Evaluation items shown in the grid; stays null until detailData parses a reply with code
     * "0".
     */
    private ArrayList<JLpjxmBean> jLpjxmBeanList;
    /**
     * Evaluations for this session; only the element at index 0 is ever displayed.
     */
    private ArrayList<JlToMypj> jlToMypjs;
    private EditText editTextContent;
    private SignInfo signInfo;
    private MyGridViewAdapter mGridAdapter;
    private NoScrollGridView mGridView;

    /**
     * Index-aligned with jLpjxmBeanList: a true entry marks the item that the evaluation chose,
     * and getView reads it to pick the cell style.
     */
    public ArrayList<Boolean> flagSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate2;
    }

    @Override
    protected void findViews() {

        mGridView = (NoScrollGridView) findViewById(R.id.search_lv_tips);

        editTextContent = (EditText) findViewById(R.id.edit_jlpingjia);

        // The comment field is display only, since touch focus and clicks are disabled.
        editTextContent.setFocusableInTouchMode(false);
        editTextContent.setClickable(false);
    }


    @Override
    protected void init() {

        if (getIntent() != null) {
            // SignInfo supplies EMPID, XLRQ and XNSD for the getJLPingJia request.
            signInfo = (SignInfo) getIntent().getSerializableExtra("xlstate");
        }

        if (signInfo == null){
            PromtTools.showToast(this,"未获取到评价信息");
            finish();
        }else{
            GetJlPjXmInfo();
            getJLPingJia();
        }

        setTitle("评价");

        flagSelect = new ArrayList<Boolean>();

        // The adapter gets jLpjxmBeanList even while it is still null; getCount treats null as
        // empty until setData supplies a list.
        mGridAdapter = new MyGridViewAdapter(jLpjxmBeanList,MyEvaluateActivity.this);
        mGridView.setAdapter(mGridAdapter);

        // An item reply saved by an earlier detailData is applied at once, and the network reply
        // is parsed again when it arrives.
        if (!TextUtils.isEmpty(PreferenceUtils.getString("jlpjinfo"))) {
            detailData(PreferenceUtils.getString("jlpjinfo"));
        }
    }

    /**
     * Clears only the first true flag it finds and stops; with no true flag the list is left
     * unchanged.
     */
    private void setfalseSelect(){
        for(int i =0;i<flagSelect.size();i++){
            if(flagSelect.get(i)){
                flagSelect.set(i,false);
                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void GetJlPjXmInfo() {
        String url = PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetJlPjXmInfo?";
        AsyRequestData.get(url, null, this,
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void processData(String content) {
                        PromtTools.closeProgressDialog();
                        detailData(content);
                    }

                    @Override
                    public void onFailure(String content) {
                        if (MyEvaluateActivity.this != null){
                            PromtTools.closeProgressDialog();
                        }
                    }
                });
    }

    /**
     * Parses an item-list reply, either the cached string or a fresh one. On code "0" the raw
     * reply is cached under "jlpjinfo" before the whole reply, not just a data field, is handed to
     * GsonUtils.fromJsonList.
     */
    private void detailData(String content) {

        try {
            JSONObject json = new JSONObject(content);
            String code = json.getString("code");
            String msg = json.getString("message");
            if (code.equals("0")) {
                PreferenceUtils.setString("jlpjinfo",content);
                jLpjxmBeanList = GsonUtils.fromJsonList(content, JLpjxmBean.class);
                // An empty item list leaves the grid and the flags as they were.
                if (jLpjxmBeanList.size() >0){
                    mGridAdapter.setData(jLpjxmBeanList);
                    mGridAdapter.notifyDataSetChanged();

                    // One false flag is appended per item; the list is extended, not reset.
                    for(int i = 0;i<jLpjxmBeanList.size();i++){
                        flagSelect.add(false);
                    }
                    // If the evaluations arrived before the items, they are applied now that items
                    // can be matched.
                    if (jlToMypjs != null && jlToMypjs.size() > 0) {
                        setData(jlToMypjs.get(0));
                    }
                }
            } else
                PromtTools.showToast(this, msg);


        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The finally block closes the progress dialog on every path, including parse
            // failures.
            PromtTools.closeProgressDialog();
        }
    }


    private void getJLPingJia() {
        // The progress dialog is opened only here and is closed by both callbacks of either
        // request.
        PromtTools.showProgressDialog(this, "获取评价信息...");
        String url = PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetJlPjByMyList?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("empid", signInfo.EMPID);
        params.put("xlrq", signInfo.XLRQ);
        params.put("xybh", PreferenceUtils.getXybh());
        params.put("xnsd", signInfo.XNSD);

        AsyRequestData.get(url, params, this,
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void processData(String content) {
                        PromtTools.closeProgressDialog();
                        try {
                            JSONObject json = new JSONObject(content);
                            String code = json.getString("code");
                            String msg = json.getString("message");
                            // "data" is read before the code is checked, so a reply without it
                            // goes to the catch and no message toast appears.
                            String data = json.getString("data");
                            if (code.equals("0")) {
                                jlToMypjs = GsonUtils.fromOnlyJsonList(data, JlToMypj.class);
                                if (jlToMypjs.size() >0){
                                    setData(jlToMypjs.get(0));
                                }
                            } else
                                PromtTools.showToast(MyEvaluateActivity.this, msg);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            PromtTools.closeProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(String content) {
                        if (MyEvaluateActivity.this != null){
                            PromtTools.closeProgressDialog();
                        }
                    }
                });
    }

    /**
     * Sets the comment text, using a fixed fallback when CONTENT is empty. It then marks the first
     * item whose ID equals PJXMID. For example, with item IDs "3" and "5" and PJXMID "5",
     * flagSelect index 1 becomes true. Any exception, such as items not loaded yet, is swallowed,
     * so only the text is updated.
     */
    private void setData(JlToMypj data){
        if(!TextUtils.isEmpty(data.CONTENT)) {
            editTextContent.setText(data.CONTENT);
        }else{
            editTextContent.setText("教练未对本次训练做出评语!");
        }

        try {
            for(int i = 0;i<jLpjxmBeanList.size();i++){
                if(jLpjxmBeanList.get(i).ID.equals(data.PJXMID)){
                    flagSelect.set(i,true);
                    break;
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        ArrayList<JLpjxmBean> savingData;
        Context mContext;


        public MyGridViewAdapter(ArrayList<JLpjxmBean> savingData, Context context) {
            super();
            this.savingData = savingData;
            this.mContext = context;
        }

        public void setData(ArrayList<JLpjxmBean> savingData) {
            this.savingData = savingData;
        }



        @Override
        public int getCount() {
            // A null list counts as zero cells, so the grid draws nothing.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.textview, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id._textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // A true flag gives white text on search_btn_selector2. Otherwise, or when there are
            // no flags yet, the cell uses question_green text on search_btn_selector.
            if (flagSelect != null && flagSelect.size()>0){
                if(flagSelect.get(position)){
                    viewHolder.textView.setBackground(getResources().getDrawable(R.drawable.search_btn_selector2));
                    viewHolder.textView.setTextColor(0xffffffff);
                }else {
                    viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.question_green));
                    viewHolder.textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
                }
            }else{
                viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.question_green));
                viewHolder.textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
            }

            // An empty name leaves whatever text a recycled view already held.
            if (!TextUtils.isEmpty(savingData.get(position).PJXMNAME)) {
                viewHolder.textView.setText(savingData.get(position).PJXMNAME);
            }


            return convertView;
        }

        public class ViewHolder {
            TextView textView;
        }
    }
}
