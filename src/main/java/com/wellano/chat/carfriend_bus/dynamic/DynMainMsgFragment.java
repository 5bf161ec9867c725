/*
 * Shows a paged list of DynamicMsg items, loading each page through the inherited getMsgListAsy
 * and pushing the result to the adapter and the pull-down view. init loads page 1 once. onRefresh
 * and an Integer event of 0 reload page 1 and replace the list, while onMore requests the next
 * page and appends it. pageIndex and mDynMsgs are shared by all these paths. The EventBus
 * registration made in init is removed in onDestroy.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import android.util.Log;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.fragments.BaseMsgFragment;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.TimeRender;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynMainMsgFragment extends BaseMsgFragment {


    private String TAG;
    /**
     * One-based number of the page last asked for. Page-1 loads and events reset it to 1, and
     * onMore advances it.
     */
    private int pageIndex = 1;
    /**
     * The list handed to the adapter. Page-1 loads replace it outright, while onMore appends to it
     * in place.
     */
    protected List<DynamicMsg> mDynMsgs;
    private boolean theOne = true;

    @Override
    protected int getLayoutId() {
        TAG = this.getClass().getSimpleName();
        return R.layout.dynamic_main_fragment_lay;
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void init() {
        super.init();
        // Registration lets onEventMainThread receive Integer posts. It must stay paired with the
        // unregister in onDestroy, or the bus keeps a reference to this fragment after it is gone.
        EventBus.getDefault().register(this);
        String time = TimeRender.getDateTime();
        Logger.i(TAG,"首次从缓存中获取时间："+time);
        // Each callback ends with RefreshComplete so the pull-down view leaves its loading state
        // even when nothing arrives or the request fails.
        getMsgListAsy(false, pageIndex, 1, new MsgCallback() {
            @Override
            public void onSuccess(List<DynamicMsg> mDynamicMsg) {
                mDynMsgs = mDynamicMsg;
                getAdapter().notifyDataUpdate(mDynMsgs);
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }

            @Override
            public void onNoMsg() {
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }

            @Override
            public void onFailure(String errMsg) {
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Resetting here makes the next onMore ask for page 2.
        pageIndex = 1;
        getMsgListAsy(true, 1, 1, new MsgCallback() {
            @Override
            public void onSuccess(List<DynamicMsg> mDynamicMsg) {
                mDynMsgs = mDynamicMsg;
                getAdapter().notifyDataUpdate(mDynMsgs);
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }

            @Override
            public void onNoMsg() {
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }

            @Override
            public void onFailure(String errMsg) {
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }
        });
    }

    @Override
    public void onMore() {
        // Advanced before the request; an empty page leaves it advanced, a failed one rolls it back.
        pageIndex += 1;
        // The captured page lets a failure roll back only when no other call has moved pageIndex
        // meanwhile. For example, onMore sets it to 3 and then a refresh sets it to 1; the failure
        // of page 3 then leaves it at 1.
        final int requestedPage = pageIndex;
        getMsgListAsy(false, pageIndex, 1, new MsgCallback() {
            @Override
            public void onSuccess(List<DynamicMsg> mDynamicMsg) {
                // An empty success is handled like onNoMsg: the list stays unchanged and the view
                // is told there are no more pages.
                if (mDynamicMsg.size() == 0) {
                    Log.d(TAG, "最后一次得到的信息为0");
                    getPullDownView().RefreshComplete();    //刷新完成
                    getPullDownView().RefreshNomore();
                } else {
                    // This is null when no page-1 load has succeeded yet, so the first extra page
                    // becomes the whole list.
                    if (mDynMsgs == null) {
                        mDynMsgs = mDynamicMsg;
                    } else {
                        mDynMsgs.addAll(mDynamicMsg);
                    }
                    getAdapter().notifyDataUpdate(mDynMsgs);
                    getPullDownView().RefreshComplete();    //刷新完成
                    getPullDownView().notifyDidMore();
                }
            }

            @Override
            public void onNoMsg() {
                Log.d(TAG, "最后一次得到的信息为0");
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().RefreshNomore();
            }

            @Override
            public void onFailure(String errMsg) {
                if (pageIndex == requestedPage) {
                    pageIndex -= 1;
                }
                getPullDownView().RefreshComplete();    //刷新完成
                getPullDownView().notifyDidMore();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only position 0 reloads page 1. Any other value just resets pageIndex to 1 and keeps the
     * current list, so for position 2 the next onMore fetches page 2 again and appends it.
     */
    @Subscribe
    public void onEventMainThread(Integer position) {
        pageIndex = 1;
        if (position == 0) {
            getMsgListAsy(true, pageIndex, 1, new MsgCallback() {
                @Override
                public void onSuccess(List<DynamicMsg> mDynamicMsg) {
                    mDynMsgs = mDynamicMsg;
                    getAdapter().notifyDataUpdate(mDynMsgs);
                    getPullDownView().RefreshComplete();    //刷新完成
                    getPullDownView().notifyDidMore();
                }

                @Override
                public void onNoMsg() {
                    getPullDownView().RefreshComplete();    //刷新完成
                    getPullDownView().notifyDidMore();
                }

                @Override
                public void onFailure(String errMsg) {
                    getPullDownView().RefreshComplete();    //刷新完成
                    getPullDownView().notifyDidMore();
                }
            });
        }
    }
}
