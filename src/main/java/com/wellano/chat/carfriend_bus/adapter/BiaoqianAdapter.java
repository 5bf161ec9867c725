/*
 * Draws each tag string as a small gray-framed TextView, building the view once and reusing a
 * recycled one so only its text changes per row.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.List;

/**
 * Tag chips of a coach (for a CustomListView): one small framed text per tag.
 */
public class BiaoqianAdapter extends BaseListAdapter<String> {

    public BiaoqianAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = (TextView) convertView;
        if (tag == null) {
            tag = new TextView(mContext);
            tag.setTextSize(12);
            tag.setTextColor(0xff666666);
            tag.setBackgroundResource(R.drawable.button_gray_white);
            int padding = DeviceUtils.dip2px(mContext, 4);
            // Horizontal padding is twice the vertical: 4dp top and bottom, 8dp left and right.
            tag.setPadding(padding * 2, padding, padding * 2, padding);
        }
        tag.setText(mList.get(position));
        return tag;
    }
}
