package com.wellano.chat.carfriend_bus.book.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;

import java.util.List;

/**
 * Price table of the time slots: each row shows a slot's name and its price, the weekday price
 * (SDJG) for kind 0 and the weekend price (ZMSDJG) for kind 1.
 */
public class TrainTimePriceAdapter extends BaseAdapter {
    private Context mContext;
    private List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> mList;
    private int kind;

    public TrainTimePriceAdapter(Context context, List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> list, int kind) {
        this.mContext = context;
        this.mList = list;
        this.kind = kind;
    }

    public void setData(List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(mContext), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(mContext));
        }
        TrainTimeBean.DataBean.YyBean.XnsdlistBean slot = mList.get(position);
        ((TextView) row.getChildAt(0)).setText(slot.getXnsdName());
        ((TextView) row.getChildAt(1)).setText(kind == 0 ? slot.getSDJG() : slot.getZMSDJG());
        return row;
    }
}
