/*
 * Shows one message category as a paged list of push messages, fetched 20 rows per page from the
 * server with the category id taken from the launching intent. init builds the adapter and
 * requests page 1, pull-to-refresh requests page 1 again, and the list's load-more callback goes
 * through loadMoredata, which advances pageIndex and requests the next page. Each response is
 * dropped unless its page still equals pageIndex; otherwise page 1 replaces the rows, later pages
 * append, pageCount is recomputed and the footer and load-more are switched on or off. The
 * isLoading flag, cleared when a load-more request is sent and set again by each handled response,
 * keeps load-more requests from overlapping.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.push.bean.PushJXMsgBean;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息中心
 *
 */

public class MsgJxActivity extends BaseFragmentActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,MsgJxAdapter.RecyclerViewItemClick{
    /**
     * Read by the analytics calls in onResume and onPause as the page name, so keep it stable.
     */
    private String TAG="MsgJxActivity";
    private AutoLoadRecyclerView mRecyclerViewMsg;
    private MsgJxAdapter myMessageAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<PushJXMsgBean> mPushMsgCenterList;
    /**
     * 1-based page number sent to the server. It is reset to 1 on pull-to-refresh and advanced
     * only by loadMoredata, and stepped back when that page fails to load.
     */
    private int pageIndex=1;
    /**
     * Page count, from the TOTALCOUNT of each page's rows. While it stays 0, the "no more data"
     * branch is taken and loadMoredata never requests a second page.
     */
    private int pageCount=0;
    /**
     * True while no load-more request is pending; loadMoredata refuses to start a new page while
     * it is false, and the UI reset posted by each handled response sets it back to true.
     */
    private  boolean isLoading = true;
    private SwipeRefreshLayout mSwipeRefrssh;
    /**
     * Category id from the "MsgClassifyId" extra, sent as classifyid with every list request.
     */
    private String mMsgId;
    private String mTitle;

    /**
     * Passed as the state argument by init, reLoad and loadMoredata, while onRefresh passes "0"
     * instead.
     */
    private String msgState="";
    @Override
    protected int getLayoutId() {
        return R.layout.push_massage_center_layout;
    }

    @Override
    protected void findViews() {
        mSwipeRefrssh= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color,
                R.color.question_green, R.color.red);
        mRecyclerViewMsg= (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewMsg.setHasFixedSize(true);
        mRecyclerViewMsg.setLayoutManager(mLayoutManager);
        mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        // Fires when the list asks for more rows; whether a request is actually sent is decided by
        // isLoading and pageCount in loadMoredata.
        mRecyclerViewMsg.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
        //第一次加载数据：开始刷新
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mMsgId = intent.getStringExtra("MsgClassifyId");
            mTitle = intent.getStringExtra("MsgClassifyName");
        }
        setTitle(mTitle);
        // mPushMsgCenterList is still null here, so the adapter starts with no rows; its
        // getItemCount counts a null list as empty.
        myMessageAdapter=new MsgJxAdapter(this,mPushMsgCenterList);
        myMessageAdapter.setViewItemClick(this);
        // The footer stays hidden until the first response shows whether more than one page
        // exists.
        myMessageAdapter.setShowFooter(false);
        mRecyclerViewMsg.setAdapter(myMessageAdapter);
        // First request, always page 1, so the response replaces rather than appends.
        getPushMsgInfo(""+pageIndex,msgState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before the request makes the response replace the list, and makes any
        // load-more response still in flight outdated so its callback returns early.
        pageIndex=1;
        getPushMsgInfo(""+pageIndex,"0");
    }

    @Override
    protected void reLoad() {
        //重新加载数据：开始刷新
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
        // Re-requests whatever page pageIndex holds now; failed later pages have already stepped
        // it back by one.
        getPushMsgInfo(""+pageIndex,this.msgState);
    }

