/*
 * Shows the user's bound stop and a list of bus lines fetched from the server, and sends taps to
 * the line detail, station search and real-time screens. onCreate binds the views, registers on
 * the default EventBus, sets up the title and list, sends the first request and then attaches
 * click handlers. Every later reload comes from a String event. The request callback is the only
 * place that fills the bound-stop labels and the list, and onDestroy undoes both the view binding
 * and the event registration.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.BindLineAdapter;
import com.wellano.chat.carfriend_bus.adapter.OnRecyclerViewItemClickListener;
import com.wellano.chat.carfriend_bus.base.activitys.BaseMapActivity;
import com.wellano.chat.carfriend_bus.bean.BusServiceBean;
import com.wellano.chat.carfriend_bus.bean.LineOutLine;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BusServiceActivity extends BaseMapActivity implements View.OnClickListener {
    @Bind(R.id.bus_service_bind_value_tv)
    TextView mBindValueTv;
    @Bind(R.id.bus_service_go_bind_tv)
    TextView mGoBindTv;
    @Bind(R.id.bus_service_search_rl)
    RelativeLayout mSearchRl;
    @Bind(R.id.bus_service_real_time_rl)
    RelativeLayout mRealTimeRl;
    @Bind(R.id.bus_service_line_rv)
    RecyclerView mLineRv;

    private ArrayList<LineOutLine> mList;
    private BindLineAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must run before initView and
        // setListener, because both read the bound fields.
        setContentView(R.layout.activity_bus_service);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; while registered, any String posted to
        // the default bus reloads the data through onEventMainThread.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        requestData(null);
        setListener();
    }

    private void initTitle() {
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setBackBtnListener(this);
        titleView.setTitle("班车服务");
    }

    private void initView() {
        // Fills the labels only when no user id is stored; for a logged-in user they keep their
        // layout text until the response arrives.
        initBindValue();
        mLineRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BindLineAdapter(getApplicationContext(), mList);
        mLineRv.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // Only LineOutLine items open the detail screen, which receives the line's XLID.
                if (data instanceof LineOutLine) {
                    Intent intent = new Intent(BusServiceActivity.this, BusDetailActivity.class);
                    intent.putExtra("XLID", ((LineOutLine) data).getXLID());
                    startActivity(intent);
                }
            }
        });
    }

    protected void setListener() {
        mGoBindTv.setOnClickListener(this);
        mSearchRl.setOnClickListener(this);
        mRealTimeRl.setOnClickListener(this);
    }

    private void initBindValue() {
        if (PreferenceUtils.getUserId().equals("")) {
            mBindValueTv.setText("还未绑定");
            mGoBindTv.setText("前往绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_service_go_bind_tv:
                // Binding goes through station search, but only when coarse location permission is
                // already granted; otherwise a dialog offers to open the system settings page.
                if (ContextCompat.checkSelfPermission(BusServiceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(this, SearchStationActivity.class);
                    startActivity(intent);
                }else{
                    new AlertDialog(BusServiceActivity.this).builder().setMsg("当前应用缺少定位的必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳转到系统设置权限页面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package: URI selects this app's own details page.
                                    intent.setData(Uri.parse("package:"+getApplication().getPackageName()));
                                    startActivity(intent);

                                }
                            }).show();
                }



                break;
            // The search row opens the same station search screen without any permission check.
            case R.id.bus_service_search_rl:
                Intent intent = new Intent(this, SearchStationActivity.class);
                startActivity(intent);
                break;
            case R.id.bus_service_real_time_rl:
                Intent intent1 = new Intent();
                intent1.setClass(this, RealTimeActivity.class);
                startActivity(intent1);
                break;
            // The title bar's back button reports here because initTitle registered this activity
            // as its listener.
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void requestData(HashMap<String, String> params) {
        // A null map is replaced, so callers can pass null; Jgid and Userid are then always set,
        // overwriting any caller values stored under those keys.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("Jgid", GlobalParameter.jgid);
        params.put("Userid", PreferenceUtils.getUserId());
        AsyRequestData.get(GlobalParameter.httpxcbUrl + "/api/jxbc/GetBCXLList?",
                params, BusServiceActivity.this, new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String content) {
                        try {
                            // getString throws JSONException when data, message or code is absent,
                            // so such a response goes to the catch block and changes nothing, even
                            // when code is "0".
                            JSONObject object = new JSONObject(content);
                            String data = object.getString("data");
                            String msg = object.getString("message");
                            if (object.getString("code").equals("0")) {
                                Gson gson = new Gson();
                                BusServiceBean busServiceBean = gson.fromJson(data, BusServiceBean.class);
                                if (busServiceBean != null) {
                                    // An empty BDZDMC means no stop is bound, so the labels read
                                    // unbound and go-bind; otherwise the stop name is shown and
                                    // the button offers rebinding.
                                    if (busServiceBean.getBDZDMC().equals("")) {
                                        mBindValueTv.setText("还未绑定");
                                        mGoBindTv.setText("前往绑定");
                                    } else {
                                        mBindValueTv.setText(busServiceBean.getBDZDMC());
                                        mGoBindTv.setText("重新绑定");
                                    }
                                    // The list is refreshed from WBDXL in both branches, whether
                                    // or not a stop is bound.
                                    mAdapter.setData(busServiceBean.getWBDXL());
                                }
                            } else {
                                // A non-zero code shows the server's message as a toast and leaves
                                // the current labels and list unchanged.
                                PromtTools.showToast(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String content) {
                        // A transport failure shows a generic network-error toast and also leaves
                        // the screen as it was.
                        PromtTools.showToast(getApplicationContext(), "网络错误");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //不要忘记解绑
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String result) {
        requestData(null);
    }

}
