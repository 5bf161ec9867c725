/*
 * Lets the user choose a training position from a list filtered by the type passed in the Intent.
 * init reads the type and sfmn extras, hands an empty list plus both values to
 * TrainPositionAdapter, and calls getPositionList. That method fetches the positions for the type
 * and parses the reply with Gson. A non-empty result is pushed into the adapter. A null parse,
 * empty data, a non-zero code or a network failure instead fills in and shows the inherited
 * load-failure panel through initLoadFail.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.view.View;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.adapter.TrainPositionAdapter;
import com.wellano.chat.carfriend_bus.book.bean.TrainPositionBean;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainPositionActivity extends BaseFragmentActivity {


    private ListView listview;
    private TrainPositionAdapter adapter;
    private List<TrainPositionBean.DataBean> dataBeans;
    private String type;
    private String sfmn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_position;
    }

    @Override
    protected void findViews() {
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void init() {
        setTitle("选择训练位置");
        type =  getIntent().getStringExtra("type");
        sfmn = getIntent().getStringExtra("sfmn");
        // The null checks keep an existing list and adapter if init runs again.
        if (dataBeans == null){
            dataBeans = new ArrayList<>();
        }
        if (adapter == null){
            adapter = new TrainPositionAdapter(dataBeans,this,type,sfmn);
        }
        listview.setAdapter(adapter);
        getPositionList();
    }

    /**
     * Hides the failure panel before each request so a retry starts from a clear screen. The first
     * argument of initLoadFail is 1 when the server supplied the message and 2 for the app's own
     * failure texts.
     */
    private void getPositionList(){
        PromtTools.showProgressDialog(this,"正在努力加载...");
         if (relLoadFail != null)
            relLoadFail.setVisibility(View.GONE);
        HashMap<String, String> params = null;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("xllx", type);

        AsyRequestData.get(PreferenceUtils.getBookUrl() + "/km2/GetMnTCFW?", params, this,
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void processData(String content) {
                        PromtTools.closeProgressDialog();
                        Gson gson = new Gson();
                        TrainPositionBean bean = gson.fromJson(content,TrainPositionBean.class);
                        if (bean == null) {
                            initLoadFail(2, "加载失败，请重新加载！");
                            relLoadFail.setVisibility(View.VISIBLE);
                        } else {
                            if (bean.getCode() == 0) {
                                // dataBeans is replaced by the server list, but only a non-empty
                                // one reaches the adapter, so on empty data the adapter keeps what
                                // it had before.
                                dataBeans = bean.getData();
                                 if (dataBeans.size() > 0){
                                     adapter.setDatas(dataBeans);
                                 }else {
                                     initLoadFail(2, "暂无数据");
                                     relLoadFail.setVisibility(View.VISIBLE);
                                 }
                            } else {
                                 initLoadFail(1, bean.getMessage());
                                 relLoadFail.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String content) {
                        PromtTools.closeProgressDialog();
                        initLoadFail(2, "加载失败，请重新加载！");
                        relLoadFail.setVisibility(View.VISIBLE);
                    }
                });
    }
}