    /**
     * 获取一页消息数据
     * @param pagendex
     */
    private void getPushMsgInfo(String pagendex,String state){
        // Hides the error panel left by an earlier failure before the new request starts.
        if (relLoadFail!=null){
            relLoadFail.setVisibility(View.GONE);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pagendex);
        // Captured so both callbacks can tell whether pageIndex moved on (for example by a
        // refresh) while this request was out.
        final String requestedPage = pagendex;
        // Must match the divisor 20 of pageCount, or the page count will not line up with the
        // pages actually returned.
        params.put("pageSize","20");
        params.put("uid", PreferenceUtils.getXxzh());
        params.put("jgid",PreferenceUtils.getJgid());
        params.put("classifyid",mMsgId);
        Log.e("学习证号",PreferenceUtils.getXxzh());
        String url = GlobalParameter.httpxcbUrl + "/api/Push/GetPushJXMSGList?";
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                // A response for a page other than the current one is outdated and is ignored.
                if (!requestedPage.equals(""+pageIndex)) {
                    return;
                }
                // View.post runs the reset on the UI thread: the spinner stops, the list's loading
                // state ends and load-more is allowed again.
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
                try {
                    JSONObject object = new JSONObject(content);
                    String code =  object.getString("code");
                    String msg = object.getString("message");
                    // A missing data, code or message key makes getString throw, which lands in
                    // the catch below.
                    String data = object.getString("data");
                    String result="";
                    if(code.equals("0")){
                        if (data!=null){
                            JSONObject datajso=new JSONObject(data);
                            result = datajso.getString("Result");
                        }
                        // Result is parsed as a JSON array of rows; an empty array goes to the
                        // branches below instead of updating pageCount.
                        List<PushJXMsgBean> jsonBean = GsonUtils.fromOnlyJsonList(result, PushJXMsgBean.class);

                        if (jsonBean!=null&&jsonBean.size()>0){
                            // Ceiling division over the page size read from the first row:
                            // TOTALCOUNT "45" gives (45+19)/20 = 3 pages, "40" gives 59/20 = 2. A
                            // non-numeric count throws and is handled by the catch.
                            pageCount=(Integer.parseInt(jsonBean.get(0).TOTALCOUNT)+19)/20;
                            // Page 1 replaces the list object with the parsed one (clearing the
                            // old one first); later pages append to the same object the adapter
                            // already holds.
                            if (pageIndex == 1) {
                                if (mPushMsgCenterList!=null){
                                    mPushMsgCenterList.clear();
                                }
                                mPushMsgCenterList=jsonBean;
                            }else {
                                mPushMsgCenterList.addAll(jsonBean);
                            }
                            // With pageCount 3, page 1 or 2 shows the footer and allows load-more,
                            // while page 3 turns both off; a single page always turns them off.
                            if (pageCount==0||pageIndex==pageCount||pageCount<=1){
                                //没有更多数据
                                myMessageAdapter.setShowFooter(false);
                                mRecyclerViewMsg.setLoadMoreEnble(false);
                            }else {
                                //还有更多数据
                                myMessageAdapter.setShowFooter(true);
                                mRecyclerViewMsg.setLoadMoreEnble(true);
                            }

                            // Hands the merged list to the adapter, which refreshes the whole
                            // view.
                            myMessageAdapter.setListDatas(mPushMsgCenterList);
                        }else if (pageIndex>1){
                            // An empty later page stops loading more and keeps the rows shown.
                            myMessageAdapter.setShowFooter(false);
                            mRecyclerViewMsg.setLoadMoreEnble(false);
                            myMessageAdapter.notifyDataSetChanged();
                        }else {
                            // An empty first page clears the list and shows the server message, or
                            // a default "no messages" text if the message is empty.
                            mRecyclerViewMsg.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(msg)){
                                initLoadFail(1,msg);
                                relLoadFail.setVisibility(View.VISIBLE);
                            }else {
                                initLoadFail(1, "您还未有新消息哦");
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                            if (mPushMsgCenterList!=null){
                                mPushMsgCenterList.clear();
                            }
                            myMessageAdapter.setShowFooter(false);
                            myMessageAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // A non-"0" code shows the server message in the error panel; rows already
                        // shown stay, only the footer is hidden.
                        initLoadFail(1,msg);
                        relLoadFail.setVisibility(View.VISIBLE);
                        myMessageAdapter.setShowFooter(false);
                    }
                }catch (Exception e){
                    // Steps back so that the next load-more asks for the same page again; the
                    // exception text is shown in the error panel.
                    if (pageIndex>1) {
                        pageIndex-=1;
                    }
                    initLoadFail(1, e.toString());
                    relLoadFail.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(String content) {
                // Same staleness check as processData, so a failure for an abandoned page neither
                // changes pageIndex nor shows an error.
                if (!requestedPage.equals(""+pageIndex)) {
                    return;
                }
                if (pageIndex>1) {
                    pageIndex-=1;
                }
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
                // Unlike the parse-error path, this uses the type-2 error panel with a fixed retry
                // text.
                initLoadFail(2, "加载失败，请重新加载！");
                relLoadFail.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * 加载更多时请求数据
     */
    private void loadMoredata() {
        // With pageCount 3, pageIndex 2 and no request pending, pageIndex becomes 3 and page 3 is
        // requested; once pageIndex reaches pageCount, or while pageCount is 0, the "please wait"
        // toast is shown instead.
        if (isLoading && pageIndex<pageCount) {
            pageIndex+=1;
            getPushMsgInfo(""+pageIndex,this.msgState);
            PromtTools.showToast(MsgJxActivity.this, "开始加载更多！");
            // Cleared only after the request is issued; the posted reset in either callback sets
            // it back.
            isLoading = false;
        }else {
            PromtTools.showToast(MsgJxActivity.this, "哎呀,正在加载更多，请稍等！");
        }
    }

    /**
     * 获取消息总数
     */
    private void getMsgToltal() {
        // Asks a second endpoint for the total, read and unread counts and derives pageCount from
        // the total; any error or failure is ignored and leaves pageCount unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("jgid",PreferenceUtils.getJgid());
        params.put("uid", PreferenceUtils.getXybh());
        String url = GlobalParameter.JxEmsUrl + "/pushsms/GetPushMsgCount?";
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code =  object.getString("code");
                    String msg = object.getString("message");
                    String data = object.getString("data");
                    if(code.equals("0")){
                        JSONObject objectdata=new JSONObject(data);
                        String totalCount = objectdata.getString("TotalCount");
                        String ydcount = objectdata.getString("YDCount");
                        String wdcount = objectdata.getString("WDCount");
                        if (!TextUtils.isEmpty(totalCount)){
                            // Rounds up via the remainder: 45 gives 45/20 = 2 plus 1 for remainder
                            // 5, so 3 pages.
                            int yushu=Integer.parseInt(totalCount)%20;
                            pageCount=Integer.parseInt(totalCount)/20;
                            if (yushu!=0){
                                pageCount++;
                            }
                        }

                    }
                }catch (Exception e){

                }
            }
            @Override
            public void onFailure(String content) {
            }
        });
    }

    /**
     * 全部标记已读的接口
     */
    private void serverreadMsgToltal() {
        // Sends a mark-all-read request for the current user; the response is only parsed, and
        // parse errors or failures are swallowed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("jgid",PreferenceUtils.getJgid());
        params.put("uid", PreferenceUtils.getXybh());
        String url = GlobalParameter.JxEmsUrl + "/smsapi/UpdatePushSmsZTAll?";
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    object.getString("code");
                    object.getString("message");
                }catch (Exception e){
                }
            }
            @Override
            public void onFailure(String content) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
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
        // Broadcasts a "msgHide" message through the default EventBus each time the screen stops,
        // before the push notifications are cleared.
        EventBusMsg busMsg = new EventBusMsg();
        busMsg.setMsg("msgHide");
        EventBus.getDefault().post(busMsg);
        //清空系统通知和推送消息
        JpushUtils.clearMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(PushJXMsgBean data, int position, int requset) {
    }
}
