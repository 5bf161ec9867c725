/*
 * Shows the list of push message classifications and opens one category's messages when a row is
 * tapped. On start, init first draws the last good server response saved under "PUSHMSGCLASSIFY"
 * through detailDatas, then always requests a fresh list. getPushMsgCenter replaces the rows and
 * the cache when a response comes back with code "0". Pull-to-refresh and reLoad send the same
 * request again. The isHaveCahce flag decides whether a failed or empty network result shows the
 * failure panel or quietly leaves the cached rows on screen.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.push.bean.PushMsgCenter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen listing push message classifications. The last successful server response is kept
 * under the preference key "PUSHMSGCLASSIFY". That cached copy is drawn first, then replaced by
 * the network result.
 */
public class PushMsgCenterActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PushMsgCenterAdapter.RecyclerViewItemClick {
    private AutoLoadRecyclerView mRecyclerViewMsg;
    private SwipeRefreshLayout mSwipeRefrssh;
    private LinearLayoutManager mLayoutManager;
    private PushMsgCenterAdapter myMessageAdapter;
    /**
     * Null until the first code "0" response is parsed. After setListDatas the adapter holds this
     * same list object, so clearing it here also empties the adapter's data until the next
     * setListDatas call.
     */
    private List<PushMsgCenter> mPushMsgCenterList;
    private String TAG = "PushMsgCenterActivity";
    /**
     * Holds the row most recently tapped in onItemClick.
     */
    private PushMsgCenter mPushmsgcenter;
    /**
     * Set only in init, when a cached response exists, and never reset afterwards. While it is
     * true, network errors and empty results keep the cached rows and show no failure panel.
     */
    private boolean isHaveCahce = false;

    @Override
    protected int getLayoutId() {
        return R.layout.push_massage_center_layout;
    }

    @Override
    protected void findViews() {
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mRecyclerViewMsg = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewMsg.setHasFixedSize(true);
        mRecyclerViewMsg.setLayoutManager(mLayoutManager);
        mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        // Load-more is turned off here, and init hides the adapter footer, so the list holds only
        // data rows.
        mRecyclerViewMsg.setLoadMoreEnble(false);
        // Posted to the view's message queue, so the spinner turns on after the current setup has
        // run. Every response callback posts the matching stop.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
    }

    @Override
    protected void init() {
        setTitle("消息中心");
        // The list is still null at this point. The adapter's getItemCount therefore returns 0
        // until setListDatas supplies rows.
        myMessageAdapter = new PushMsgCenterAdapter(this, mPushMsgCenterList);
        myMessageAdapter.setViewItemClick(this);
        myMessageAdapter.setShowFooter(false);
        mRecyclerViewMsg.setAdapter(myMessageAdapter);
        // The flag is set before the cached JSON is parsed, so later network handling already
        // knows that something was drawn.
        if (!TextUtils.isEmpty(PreferenceUtils.getString("PUSHMSGCLASSIFY"))) {
            isHaveCahce = true;
            detailDatas(PreferenceUtils.getString("PUSHMSGCLASSIFY"));
        }
        // The request is sent even when the cache was drawn. A good response then replaces the
        // cached rows.
        getPushMsgCenter("");
    }

    @Override
    public void onClick(View v) {
        // There are no cases, so every click falls through to default and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same full-list request as init and reLoad.
        getPushMsgCenter("");
    }

    @Override
    protected void reLoad() {
        getPushMsgCenter("");
    }

