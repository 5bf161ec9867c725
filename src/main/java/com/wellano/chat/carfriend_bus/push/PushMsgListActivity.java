/*
 * Shows the stored push notices for the current account in a pull-to-refresh list, and lets the
 * user open or delete one. init and onRefresh both load notices from PushDao into the shared
 * noticeList field, keyed by BCGlobalParams.xxzh or by the fixed key "888" when that is empty. The
 * inner adapter reads noticeList on every call. A tap marks an unread notice read in memory, asks
 * the server to update its status and opens ShowPushMessgeActivity with the notice id. A long
 * press asks for confirmation and then deletes the notice from the database and the list.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.PushNotice;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgListActivity extends BaseFragmentActivity implements PullDownView.OnPullDownListener{
    private static final String TAG = "pushmsgs";
    /**
     * Shared by the adapter, the click handlers and onRefresh; it stays null until init runs, and
     * onRefresh replaces it with a new list rather than editing it.
     */
    private List<PushNotice> noticeList;
    private PullDownView pullDownView;
    private ListView listview;
    private ListAdapter adapter;
    private PushDao dao;

    @Override
    protected int getLayoutId() {
        return R.layout.push_msg_list_layout;
    }

    @Override
    protected void findViews() {
        pullDownView = (PullDownView) findViewById(R.id.pullDownView);
        listview = pullDownView.getListView();
        listview.setDividerHeight(0); //清空item分割线
        // The footer is hidden and onMore is empty, so the list only reloads on a pull down and
        // never pages.
        pullDownView.setHideFooter();
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    protected void init() {
        setTitle("消息中心");
        dao = new PushDao(getApplicationContext());
        // An empty account key falls back to the fixed key; onRefresh repeats this same choice, so
        // both loads show the same account's notices.
        if (!TextUtils.isEmpty(BCGlobalParams.xxzh)){
            noticeList = dao.getAllNotice(BCGlobalParams.xxzh,true);
        }else {
            noticeList = dao.getAllNotice("888",true);
        }
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(TAG, "OnItemClick list size:" + noticeList.size());
                Logger.i(TAG, "OnItemClick  position:" + position);
                try{
                    Log.d("showpush", "click"+position);
                    // The click position is treated as one past the list index, so position 1 maps
                    // to element 0; a position of 0 would ask for index -1, throw, and be caught
                    // below.
                    PushNotice notice = noticeList.get(position -1);
                    Log.e(TAG, "onItemClick: "+notice.toString());
                    // Both read checks run before setReaded, so an unread notice still triggers
                    // the server update; setting the flag first would skip it.
                    if (!noticeList.get(position -1).isReaded()){
                        //保存该消息已读，更新服务器
                        updateMsgStatus(notice.getId());

                    }
                    if (!notice.isReaded()) {
                        //更新s显示状态
                        noticeList.get(position -1).setReaded(1);
                    }
                    MobclickAgent.onEvent(mContext,"查看信息");
                    // Redraws the row as read straight away, although the database flag waits for
                    // the server reply.
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(PushMsgListActivity.this, ShowPushMessgeActivity.class);
                    // ShowPushMessgeActivity looks the notice up in the database by this id.
                    intent.putExtra("id", notice.getId());
                    Log.e(TAG, "onItemClick: "+notice.getId());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Converted to a list index the same way as a tap; returning true consumes the
                // long press so the tap listener does not also fire.
                confirmDeleteMsg(position - 1);


                return true;
            }
        });

    }

    /**
     * Takes a noticeList index. The row is removed from memory only when PushDao reports the
     * delete succeeded, so the list and database stay in step.
     */
    public void confirmDeleteMsg(final int position) {
        final AppTipDialog d = new AppTipDialog(PushMsgListActivity.this, "删除信息", "你确定要删该信息？");
        d.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {
                PushNotice pushNotice = noticeList.get(position);
                boolean b = dao.deleteNotice(pushNotice.getId());
                if (b) {
                    noticeList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancle() {
            }
        });
        d.show();
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero while noticeList is still null.
            return noticeList != null ? noticeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // A row is inflated and its views cached in a HolderView tag only when there is no
            // recycled view; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.msg_item, null);
                holderView = new HolderView();
                holderView.titleTv = (TextView) convertView.findViewById(R.id.msg_item_tv_title);
                holderView.contentTv = (TextView) convertView.findViewById(R.id.msg_item_tv);
                holderView.isDuTv = (TextView) convertView.findViewById(R.id.msg_item_tv_du);
                holderView.duImg = (ImageView) convertView.findViewById(R.id.msg_item_img);
                convertView.setTag(holderView);
            }
            else {
                holderView = (HolderView) convertView.getTag();
            }

            // Only a read value of exactly 1 shows the read icon; a value of 2 becomes the string
            // "2", fails the match and shows unread, as do 0 and negative values.
            if (noticeList.get(position).getReaded() > 0) {
                if ("1".equals("" + noticeList.get(position).getReaded())) {
                    holderView.duImg.setImageResource(R.drawable.msg_yidu);
                    holderView.isDuTv.setText("已读");
                }
                else {
                    holderView.duImg.setImageResource(R.drawable.msg_weidu);
                    holderView.isDuTv.setText("未读");
                }
            } else {
                holderView.duImg.setImageResource(R.drawable.msg_weidu);
                holderView.isDuTv.setText("未读");
            }
            holderView.titleTv.setText(noticeList.get(position).getTitle());
            holderView.contentTv.setText(noticeList.get(position).getContent());
            // This runs after the read-state text, so isDuTv ends up showing the notice time and
            // only the icon marks read or unread.
            holderView.isDuTv.setText(noticeList.get(position).getTime());
            return convertView;
        }

        /**
         * Caches one row's views so recycled rows skip findViewById.
         */
        class HolderView{
            TextView titleTv,isDuTv,contentTv;
            ImageView duImg;
        }

    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(BCGlobalParams.xxzh)){
            noticeList = dao.getAllNotice(BCGlobalParams.xxzh,true);
        }else {
            noticeList = dao.getAllNotice("888",true);
        }
        adapter.notifyDataSetChanged();
        pullDownView.RefreshComplete();
    }

    @Override
    public void onMore() {

    }

    private void updateMsgStatus(final String msgid) {
        String url;
        // The build flag picks between two hosts serving the same endpoint.
        if (GlobalParameter.isDebug){
            url = "http://203.0.113.10:19005/API/UpdatePushSmsZT";
        }else {
            url = "http://203.0.113.20:9005/API/UpdatePushSmsZT";
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("msgId",msgid);
        // Runs asynchronously. The local read flag is set only when the reply's code is "0". A
        // failed request or unparseable reply leaves the database unread even though the row
        // already shows read.
        AsyRequestData.get(url, params, getApplicationContext(), new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        Log.d(TAG, "更新状态成功");
                        dao.setNoticeReaded(msgid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }
}
