/*
 * Binds push message classifications to RecyclerView rows, with an optional trailing footer row
 * that shows loading state. Each data row shows an unread badge, content, date, a title and a
 * category image loaded through Universal Image Loader with shared display options. A tap on the
 * row forwards the item, its position and request code 200 to the registered
 * RecyclerViewItemClick. The host replaces the data with setListDatas and controls the footer with
 * setShowFooter; a null list is treated as empty.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.push.bean.PushMsgCenter;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PushMsgCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PushMsgCenter> mData;
    /**
     * Defaults to true, so one footer row is counted until setShowFooter(false) is called.
     */
    private boolean mShowFooter = true;
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    /**
     * Receives row taps. When it is null, taps are ignored.
     */
    public RecyclerViewItemClick mViewItemClick;
    /**
     * Built once in the constructor and reused for every row image.
     */
    DisplayImageOptions options;


    public interface RecyclerViewItemClick {
        void onItemClick(final PushMsgCenter data, final int pos, int requset);
    }

    public void setViewItemClick(RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }

    public PushMsgCenterAdapter(Context context, List<PushMsgCenter> data) {
        this.mContext = context;
        this.mData = data;
        initoptions();
    }

    /**
     * 图片显示配置
     */
    private void initoptions() {
        // The same placeholder is used while loading, for an empty URI and on failure. Images are
        // not cached on disk and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_msg_defaulbg)
                .showImageForEmptyUri(R.drawable.img_msg_defaulbg)
                .showImageOnFail(R.drawable.img_msg_defaulbg)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setListDatas(List<PushMsgCenter> data) {
        // Swaps the list reference and redraws every row. Null is accepted, because getItemCount
        // and onBindViewHolder both handle it.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer on, the last position is the footer. For example, with 5 items
        // getItemCount is 6, so position 5 is TYPE_FOOTER and positions 0 to 4 are items.
        return mShowFooter && (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_list_layout_item, parent, false);
            holder = new ItemViewHolder(v);
        } else {
            // Inflated without a parent, so no layout params come from the XML. They are set
            // explicitly on the next line to make the footer full width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Kept so that setShowFooter can update the footer's views after they exist.
            footerViewHolder = new FooterViewHolder(view);
            holder = footerViewHolder;
        }
        return holder;
    }

    FooterViewHolder footerViewHolder;

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View view) {
            super(view);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }

    private void setDatas(final ItemViewHolder holder, PushMsgCenter mConmentInfo) {

        // 消息数量
        if (!TextUtils.isEmpty(mConmentInfo.UNREADNUM)&&!mConmentInfo.UNREADNUM.equals("null")&&Integer.parseInt(mConmentInfo.UNREADNUM) != 0) {
            holder.tvMsgNum.setVisibility(View.VISIBLE);
            holder.tvMsgNum.setText(mConmentInfo.UNREADNUM);
        } else {
            holder.tvMsgNum.setVisibility(View.GONE);
        }
        //消息内容
        holder.tvMsgContent.setText(mConmentInfo.CONTENT);
        //消息时间
        holder.tvCreateTime.setText(mConmentInfo.DATE);
        //消息标题
        if (mConmentInfo.CLASSIFYID.equals("1")){
            if (TextUtils.isEmpty(PreferenceUtils.getJxmc())){
                holder.tvMsgTitle.setText(mConmentInfo.CLASSIFYNAME);
            }else {
                holder.tvMsgTitle.setText(PreferenceUtils.getJxmc());
            }
        }else {
            holder.tvMsgTitle.setText(mConmentInfo.CLASSIFYNAME);
        }
        //消息图片
        ImageLoader.getInstance().displayImage(mConmentInfo.CLASSIFYIMG, holder.imgMSgClass, options);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int holderposition) {
        if (mData == null) {
            // Nothing is bound while the list is null. Because footer rows never match
            // ItemViewHolder, they get no binding at all.
            return;
        }
        if (holders instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) holders;
            // 点击事件
            holder.relItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mViewItemClick != null){
                       mViewItemClick.onItemClick(mData.get(holderposition), holderposition, 200);
                   }
                }
            });
            setDatas(holder, mData.get(holderposition));
        }
    }

    @Override
    public int getItemCount() {
        // For example, with 5 items this returns 6 while the footer is on and 5 once it is turned
        // off.
        int begin = mShowFooter ? 1 : 0;
        if (mData != null) {
            begin += mData.size();
        }
        return begin;
    }

    public void setShowFooter(boolean showFooter) {
        // Footer views change only if the footer holder has already been created. Otherwise just
        // the flag is stored, and it changes the item count and view types.
        if (footerViewHolder != null) {
            if (showFooter) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvMsgTitle, tvMsgContent, tvCreateTime, tvMsgNum;
        ImageView imgMSgClass;
        RelativeLayout relItemParent;

        public ItemViewHolder(View v) {
            super(v);
            tvMsgTitle = (TextView) itemView.findViewById(R.id.tv_push_msg_title);
            imgMSgClass = (ImageView) itemView.findViewById(R.id.img_pushmsg_item);
            tvMsgContent = (TextView) itemView.findViewById(R.id.tv_push_msg_title_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_push_msg_time);
            tvMsgNum = (TextView) itemView.findViewById(R.id.tv_push_msg_num);
            relItemParent = (RelativeLayout) itemView.findViewById(R.id.rel_push_msg_item_parent);
        }
    }

}
