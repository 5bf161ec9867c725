/*
 * Shows four lists of exam records inside a fragment. onCreateView inflates the layout, keeps four
 * containers and calls init, which shows a progress dialog and starts requestData. The request
 * callback parses the reply into es and sends message 0 to mHandler, which then adds one row per
 * record to the matching container. es is written in the callback and read only in the handler, so
 * rendering always follows a successful parse.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.traininfo.bean.ExamStatus;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TrainInfoUtils;

import java.util.HashMap;

public class ExamInfoFragment extends Fragment {
    private final static String TAG = "ExamInfoActivity";

    /**
     * These four containers receive rows from the first, second, third and fourth list of es, in
     * that order. They are assigned only in onCreateView.
     */
    private LinearLayout mExam1;
    private LinearLayout mExam2;
    private LinearLayout mExam3;
    private LinearLayout mExam4;

    /**
     * es is null until a non-empty reply has been parsed.
     */
    private ExamStatus es;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.record_exam_layout,null);
        mExam1 = view.findViewById(R.id.record_exam1_lv);
        mExam2 = view.findViewById(R.id.record_exam2_lv);
        mExam3 = view.findViewById(R.id.record_exam3_lv);
        mExam4 = view.findViewById(R.id.record_exam4_lv);
        // init runs after the containers are found, because the handler adds rows to them.
        init();
        return view;
    }

    protected void init() {
        // The dialog is closed in both request callbacks, or at once when there is no network.
        PromtTools.showProgressDialog(getActivity(),"数据加载中...");
        requestData();
    }

    private void requestData() {
        // With no network, no request is made. The dialog is closed and a toast is shown, and the
        // lists stay empty.
        if (!DeviceUtils.isNetWorkAvailable(getActivity())) {
            PromtTools.closeProgressDialog();
            PromtTools.showToast(getActivity(),"网络未连接");
        } else {
            // The single request parameter, xxzh, is read from stored preferences, and the base
            // URL also comes from preferences.
            String xxzh = PreferenceUtils.getXxzh();
            String url = PreferenceUtils.getBookUrl() + "/SchoolInfo/getExamInfo?";
            HashMap<String, String> params = new HashMap<>();
            params.put("xxzh", xxzh);
            AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    // The dialog is closed before the content is checked, so it is dismissed even
                    // when the reply is empty.
                    PromtTools.closeProgressDialog();
                    // An empty reply is ignored: nothing is parsed and no message is sent, so any
                    // rows already shown stay as they are.
                    if (!content.equals("")) {
                        es = TrainInfoUtils.getExStatus(content);
                        // Rendering is handed to mHandler rather than done here. A Handler built
                        // with no arguments delivers messages on the Looper of the thread that
                        // created the fragment.
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(String content) {
                    // On failure only the dialog is closed: the user gets no message and es is
                    // unchanged.
                    PromtTools.closeProgressDialog();
                }
            });
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // getActivity() returns null once the fragment is detached, so a late reply is dropped
            // instead of failing on getLayoutInflater. The containers are never cleared, so each
            // message that gets through appends another full set of rows.
            if(msg.what == 0 && getActivity() != null){
                // Each entry of the first list becomes one row showing its date (getYyrq), period
                // (getPeriod), state (getJgf) and a fixed type label. For example, three entries
                // give three rows in mExam1, each labelled 科目一.
                for(int i = 0;i<es.getKm1().size();i++){
                    View mExamV = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4,null);
                    TextView record_item_date = mExamV.findViewById(R.id.record_item_date);
                    TextView record_item_period = mExamV.findViewById(R.id.record_item_period);
                    TextView record_item_state = mExamV.findViewById(R.id.record_item_state);
                    TextView record_item_type = mExamV.findViewById(R.id.record_item_type);

                    record_item_date.setText(es.getKm1().get(i).getYyrq());
                    record_item_period.setText(es.getKm1().get(i).getPeriod());
                    record_item_state.setText(es.getKm1().get(i).getJgf());
                    record_item_type.setText("科目一");
                    mExam1.addView(mExamV);
                }

                // The same row building for the second list, into mExam2 with the label 科目二.
                for(int i = 0;i<es.getKm2().size();i++){
                    View mExamV = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4,null);
                    TextView record_item_date = mExamV.findViewById(R.id.record_item_date);
                    TextView record_item_period = mExamV.findViewById(R.id.record_item_period);
                    TextView record_item_state = mExamV.findViewById(R.id.record_item_state);
                    TextView record_item_type = mExamV.findViewById(R.id.record_item_type);

                    record_item_date.setText(es.getKm2().get(i).getYyrq());
                    record_item_period.setText(es.getKm2().get(i).getPeriod());
                    record_item_state.setText(es.getKm2().get(i).getJgf());
                    record_item_type.setText("科目二");
                    mExam2.addView(mExamV);
                }

                // The same for the third list, into mExam3 with the label 科目三.
                for(int i = 0;i<es.getKm3().size();i++){
                    View mExamV = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4,null);
                    TextView record_item_date = mExamV.findViewById(R.id.record_item_date);
                    TextView record_item_period = mExamV.findViewById(R.id.record_item_period);
                    TextView record_item_state = mExamV.findViewById(R.id.record_item_state);
                    TextView record_item_type = mExamV.findViewById(R.id.record_item_type);

                    record_item_date.setText(es.getKm3().get(i).getYyrq());
                    record_item_period.setText(es.getKm3().get(i).getPeriod());
                    record_item_state.setText(es.getKm3().get(i).getJgf());
                    record_item_type.setText("科目三");
                    mExam3.addView(mExamV);
                }

                // The fourth list goes into mExam4 with the label 安全文明 instead of a numbered one.
                for(int i = 0;i<es.getKm4().size();i++){
                    View mExamV = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4,null);
                    TextView record_item_date = mExamV.findViewById(R.id.record_item_date);
                    TextView record_item_period = mExamV.findViewById(R.id.record_item_period);
                    TextView record_item_state = mExamV.findViewById(R.id.record_item_state);
                    TextView record_item_type = mExamV.findViewById(R.id.record_item_type);

                    record_item_date.setText(es.getKm4().get(i).getYyrq());
                    record_item_period.setText(es.getKm4().get(i).getPeriod());
                    record_item_state.setText(es.getKm4().get(i).getJgf());
                    record_item_type.setText("安全文明");
                    mExam4.addView(mExamV);
                }
            }
        }
    };
}