    /**
     * Always asks for the whole classification list; the argument is not sent. The raw response is
     * stored in the cache only after it parses with code "0", so init reads the last good result
     * next time.
     */
    private void getPushMsgCenter(String pagendex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferenceUtils.getXxzh());
        params.put("version", "1");
        String url = GlobalParameter.httpxcbUrl + "/api/push/GetPushClassifyList?";
        AsyRequestData.get(url, params,this, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(final String content) {
                // The spinner is stopped first on every response, whether parsing later succeeds
                // or throws.
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
                String code, msg = null, data = null;
                try {
                    JSONObject object = new JSONObject(content);
                    // getString throws when "code", "message" or "data" is missing, which sends
                    // control to the catch block.
                    code = object.getString("code");
                    msg = object.getString("message");
                    data = object.getString("data");

                    if (code.equals("0")) {
                        if (mPushMsgCenterList != null)
                            mPushMsgCenterList.clear();
                        mPushMsgCenterList = GsonUtils.fromOnlyJsonList(data, PushMsgCenter.class);
                        // The raw response is cached whenever the code is "0", even when the data
                        // list is empty. In that case the next init draws the empty state from the
                        // cache: detailDatas shows the failure panel, and isHaveCahce becomes
                        // true.
                        PreferenceUtils.setString("PUSHMSGCLASSIFY",content);
                        if (mPushMsgCenterList != null && mPushMsgCenterList.size() > 0) {
                            mRecyclerViewMsg.setVisibility(View.VISIBLE);
                            myMessageAdapter.setListDatas(mPushMsgCenterList);
                            return;
                        } else {
                            // The list stays visible even when empty. The failure panel appears
                            // only without a cache, using the server message or, when that is
                            // empty, the default prompt.
                            mRecyclerViewMsg.setVisibility(View.VISIBLE);
                            if (!isHaveCahce){
                                if (TextUtils.isEmpty(msg)) {
                                    initLoadFail(2, "没有获取到消息分类，请重新加载！");
                                    if (relLoadFail != null)
                                        relLoadFail.setVisibility(View.VISIBLE);
                                } else {
                                    initLoadFail(2, msg);
                                    if (relLoadFail != null)
                                        relLoadFail.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mPushMsgCenterList != null)
                                mPushMsgCenterList.clear();
                            myMessageAdapter.setListDatas(mPushMsgCenterList);
                            return;
                        }
                    }

                } catch (Exception e) {
                    // This catches malformed JSON, missing keys and list-parsing errors alike. The
                    // exception text is shown only when no cached rows are on screen.
                    if (!isHaveCahce) {
                        initLoadFail(1, e.toString());
                        if (relLoadFail != null)
                            relLoadFail.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Reached only for a non-"0" code; the catch above returns after showing the
                // exception text.
                if (!isHaveCahce) {
                    initLoadFail(1, msg);
                    if (relLoadFail != null)
                        relLoadFail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String content) {
                // A transport failure only stops the spinner. It shows no panel, and any rows
                // already on screen stay.
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
            }
        });
    }

    /**
     * Parses a stored response the same way as a good network reply, but it never writes the cache
     * and ignores isHaveCahce. A failure panel is shown here whenever parsing fails or the list is
     * empty, and a code other than "0" changes nothing.
     */
    private void detailDatas(String json) {
        String code, msg = null, data = null;
        try {
            JSONObject object = new JSONObject(json);
            code = object.getString("code");
            msg = object.getString("message");
            data = object.getString("data");

            if (code.equals("0")) {
                if (mPushMsgCenterList != null)
                    mPushMsgCenterList.clear();
                mPushMsgCenterList = GsonUtils.fromOnlyJsonList(data, PushMsgCenter.class);
                if (mPushMsgCenterList != null && mPushMsgCenterList.size() > 0) {
                    mRecyclerViewMsg.setVisibility(View.VISIBLE);
                    myMessageAdapter.setListDatas(mPushMsgCenterList);
                } else {
                    mRecyclerViewMsg.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(msg)) {
                        initLoadFail(2, "没有获取到消息分类，请重新加载！");
                        if (relLoadFail != null)
                            relLoadFail.setVisibility(View.VISIBLE);
                    } else {
                        initLoadFail(2, msg);
                        if (relLoadFail != null)
                            relLoadFail.setVisibility(View.VISIBLE);
                    }
                    if (mPushMsgCenterList != null)
                        mPushMsgCenterList.clear();
                    myMessageAdapter.setListDatas(mPushMsgCenterList);
                }

            }
        } catch (Exception e) {
            initLoadFail(1, e.toString());
            if (relLoadFail != null)
                relLoadFail.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired across the lifecycle: page start in onResume and page end in
        // onPause. The session is paused in onStop, not onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(PushMsgCenter data, int position, int requset) {
        switch (requset) {
            case 200: // 点击item  start
                mPushmsgcenter = data;
                // Setting "0" makes the adapter hide the badge on rebind. For example, UNREADNUM
                // "3" shows a "3" badge, and after the tap it becomes "0" and the badge is set to
                // GONE.
                mPushmsgcenter.UNREADNUM = "0";
                // Removing and re-adding at the same index keeps the order. notifyItemChanged then
                // rebinds only this row.
                mPushMsgCenterList.remove(position);
                mPushMsgCenterList.add(position,mPushmsgcenter);
                myMessageAdapter.notifyItemChanged(position);
                // The badge is cleared before this check, so it disappears even when the user is
                // sent to log in or bind a school instead.
                if (TextUtils.isEmpty(PreferenceUtils.getUserId())) {
                    Intent intent = new Intent(mBaseActivity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(PreferenceUtils.getJgid())) { //没有绑定
                        Intent intent = new Intent(mBaseActivity, BindSchoolActivityNew.class);
                        startActivity(intent);
                    }else {
                        // The server is told that this category has been read, and the message
                        // screen opens without waiting for that reply.
                        setJXMsg(position);
                        Intent intent = new Intent(mBaseActivity, MsgJxActivity.class);
                        intent.putExtra("MsgClassifyId", data.CLASSIFYID);
                        // The screen title comes from the stored Jxmc preference, not from the
                        // tapped item's name.
                        intent.putExtra("MsgClassifyName", PreferenceUtils.getJxmc());
                        startActivity(intent);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 设置消息设置为已读。
     */
    private void setJXMsg(final int position){
        // The classification id is read from the list at the tapped position when the call is
        // made. Both callbacks only stop the spinner and the list loading state.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferenceUtils.getXxzh());
        params.put("classifyid", mPushMsgCenterList.get(position).CLASSIFYID);
        String url = GlobalParameter.httpxcbUrl + "/api/Push/SetJxMsg?";
        AsyRequestData.get(url, params,this, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });

                String code;
                try {
                    JSONObject object = new JSONObject(content);
                    code = object.getString("code");
                    object.getString("message");
                    object.getString("data");
                    if (code.equals("0")) {

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String content) {

                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
            }
        });
    }
}
