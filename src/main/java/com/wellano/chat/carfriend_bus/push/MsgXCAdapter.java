/*
 * Binds push messages into RecyclerView rows, with an optional footer row that shows either
 * loading progress or an end-of-list text. The list reference is shared with the caller through
 * the constructor and setListDatas, and setShowFooter turns the footer on or off. getItemCount and
 * getItemViewType both read that flag, so when the footer is shown it is always the last position.
 * Row clicks are passed to the registered RecyclerViewItemClick with the tapped bean, its position
 * and a request code.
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
import com.wellano.chat.carfriend_bus.push.bean.PushXCBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MsgXCAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PushXCBean> mData;
    /**
     * When true, getItemCount adds one position at the end for the footer.
     */
    private boolean mShowFooter = true;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public RecyclerViewItemClick mViewItemClick;
    FooterViewHolder footerViewHolder;
    DisplayImageOptions options;

    public MsgXCAdapter(Context context, List<PushXCBean> data) {
        super();
        this.mContext = context;
        this.mData = data;
        initoptions();
    }

    public void setViewItemClick(RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }

    private void initoptions() {
        // Built once in the constructor: the same placeholder drawable for loading, empty and
        // failed images, no disk cache and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_msg_defaulbg)
                .showImageForEmptyUri(R.drawable.img_msg_defaulbg).showImageOnFail(R.drawable.img_msg_defaulbg)
                .cacheOnDisc(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setListDatas(List<PushXCBean> data) {
        // Replaces the reference rather than copying the contents, then redraws every row.
        this.mData = data;
        notifyDataSetChanged();
    }
    /**
     * 在 getItemCount 方法中，我们补上了 footer view 这一项
     */
    @Override
    public int getItemViewType(int position) {
        // Example: 20 beans with the footer on give a count of 21, so position 20 is the footer
        // and 0 to 19 are rows; with the footer off every position is a row.
        if (!mShowFooter) {
            return TYPE_ITEM;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_jxmsg_list_item, parent, false);
            holder = new ItemViewHolder(v);
        } else {
            // Inflated without a parent, so the root's layout parameters from XML are not kept,
            // and full width with wrapped height is set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the most recently created footer holder is kept, and setShowFooter updates it
            // directly.
            footerViewHolder = new FooterViewHolder(view);
            holder = footerViewHolder;
        }
        return holder;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgContent;
        TextView tvCreateTime;
        RelativeLayout  relItemParent;
        public ItemViewHolder(View v) {
            super(v);
            tvMsgTitle  = (TextView) itemView.findViewById(R.id.tv_jxmsg_title);
            tvMsgContent  = (TextView) itemView.findViewById(R.id.tv_jxmsg_content);
            tvCreateTime  = (TextView) itemView.findViewById(R.id.tv_jxmsg_time);
            relItemParent  = (RelativeLayout) itemView.findViewById(R.id.rel_push_msg_item_parent);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;
        public FooterViewHolder(View view) {
            super(view);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }
    private void setDatas(ItemViewHolder holder, PushXCBean msgInfo) {
        // The content is prefixed with four tab characters.
        holder.tvMsgContent.setText("\t\t\t\t"+msgInfo.CONTENT);
        holder.tvCreateTime.setText(msgInfo.CREATEDATE);
        holder.tvMsgTitle.setText(msgInfo.TITLE);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With a null list nothing is bound; the footer holder is never bound here and keeps
        // whatever state setShowFooter last gave it.
        if (mData != null) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // position is captured when the row is bound, so a click reports the position the
                // row had at bind time.
                itemViewHolder.relItemParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mViewItemClick!=null){
                            mViewItemClick.onItemClick(mData.get(position),position,200);
                        }
                    }
                });
                setDatas((ItemViewHolder)holder,mData.get(position));
            }
        }

    }

    @Override
    public int getItemCount() {
        int begin = mShowFooter ? 1 : 0;
        if (mData != null) {
            begin += mData.size();
        }
        return begin;
    }

    /**
     * 设置正在加载的状态
     * @param showFooter
     */
    public void setShowFooter(boolean showFooter) {
        // Before any footer holder exists, only the flag is stored.
        if (footerViewHolder != null) {
            if (showFooter) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }
        // Changing the flag changes getItemCount, so the RecyclerView sees the new count only
        // after a following notify call.
        this.mShowFooter = showFooter;
    }
    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    /**
     * Implemented by the hosting screen; this adapter always passes 200 as requestCode.
     */
    public interface RecyclerViewItemClick {
        void onItemClick(PushXCBean data,int position,int requestCode);
    }

}
