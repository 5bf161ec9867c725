/*
 * Shows a paged list of push messages in a swipe-to-refresh RecyclerView, fetching 20 rows per
 * request from the server. init reads the category id and title from the launching Intent, posts a
 * request to the state endpoint, attaches an MsgXCAdapter and requests page 1. Pull-to-refresh
 * restarts at page 1, and reaching the end of the list calls loadMoredata for the next page. Both
 * request callbacks share pageIndex, pageCount, isLoading and loadMoreFailed to decide whether a
 * reply still applies, whether more pages exist and whether the next load-more call advances or
 * retries. On stop it posts a msgHide event and calls JpushUtils.clearMsg.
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
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.push.bean.PushXCBean;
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

public class MsgStudyWarnActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MsgXCAdapter.RecyclerViewItemClick {
	private String TAG = "MsgStudyWarnActivity";
	private LinearLayoutManager mLayoutManager;
	private MsgXCAdapter myMessageAdapter;
	private AutoLoadRecyclerView mRecyclerViewMsg;
	private List<PushXCBean> mPushMsgCenterList;
	private SwipeRefreshLayout mSwipeRefrssh;
	/**
	 * The page last requested, starting at 1; it is set back to 1 on refresh and advanced only in
	 * loadMoredata.
	 */
	private int pageIndex = 1;
	/**
	 * Holds the server's Total value from the last successful reply; it stays 0 until then, which
	 * keeps loadMoredata from asking for page 2.
	 */
	private int pageCount = 0;
	private boolean isLoading = true;
	/**
	 * Set when a request for a page above 1 fails, so the next load-more call asks for the same
	 * page again instead of skipping it; it is cleared at the start of each request.
	 */
	private boolean loadMoreFailed = false;
	private String msgState = "";
	private String mMsgId;
	private String mTitle;

	@Override
	protected int getLayoutId()
	{
		return R.layout.push_massage_center_layout;
	}
	@Override
	protected void findViews()
	{
		mSwipeRefrssh = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
		mSwipeRefrssh.setOnRefreshListener(this);
		mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
		mRecyclerViewMsg = (AutoLoadRecyclerView) this.findViewById(R.id.recycler_view);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerViewMsg.setHasFixedSize(true);
		mRecyclerViewMsg.setLayoutManager(mLayoutManager);
		mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
		mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
		//加载更多的监听
		mRecyclerViewMsg.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
			@Override
			public void loadMore() {
				loadMoredata();
			}
		});
		// Posted so the spinner is turned on once the layout is attached; it stays on until a
		// reply or a failure turns it off.
		mSwipeRefrssh.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefrssh.setRefreshing(true);
			}
		});
	}
	@Override
	protected void init()
	{
		Intent intent = getIntent();
		if(intent != null) {
			mMsgId =  intent.getStringExtra("MsgClassifyId");
			mTitle =  intent.getStringExtra("MsgClassifyName");
		}
		serverreadMsgToltal();
		setTitle(mTitle);
		// mPushMsgCenterList is still null here; the adapter counts a null list as empty, and the
		// list is first assigned from a successful reply.
		myMessageAdapter =	new MsgXCAdapter(this,mPushMsgCenterList);
		myMessageAdapter.setViewItemClick(this);
		myMessageAdapter.setShowFooter(false);
		mRecyclerViewMsg.setAdapter(myMessageAdapter);
		getPushMsgInfo(pageIndex +"",msgState);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			default:
				break;
		}
	}
	@Override
	public void onRefresh()
	{
		// Setting pageIndex to 1 makes this request page 1, so its reply replaces the list instead
		// of appending to it.
		pageIndex = 1;;
		getPushMsgInfo(pageIndex +"","0");
	}
	@Override
	protected void reLoad() {
		// Requests pageIndex again, so a page that failed is retried at the same number rather
		// than from page 1.
		mSwipeRefrssh.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefrssh.setRefreshing(true);
			}
		});
		getPushMsgInfo(pageIndex +"",msgState);
	}
	/**
	 * 获取推送的消息
	 * @param pagendex
	 */
	private void getPushMsgInfo(String pagendex,String state) {
		// Captured per request so each callback knows which page it answers even after pageIndex
		// has moved on.
		final int requestPage = Integer.parseInt(pagendex);
		loadMoreFailed = false;
		if(relLoadFail!=null) {
			relLoadFail.setVisibility(View.GONE);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", pagendex);
		params.put("pageSize", "20");
		params.put("xybh", PreferenceUtils.getXybh());
		params.put("jgid", PreferenceUtils.getJgid());
		String url = GlobalParameter.httpxcbUrl + "/api/Push/GetPushJXMSGList?";
		AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				List<PushXCBean> jsonBean = null;
				// A later page requested before a refresh restarted from page 1 is ignored.
				if (requestPage > pageIndex) {
					return;
				}
				// Every reply that is not dropped turns the spinner off and marks the list ready
				// for another load-more call, whatever the parsing below finds.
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
					String code  = object.getString("code");
					String msg  = object.getString("message");
					String data  = object.getString("data");
					if (code.equals("0")) {
						if (!TextUtils.isEmpty(data)) {
							JSONObject objectdata = new JSONObject(data);
							String totalCount = objectdata.getString("Total");
							pageCount = Integer.parseInt(totalCount);
							String Result = objectdata.getString("Result");
							if (Result != null) {
								jsonBean = GsonUtils.fromOnlyJsonList(Result, PushXCBean.class);
							}
						}
						if (jsonBean != null && jsonBean.size() > 0) {
							if (requestPage == 1) {
								if (mPushMsgCenterList != null) {
									mPushMsgCenterList.clear();
								}
								mPushMsgCenterList = jsonBean;
							} else {
								mPushMsgCenterList.addAll(jsonBean);
							}
							// Example with Total 3: pages 1 and 2 keep the footer and load-more
							// on, and page 3 equals pageCount and turns both off, as does a Total
							// of 0 or 1.
							if (pageCount == 0 || requestPage == pageCount || pageCount <= 1) {
								myMessageAdapter.setShowFooter(false);
								mRecyclerViewMsg.setLoadMoreEnble(false);
							} else {
								myMessageAdapter.setShowFooter(true);
								mRecyclerViewMsg.setLoadMoreEnble(true);
							}
							myMessageAdapter.setListDatas(mPushMsgCenterList);
						} else if (requestPage > 1) {
							// An empty later page ends loading more and keeps the rows already shown.
							myMessageAdapter.setShowFooter(false);
							mRecyclerViewMsg.setLoadMoreEnble(false);
							myMessageAdapter.notifyDataSetChanged();
						} else {
							// An empty first page clears any rows already shown and shows the
							// load-fail view, using the server message if there is one or a fixed
							// prompt otherwise.
							if(TextUtils.isEmpty(msg)) {
								initLoadFail(2,"没有获取消息信息，请重新加载！");
								relLoadFail.setVisibility(View.VISIBLE);
							} else {
								initLoadFail(1,msg);
								relLoadFail.setVisibility(View.VISIBLE);
							}
							if (mPushMsgCenterList != null) {
								mPushMsgCenterList.clear();
							}
							myMessageAdapter.setShowFooter(false);
							myMessageAdapter.notifyDataSetChanged();
						}

					}else {
						// A non-zero code shows the server message in the load-fail view and
						// leaves the current rows in place.
						initLoadFail(1,msg);
						relLoadFail.setVisibility(View.VISIBLE);
						myMessageAdapter.setShowFooter(false);
					}

				} catch (Exception e){
					// Any parse error ends here with the exception text shown, such as a missing
					// code, message or data key, or a Total that is not a number.
					initLoadFail(1,e.toString());
					relLoadFail.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String content) {
			if (requestPage > pageIndex) {
				return;
			}
			// Only a failed later page sets this, so the next load-more call retries that page; a
			// failed page 1 leaves it false.
			loadMoreFailed = requestPage > 1;
			mSwipeRefrssh.post(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					mSwipeRefrssh.setRefreshing(false);
					mRecyclerViewMsg.loadFinish(false);
				}
			});
				initLoadFail(2,"加载失败，请重新加载！");
				relLoadFail.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 加载更多
	 */
	private void loadMoredata() {
		// isLoading is true only when no page request is in flight. It is cleared here after
		// issuing one and set again in both callbacks. More pages are requested only while
		// pageIndex < pageCount, or to retry a page whose request failed.
		if (isLoading && (loadMoreFailed || pageIndex < pageCount)) {
			// pageIndex was already advanced before the request that failed, so a retry reuses it
			// as it is.
			if (!loadMoreFailed) {
				pageIndex++;
			}
			getPushMsgInfo(pageIndex + "",msgState);
			PromtTools.showToast(this,"开始加载更多！");
			// Cleared after the request is issued, so further end-of-list calls show the wait
			// toast until a callback sets it again.
			isLoading = false;
		} else {
			PromtTools.showToast(this, "哎呀,正在加载更多，请稍等！");
		}
	}

	/**
	 * Posts jgid and xybh to the SetPushJXMSGStateALL endpoint once per init, before page 1 is
	 * requested; nothing on screen depends on its reply.
	 */
	private void serverreadMsgToltal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("jgid", PreferenceUtils.getJgid());
		params.put("xybh", PreferenceUtils.getXybh());
		String url = GlobalParameter.httpxcbUrl + "/api/Push/SetPushJXMSGStateALL?";
		AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				try {
					JSONObject object = new JSONObject(content);
					String code  = object.getString("code");
					String msg  = object.getString("message");
					if(code.equals("0")) {
					}
				} catch (Exception e){
				}
			}

			@Override
			public void onFailure(String content) {
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
       // 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		MobclickAgent.onPause(this);
		// Components subscribed to EventBusMsg receive the msgHide text each time this screen
		// stops.
		EventBusMsg busMsg = new EventBusMsg();
		busMsg.setMsg("msgHide");
		EventBus.getDefault().post(busMsg);
		JpushUtils.clearMsg();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(PushXCBean data, int position, int requset) {

	}
}
