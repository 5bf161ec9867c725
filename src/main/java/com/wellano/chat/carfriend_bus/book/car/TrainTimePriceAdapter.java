/*
 * Fills a list of time slots into simple rows. getView builds a horizontal row of two TextViews in
 * code: the first, stretched by weight 1, holds the slot name, and the second, sized to its
 * content, holds the price. kind is fixed at construction and picks which price each row shows.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.adapter.BaseListAdapter;
import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.List;

/**
 * Price table of the time slots: each row shows a slot's name and its price, the weekday price
 * (SDJG) for kind 0 and the weekend price (ZMSDJG) for kind 1.
 */
public class TrainTimePriceAdapter extends BaseListAdapter<TrainTimeBean.DataBean.YyBean.XnsdlistBean> {
    private int kind;

    public TrainTimePriceAdapter(Context context, List<TrainTimeBean.DataBean.YyBean.XnsdlistBean> list, int kind) {
        super(context, list);
        this.kind = kind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its two children, so only the texts are reset. Any convertView
        // passed in must be a row built here, or the cast fails.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            int padding = DeviceUtils.dip2px(mContext, 8);
            row.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 gives the name all the space the price does not need, which
            // pushes the price to the right edge.
            row.addView(new TextView(mContext), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(mContext));
        }
        // kind 0 shows SDJG, and any other value, not just 1, shows ZMSDJG.
        TrainTimeBean.DataBean.YyBean.XnsdlistBean slot = mList.get(position);
        ((TextView) row.getChildAt(0)).setText(slot.getXnsdName());
        ((TextView) row.getChildAt(1)).setText(kind == 0 ? slot.getSDJG() : slot.getZMSDJG());
        return row;
    }
}
