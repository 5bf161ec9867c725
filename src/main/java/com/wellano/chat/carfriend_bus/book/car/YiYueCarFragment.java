/*
 * Shows the booking records for one training type as a paged list with pull-to-refresh, load-more
 * and a cancel action. onCreateView inflates the layout once, reads the "trainType" argument and
 * calls lazyLoad. lazyLoad builds the views and, after a 500 ms delay, asks sendYiYueList for the
 * current page. sendYiYueList parses the reply into the shared yiyueLists and works out pageCount.
 * loadMoredata and onRefresh move pageIndex under the isLoading gate. A cancel tap goes from
 * onQXClick through a confirmation dialog to cancleBook, which reloads page 1.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.chat.carfriend_bus.BaseCarAppliction;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.fragments.StatedFragment;
import com.wellano.chat.carfriend_bus.book.adapter.YiYueCarAdapter;
import com.wellano.chat.carfriend_bus.book.bean.YiYueJiluInfo;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.wellano.chat.carfriend_bus.view.AutoLoadRecyclerView;
import com.wellano.chat.carfriend_bus.view.DoubleButtonDialog;
import com.wellano.chat.carfriend_bus.view.NoAlphaItemAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYueCarFragment extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener,
        YiYueCarAdapter.OnQXItemClick {
    /**
     * Sent to the server as "xllx" and passed to the adapter; stays empty when the fragment has no
     * arguments.
     */
    private String trainType = "";
    /**
     * A response for page 1 replaces the list, and any later page is appended to it.
     */
    private int pageIndex = 1;//约车记录页码
    /**
     * Used both as the request size and as the divisor when pageCount is derived from the server's
     * Total.
     */
    private int pageSize = 100;//约车记录条数
    /**
     * Stays 0 until a response carries a Total, so loadMoredata does nothing before the first
     * successful load.
     */
    private int pageCount; //页面总数
    /**
     * Gates paging. loadMoredata clears it before sending a page request, and it is set back on
     * any response or on failure. Refresh is ignored while it is false.
     */
    private boolean isLoading = true;

    private Activity mActivity;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    private AutoLoadRecyclerView mRecyclerView;
    private YiYueCarAdapter mYiYueCarAdapter;
    private SwipeRefreshLayout mSwipeRefrssh;
    private List<YiYueJiluInfo> yiyueLists;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    /**
     * isPrepared is set once the view exists. mHasLoadedOnce is set only after a non-empty page
     * arrives, so until then each lazyLoad that passes the guard rebuilds the views and requests
     * again.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, argument reading and the first lazyLoad
        // happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yiyue_child_layout, null);
            if (getArguments() != null) {
                trainType = getArguments().getString("trainType");
            }
            isPrepared = true;
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        Log.e("classifyId", "====" + trainType);
        return rootView;
    }

    // 懒加载--请求网络数据
    @Override
    protected void lazyLoad() {
        // Loads only when the view is inflated, the fragment is visible and no records have been
        // shown yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // The views must exist before the request, because sendYiYueList touches the refresh
        // layout and adapter.
        initView();
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
        // The Timer runs its task once on a background thread. Cancelling it ends that thread, and
        // the result is handed to the UI thread because the request code updates views.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Activity activity = getActivity();
                // The fragment may be detached when the delay ends, so in that case nothing is
                // requested.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendYiYueList("" + pageIndex);
                    }
                });
            }
        }, 500);
    }

    /**
     * 懒加载-- 不可见时回调此方法
     */
    @Override
    protected void onInvisible() {
        super.onVisible();
        // onInvisible can arrive before initView has created the refresh layout.
        if (mSwipeRefrssh != null) {
            mSwipeRefrssh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefrssh.setRefreshing(false);
                }
            });
        }
    }

    private void initView() {
        mSwipeRefrssh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());

        // The list survives repeated initView calls, so a rebuilt adapter still gets the records
        // already loaded.
        if (yiyueLists == null) {
            yiyueLists = new ArrayList<>();
        }

        mYiYueCarAdapter = new YiYueCarAdapter(getActivity(), yiyueLists, trainType);
        mYiYueCarAdapter.setQXItemClick(this);
        // The footer stays hidden until a response shows that more pages exist.
        mYiYueCarAdapter.setShowFooter(false);
        mRecyclerView.setAdapter(mYiYueCarAdapter);
        mRecyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        // Scrolling to the end calls loadMoredata, which requests the next page only under its own
        // guards.
        mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
    }


    /**
     * 请求约车记录数据
     */
    private void sendYiYueList(String pagendex) {
        //获取约车记录的数据
        if (!DeviceUtils.isNetWorkAvailable(BaseCarAppliction.context)) {
            // Without a network the fragment stops the spinner and shows the type-2 failure view.
            // It keeps the current list, hides the footer and reopens the isLoading gate so a
            // retry can go through.
            mSwipeRefrssh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefrssh.setRefreshing(false);
                }
            });
            if (pageIndex == 0 && yiyueLists.size() > 0) {
                yiyueLists.clear();
            }
            isLoading = true;
            initFailView(rootView, 2,"网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            //设置没有更多
            mYiYueCarAdapter.setShowFooter(false);
            //更新列表
            mYiYueCarAdapter.setListDatas(yiyueLists);
            mYiYueCarAdapter.notifyDataSetChanged();
        } else {
            // A failure view from an earlier attempt is hidden before a new request is sent.
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            final Map<String, String> params = new HashMap<>();
            params.put("pageIndex", pagendex);
            params.put("pageSize", "" + pageSize);
            params.put("xybh", PreferenceUtils.getXybh());
            params.put("xllx", trainType);
            // The server takes the page, the page size, the value from PreferenceUtils.getXybh()
            // and the training type as query parameters.
            AsyRequestData.get(PreferenceUtils.getBookUrl() + "/KM2/GetXyXlDetails?", params, mActivity, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    // Every reply reopens the gate and ends the spinner and the load-more state,
                    // whether or not it parses.
                    isLoading = true;
                    mSwipeRefrssh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefrssh.setRefreshing(false);
                            mRecyclerView.loadFinish(false);
                        }
                    });
                    // The reply needs "code", "message" and "data". On success "data" is itself
                    // JSON holding "Result" (the record list) and "Total". A missing key throws
                    // JSONException.
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String datajson = jsonObject.getString("data");
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("message");
                        String datalist = null;
                        String totalCount = null;
                        // Code "0" is success, "111" opens the verification dialog, and any other
                        // code shows the server message in the failure view.
                        if (code.equals("0")) {
                            if (!TextUtils.isEmpty(datajson)) {
                                JSONObject jsonObject2 = new JSONObject(datajson);
                                datalist = jsonObject2.getString("Result");
                                totalCount = jsonObject2.getString("Total");
                            }
                            List<YiYueJiluInfo> yiYueJiluInfos = GsonUtils.fromOnlyJsonList(datalist, YiYueJiluInfo.class);
                            // A null or empty list falls to the no-records branch. A later page
                            // that comes back empty also hides the whole list there.
                            if (yiYueJiluInfos != null && yiYueJiluInfos.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                if (pageIndex == 1) {
                                    if (yiyueLists != null) {
                                        yiyueLists.clear();
                                    }
                                    yiyueLists.addAll(yiYueJiluInfos);
                                } else {
                                    yiyueLists.addAll(yiYueJiluInfos);
                                }
                                if (!TextUtils.isEmpty(totalCount)) {
                                    // pageCount is the ceiling of Total / pageSize. For example,
                                    // Total 250 gives 250 % 100 = 50 and 250 / 100 = 2, so
                                    // pageCount is 3. Total 100 gives pageCount 1.
                                    int yushu = Integer.parseInt(totalCount) % pageSize;
                                    pageCount = Integer.parseInt(totalCount) / pageSize;
                                    if (yushu != 0) {
                                        pageCount = pageCount + 1;
                                    }
                                    // More pages are offered only when pageCount is above 1 and
                                    // the page just loaded is not the last one. With pageCount 3,
                                    // pages 1 and 2 enable load-more and page 3 turns it off.
                                    if (pageCount != 0 && pageIndex != pageCount && pageCount > 1) {
                                        mRecyclerView.setLoadMoreEnble(true);
                                        mYiYueCarAdapter.setShowFooter(true);
                                    } else {
                                        mRecyclerView.setLoadMoreEnble(false);
                                        mYiYueCarAdapter.setShowFooter(false);
                                    }
                                }
                                //更新列表
                                mYiYueCarAdapter.setListDatas(yiyueLists);
                                // This is the only place that marks data as loaded, which stops
                                // later lazyLoad calls.
                                mHasLoadedOnce = true;
                                isLoading = true;
                            } else {//显示没有约车记录
                                //显示请求失败的View
                                initFailView(rootView,1,"暂无约车记录");
                                mRecyclerView.setVisibility(View.GONE);
                                if (relLoadFail != null) {
                                    relLoadFail.setVisibility(View.VISIBLE);
                                }
                                mRecyclerView.loadFinish(false);
                            }
                        } else if ("111".equals(code)) {
                            // This branch leaves the list and the failure view as they are and
                            // only shows the verification dialog.
                            showVerify(msg);
                        } else {
                            initFailView(rootView,1,msg);
                            mRecyclerView.setVisibility(View.GONE);
                            if (relLoadFail != null) {
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                            mRecyclerView.loadFinish(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Bad JSON or a missing key ends here with the generic network-error text.
                        // The spinner was already stopped above.
                        initFailView(rootView, 1, mActivity.getString(R.string.net_error));
                        if (relLoadFail != null) {
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(String content) {
                    // Reopens paging so a retry is possible. A failed later page is requested
                    // again on the next load-more.
                    isLoading = true;
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    initFailView(rootView, 1, content);
                    if (relLoadFail != null) {
                        relLoadFail.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefrssh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefrssh.setRefreshing(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载更多
     */
    private void loadMoredata() {
        // Requests at most one page at a time and never past pageCount. For example, with
        // pageIndex 1 and pageCount 3 the call moves to page 2 and closes the gate until the
        // reply.
        if (isLoading && pageIndex < pageCount) {   //能否加载更多
            pageIndex++;
            isLoading = false;
            //加载数据
            sendYiYueList("" + pageIndex);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 防错处理
        try {
            // The cached view is detached so that a later onCreateView can attach it again. The
            // catch covers a view that has no parent, where getParent() returns null.
            if (rootView != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            // Going back to page 1 makes the reply replace the whole list instead of appending to
            // it.
            pageIndex = 1;
            sendYiYueList("" + pageIndex);
        }

    }

    /**
     * Kept as a field so the dialog's own callbacks can reach it.
     */
    AppVertifyDialog verifyDialog;

    /**
     * 取消预约   133
     */
    @Override
    public void onQXClick(YiYueJiluInfo yueJiluInfo, int position, int requset) {
        // Only request code 133 on a record whose status is "1" starts a cancellation, and other
        // taps are ignored. The dialog shows the raw booking date, while the request parameter
        // uses it reformatted as yyyy年MM月dd日.
        if (requset == 133 && yueJiluInfo.getXlzt().equals("1")) {//取消预约
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date trainDate = new Date(yueJiluInfo.getYyrq());
            String bookingDay_new = sdf.format(trainDate);
            String time1 = yueJiluInfo.getXnsdName();
            String tipContent = "场内编号:" + yueJiluInfo.getCnbh() + "\n日期:" + yueJiluInfo.getYyrq() + "\n 时段:" + time1 + "  ";
            // The cancel parameter joins account, vehicle number, formatted date and time-slot
            // code with dots, and it ends with a trailing dot.
            final String mparams = PreferenceUtils.getXxzh() + "." + yueJiluInfo.getJlcbh() + "." + bookingDay_new + "." + yueJiluInfo.getXnsd() + ".";
            showCancelDialog(tipContent,mparams);
        }
    }

    /**
     * Builds the dialog with its cancel button hidden, so the confirm action that submits the code
     * is the only button shown.
     */
    protected void showVerify(String message) {
        //显示验证码
        verifyDialog = new AppVertifyDialog(getActivity());
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
                    @Override
                    public void verifySuccess() {
                    }

                    @Override
                    public void verifyFailed() {

                    }
                });
            }

            @Override
            public void onCancle() {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.hideCancleBtn();
        verifyDialog.show();
    }
    private void showCancelDialog(String tipContent, final String mparams) {
        // The right button confirms the cancellation and the left button only closes the dialog.
        final DoubleButtonDialog tipDialog=DoubleButtonDialog.getInstance(getActivity());
        tipDialog.setOkRight("确定要取消").setTitle("取消提醒").setOkLeft("先不取消了").setMessage(tipContent);
        tipDialog.setOnLeftClickListener(new DoubleButtonDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setOnRightClickListener(new DoubleButtonDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The request starts before the dialog closes, and its result arrives later
                // through the callback.
                cancleBook(mparams);
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 取消预约
     */
    private void cancleBook(String mparams) {
        // A reply is read as success only when "code" is "0". Otherwise the server message is
        // shown, and an unparsable reply shows the network-error text.
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClyyDelete?";
        Map<String, String> params = new HashMap<>();
        params.put("params", mparams);
        params.put("xxzh", PreferenceUtils.getXxzh());
        AsyRequestData.get(url, params, mActivity, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject dataObj = new JSONObject(content);
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    if ("0".equals(code)) {
                        PromtTools.showToast(getActivity(), "取消成功");
                        // Reloads from page 1, then posts the string "yiyuequxiao"
                        // to EventBus subscribers of String events.
                        pageIndex = 1;
                        sendYiYueList("" + pageIndex);
                        EventBus.getDefault().post("yiyuequxiao");
                    } else {
                        PromtTools.showToast(getActivity(), message);
                    }
                } catch (Exception e) {
                    PromtTools.showToast(getActivity(), R.string.net_error);
                }
            }

            @Override
            public void onFailure(String content) {
                // On a transport failure the list is not reloaded, and only the failure text is
                // shown.
                PromtTools.showToast(getActivity(), content);
            }
        });
    }
}
