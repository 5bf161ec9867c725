/*
 * RecyclerView adapter that lists booked-car records, with an optional footer row at the end
 * showing the load state. The item count is the number of records plus one while the footer is
 * enabled, and getItemViewType makes the last position the footer. Each record row shows the car
 * number, time slot and status, plus type, amount and a remark/cancel text whose style and icon
 * depend on the Xlzt status. Taps on that text go to an OnQXItemClick listener with code 133.
 * setFooterStyle changes the footer through the holder saved when it was created.
 */
package com.wellano.chat.carfriend_bus.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.bean.YiYueJiluInfo;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import java.util.List;

/**
 * +------------------------------------------------------------------------------
 * | RecycleView 已约车辆的 适配器
 * +------------------------------------------------------------------------------
 */
public class YiYueCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    /**
     * On by default, so a new adapter reserves one extra position for the footer.
     */
    private boolean mShowFooter = true;

    private Context mContext;
    private List<YiYueJiluInfo> mData;
    /**
     * The most recently created footer holder; it stays null until the footer is first laid out,
     * and setFooterStyle does nothing before that.
     */
    FooterViewHolder footerViewHolder;
    private OnQXItemClick mOnQXItemClick;
    /**
     * Compared with "2" through equals in setDatas, so it must be non-null.
     */
    private String trainType;
    private int gragcolor;

    public YiYueCarAdapter(Context context, List<YiYueJiluInfo> data, String trainType) {
        this.mContext = context;
        this.mData = data;
        this.trainType = trainType;
        this.gragcolor = mContext.getResources().getColor(R.color.text_base_color);
    }

    public void setQXItemClick(OnQXItemClick viewQXClick) {
        this.mOnQXItemClick = viewQXClick;
    }

    /**
     * Replaces the list and redraws everything, including the footer position, which moves with
     * the new size.
     */
    public void setListDatas(List<YiYueJiluInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 records with the footer on give a count of 4, so position 3 is the footer;
        // with the footer off, every position is a record. A null list with the footer on gives
        // one position, the footer.
        return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_yiyuecar_layout_item, parent, false);
            holder = new ItemViewHolder(v);
        } else {
            // Inflated with no parent, so full-width, wrap-height params are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  // 设置宽
                    ViewGroup.LayoutParams.WRAP_CONTENT));  // 高
            footerViewHolder = new FooterViewHolder(view);
            holder = footerViewHolder;
        }
        return holder;
    }

    private void setDatas(ItemViewHolder holder, YiYueJiluInfo mData) {
        // The amount row shows only when trainType is "2" and XPHF_TYPE is "1"; otherwise it is
        // hidden, so a reused row does not keep an old amount.
        if (trainType.equals("2") && PreferenceUtils.getString("XPHF_TYPE").equals("1")) {
            //训练金额
            holder.ll_xunlian_jine.setVisibility(View.VISIBLE);
            holder.tv_xunlian_jine.setText("¥ " + mData.getMONEY());
        } else {
            holder.ll_xunlian_jine.setVisibility(View.GONE);
        }

        /* 车号名称*/
        holder.tvChehao.setText(mData.getCnbh());

        /* 预约时段*/
        holder.tvYiXunShiDuan.setText(mData.getXlsd());

        /* 训练状态 */
        holder.tvZhuangtai.setText(mData.getXlztName());

        // The type row is hidden for an empty type and shown again when a reused row gets a
        // non-empty one.
        if (TextUtils.isEmpty(mData.getXllx())) {
            holder.llXunlian_leixing.setVisibility(View.GONE);
        } else {
            /* 训练类型 */
            holder.tvXlLx.setText(mData.getXllx());
            holder.llXunlian_leixing.setVisibility(View.VISIBLE);
        }

        // Status "1" shows the remark text larger (15) in blue with the divider and the wait icon;
        // the listener set in onBindViewHolder acts on this text.
        if (TextUtils.equals(mData.getXlzt(), "1")) {  //可取消
            holder.tvQuxiao.setTextSize(15);
            holder.tvQuxiao.setVisibility(View.VISIBLE);
            holder.vLines.setVisibility(View.VISIBLE);
            holder.tvQuxiao.setText(mData.getRemarks());
            holder.tvQuxiao.setTextColor(mContext.getResources().getColor(R.color.actionsheet_blue));
            holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_wait);
        } else {
            holder.tvQuxiao.setTextSize(14);
            // For other statuses the text is smaller and grey, and it is hidden with its divider
            // when there is no remark or the status is "6".
            if (TextUtils.isEmpty(mData.getRemarks()) || TextUtils.equals(mData.getXlzt(), "6")) {  //不可取消
                holder.tvQuxiao.setVisibility(View.GONE);
                holder.vLines.setVisibility(View.GONE);
            } else {
                holder.tvQuxiao.setText(mData.getRemarks());
                holder.tvQuxiao.setVisibility(View.VISIBLE);
                holder.vLines.setVisibility(View.VISIBLE);
            }
            holder.tvQuxiao.setTextColor(gragcolor);
            // Icons: status 2 and 4 use right, 3 and 6 use wait, 5 uses wrong; any other status
            // keeps the icon the reused row had.
            if (TextUtils.equals(mData.getXlzt(), "2")) {
                holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_right);
            }
            if (TextUtils.equals(mData.getXlzt(), "3")) {
                holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_wait);
            }
            if (TextUtils.equals(mData.getXlzt(), "4")) {
                holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_right);
            }
            if (TextUtils.equals(mData.getXlzt(), "5")) {
                holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_wrong);
            }
            if (TextUtils.equals(mData.getXlzt(), "6")) {
                holder.imgYiYueShow.setImageResource(R.mipmap.icon_jilu_wait);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With a null list nothing is bound, which leaves the footer as the only position.
        if (mData == null) return;
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvQuxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnQXItemClick) {
                        mOnQXItemClick.onQXClick(mData.get(position), position, 133);
                    }
                }
            });
            // Footer holders get no binding here; their text changes only through setFooterStyle.
            setDatas(((ItemViewHolder) holder), mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The footer occupies one position whenever it is enabled, even with no data.
        int begin = mShowFooter ? 1 : 0; // 底部加载栏占一项
        if (mData != null) {
            begin += mData.size();
        }
        return begin;
    }

    public YiYueJiluInfo getItem(int position) {
        // position must lie inside the list; the footer's position is one past the end and would
        // throw.
        return mData == null ? null : mData.get(position);
    }

    // ItemViewHolder,通过findViewById()实例化具体的对象
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvYiXunShiDuan, tvChehao, tvZhuangtai, tvQuxiao;
        TextView tvXlLx;
        View vLines;
        LinearLayout llXunlian_leixing;
        ImageView imgYiYueShow;
        LinearLayout ll_xunlian_jine;
        TextView tv_xunlian_jine;

        public ItemViewHolder(View v) {
            super(v);
            tvYiXunShiDuan = (TextView) itemView.findViewById(R.id.tv_xunlian_shiduan);
            tvChehao = (TextView) itemView.findViewById(R.id.tv_xunlian_chehao);
            tvZhuangtai = (TextView) itemView.findViewById(R.id.tv_xunlian_zhangtai);
            tvQuxiao = (TextView) itemView.findViewById(R.id.tv_xunlian_quxiao);
            tvXlLx = (TextView) itemView.findViewById(R.id.tv_xunlian_leixing);
            vLines = itemView.findViewById(R.id.lines_view);
            llXunlian_leixing = (LinearLayout) itemView.findViewById(R.id.ll_xunlian_leixing);
            imgYiYueShow = (ImageView) itemView.findViewById(R.id.img_yiyue_show);
            ll_xunlian_jine = (LinearLayout) itemView.findViewById(R.id.ll_xunlian_jine);
            tv_xunlian_jine = (TextView) itemView.findViewById(R.id.tv_xunlian_jine);
        }
    }

    /**
     * Does not notify, so the caller must refresh for the footer position to appear or disappear.
     */
    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    /**
     * true shows the spinner with "正在加载"; false hides it and shows "没有更多数据了".
     */
    public void setFooterStyle(boolean isEnd) {
        if (footerViewHolder != null) {
            if (isEnd) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多数据了");
            }
        }
    }

    public boolean isShowFooter() {
        return mShowFooter;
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

    /**
     * The adapter passes the tapped record, its position and the fixed code 133.
     */
    public interface OnQXItemClick {
        void onQXClick(YiYueJiluInfo item, int position, int code);
    }

}
