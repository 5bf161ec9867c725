/*
 * Draws each bookable day as a centered two-line TextView, date then weekday, and highlights the
 * one at selectorPosition. changeState moves the highlight and redraws the whole row.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.List;

/**
 * Date row of the time picker: one cell per bookable day (date and weekday); the chosen day,
 * the first one until changeState moves it, is drawn red.
 */
public class TrainDateAdapter extends BaseListAdapter<TrainTimeBean.DataBean.YyBean> {
    /**
     * Index of the highlighted day, 0 until changeState is called. It is not checked against the
     * list size, so an out-of-range value highlights nothing.
     */
    private int selectorPosition = 0;

    public TrainDateAdapter(Context context, List<TrainTimeBean.DataBean.YyBean> list) {
        super(context, list);
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            int padding = DeviceUtils.dip2px(mContext, 8);
            cell.setPadding(padding, padding, padding, padding);
        }
        TrainTimeBean.DataBean.YyBean day = mList.get(position);
        cell.setText(day.getDisplayYyrq() + "\n" + day.getDisplayWeek());
        // Both branches set background and color, so a recycled cell never keeps the previous
        // cell's highlight.
        if (position == selectorPosition) {
            cell.setBackgroundResource(R.drawable.button_red_white);
            cell.setTextColor(0xffde4f38);
        } else {
            cell.setBackgroundResource(R.drawable.button_gray_white);
            cell.setTextColor(0xff333333);
        }
        return cell;
    }
}
