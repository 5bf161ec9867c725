/*
 * Fills one inflated row per consumption record, setting content, time and amount from the
 * record's XFNR, XFSJ and XFJE strings. A recycled row is reused and its three texts overwritten.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.ConsumptionBean;

import java.util.List;

/**
 * Spending rows: what was paid for and when on the left, the amount on the right.
 */
public class ConsumptionDetailAdapter extends BaseListAdapter<ConsumptionBean.DataBean.ResultBean> {

    public ConsumptionDetailAdapter(Context context, List<ConsumptionBean.DataBean.ResultBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the three views are looked up again on each
        // call, as no holder is kept.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.widgets_consumption_item, null);
        }
        ConsumptionBean.DataBean.ResultBean row = mList.get(position);
        ((TextView) convertView.findViewById(R.id.consumption_content)).setText(row.getXFNR());
        ((TextView) convertView.findViewById(R.id.consumption_time)).setText(row.getXFSJ());
        ((TextView) convertView.findViewById(R.id.consumption_amount)).setText(row.getXFJE());
        return convertView;
    }
}
