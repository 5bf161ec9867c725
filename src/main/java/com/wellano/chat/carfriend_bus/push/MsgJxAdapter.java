/*
 * RecyclerView adapter for the message rows, with an optional footer row after them. mShowFooter
 * adds one to the item count and turns the last position into the footer type, and setShowFooter
 * also updates the progress bar and text of the latest footer holder. Each row binds title,
 * indented content and creation date, and tapping it passes the bean, its position and the code
 * 200 to the registered RecyclerViewItemClick. A null data list is counted as empty.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.push.bean.PushJXMsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 消息中心：适配器
 *
 */
public class MsgJxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1; // 加载更多的布局

    /**
     * Changing this changes getItemCount, so callers follow setShowFooter with setListDatas or
     * notifyDataSetChanged to refresh the view.
     */
    private boolean mShowFooter = true; //是否显示加载更多布局

    private Context mContext;
    private List<PushJXMsgBean> mData;
    public RecyclerViewItemClick mViewItemClick;
    public void setViewItemClick(RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }
    /**
     * Built once in the constructor: one placeholder image for loading, empty URI and failure, no
     * disc cache, RGB_565 bitmaps.
     */
    DisplayImageOptions options;
    public MsgJxAdapter(Context context, List<PushJXMsgBean> data) {
        this.mContext = context;
        this.mData = data;
        initoptions();
    }
    private void initoptions() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_msg_defaulbg).showImageForEmptyUri(R.drawable.img_msg_defaulbg).showImageOnFail(R.drawable.img_msg_defaulbg).cacheOnDisc(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list reference, so rows the activity appends to that list show up on the
     * next notify.
     */
    public void setListDatas(List<PushJXMsgBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    public void setShowFooter(boolean showFooter) {
        // Before the footer is first created there is no holder to update, so only the flag
        // changes.
        if (footerViewHolder!=null){
            if (showFooter){
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            }else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }
        mShowFooter = showFooter;
    }
    @Override
    public int getItemViewType(int position) {
        // With 5 rows and the footer on, the count is 6 and position 5 is the footer; with the
        // footer off every position is a row.
        if (mShowFooter && ((position + 1) == getItemCount())) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }
    FooterViewHolder footerViewHolder;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_jxmsg_list_item, parent, false);
             holder = new ItemViewHolder(v);
        } else {
            // Inflated without a parent, so full-width layout params are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
             // Remembers the most recent footer holder so setShowFooter can change its progress
             // bar and text later.
             footerViewHolder=new FooterViewHolder(view);
            holder = footerViewHolder;
        }
        return holder;
    }

    private void setDatas(ItemViewHolder holder,PushJXMsgBean msgInfo) {
        // Four leading tabs indent the first line of the content.
        holder.tvMsgContent.setText("\t\t\t\t"+msgInfo.CONTENT);
        holder.tvCreateTime.setText(msgInfo.CREATEDATE);
        holder.tvMsgTitle.setText(msgInfo.TITLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders fail the instanceof check and get no binding; the click handler uses the
        // position captured at bind time.
        if (mData != null && holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).relItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position),position,200);
                    }
                }
            });
            setDatas((ItemViewHolder)holder,mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One slot for the footer when shown, plus one per row: 20 rows with the footer give 21.
        int begin = mShowFooter ? 1 : 0;
        if (mData != null) {
           begin += mData.size();
        }
        return begin;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgContent;
        TextView tvCreateTime;
        RelativeLayout relItemParent;
        public ItemViewHolder(View v) {
            super(v);
            tvMsgTitle= (TextView) itemView.findViewById(R.id.tv_jxmsg_title);
            tvMsgContent= (TextView) itemView.findViewById(R.id.tv_jxmsg_content);
            tvCreateTime= (TextView) itemView.findViewById(R.id.tv_jxmsg_time);
            relItemParent= (RelativeLayout) itemView.findViewById(R.id.rel_push_msg_item_parent);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;
        public FooterViewHolder(View view ) {
            super(view);
            progressBarLoad=(ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad=(TextView)itemView.findViewById(R.id.more_data_msg);
        }
    }



    /**
     * Implemented by the activity; the last argument is the request code, 200 for row taps.
     */
    public interface RecyclerViewItemClick {
        void onItemClick(PushJXMsgBean data, int position, int requset);
    }



}
