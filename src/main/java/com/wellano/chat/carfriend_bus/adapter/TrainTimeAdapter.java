/*
 * Shows bookable time slots, each drawn according to its TYPE code: 1 has no car, 2 is already
 * booked and shows the trainer and slot, 3 is not yet released, and 0 or 4 can be booked.
 * changeState records which position was tapped and redraws. getView then gives that row a red
 * style if its TYPE is 0 or 4; otherwise it shows a toast and falls back to the normal style.
 * setData replaces the slot list, and a null list gives zero rows.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;

import java.util.List;

public class  TrainTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> mList;
    /**
     * Position of the tapped slot; -1 matches no row, so every slot starts in its normal style.
     */
    private int selectorPosition = -1;

    public TrainTimeAdapter(Context context, List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_train_time, null);
            holder = new ViewHolder();
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.ll_info = convertView.findViewById(R.id.ll_info);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_empid = convertView.findViewById(R.id.tv_empid);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each getTYPE().equals call needs a non-null TYPE. The toast is raised inside getView, so
        // it appears whenever this selected row is bound, not only at the tap.
        if (selectorPosition == position) {//选中的时间段
            if (mList.get(position).getTYPE().equals("1")) {//无车
                Toast.makeText(mContext, "当前时段不可预约", Toast.LENGTH_SHORT).show();
            } else if (mList.get(position).getTYPE().equals("2")) {//已预约
                Toast.makeText(mContext, "当前时段不可预约", Toast.LENGTH_SHORT).show();
            } else if (mList.get(position).getTYPE().equals("3")) {//未放量
                Toast.makeText(mContext, "当前时段还未放量", Toast.LENGTH_SHORT).show();
            } else if (mList.get(position).getTYPE().equals("0") || mList.get(position).getTYPE().equals("4")) {//可预约
                holder.rl_item.setBackgroundResource(R.drawable.button_red_white);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setTextColor(0xffde4f38);
                holder.tv_date.setText(mList.get(position).getXnsdName());
                holder.ll_info.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
            }
        }
        // Runs for every unselected row and also for a selected row whose TYPE is not 0 or 4. With
        // selectorPosition 2, row 2 of TYPE "4" skips this block and keeps the red style, while
        // row 2 of TYPE "1" gets its toast above and then the gray no-car style here.
        if (selectorPosition != position || !(mList.get(position).getTYPE().equals("0") || mList.get(position).getTYPE().equals("4"))) {//正常打开页面模式
            // Each branch below sets the background and the visibility of the date text, info
            // block and icon, since a recycled row may still carry another TYPE's look or the
            // selected red style.
            if (mList.get(position).getTYPE().equals("1")) {//无车
                holder.rl_item.setBackgroundResource(R.drawable.button_gray_gray);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setTextColor(0xff666666);
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.iv_icon.setImageResource(R.drawable.xphf_wuche);
                holder.tv_date.setText(mList.get(position).getXnsdName());
                holder.ll_info.setVisibility(View.GONE);
            } else if (mList.get(position).getTYPE().equals("2")) {//已预约
                holder.rl_item.setBackgroundResource(R.drawable.button_gray_white);
                holder.ll_info.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.iv_icon.setImageResource(R.drawable.xphf_yiyue);
                holder.tv_name.setText(mList.get(position).getJLY());
                holder.tv_empid.setText(mList.get(position).getXnsd());
                holder.tv_date.setVisibility(View.GONE);
            } else if (mList.get(position).getTYPE().equals("3")) {//未放量
                holder.rl_item.setBackgroundResource(R.drawable.button_gray_gray);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setTextColor(0xff666666);
                holder.tv_date.setText(mList.get(position).getXnsdName());
                holder.ll_info.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
            } else if (mList.get(position).getTYPE().equals("0") || mList.get(position).getTYPE().equals("4")) {//可预约
                holder.rl_item.setBackgroundResource(R.drawable.button_gray_white);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setTextColor(0xff333333);
                holder.tv_date.setText(mList.get(position).getXnsdName());
                holder.ll_info.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    //点击时间选项时改变他们的状态
    public void changeState(int pos) {
        // Marks the tapped position as selected and redraws all visible rows, so a previously
        // selected row returns to its normal style. A position with no row, such as -1, clears the
        // selection.
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout rl_item;
        LinearLayout ll_info;
        TextView tv_date;
        TextView tv_name;
        TextView tv_empid;
        ImageView iv_icon;
    }

    /**
     * Replaces the list without resetting selectorPosition, so the stored index then applies to
     * whatever slot sits at that position in the new list.
     */
    public void setData(List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> xnsdlist) {
        this.mList = xnsdlist;
        notifyDataSetChanged();
    }
}
