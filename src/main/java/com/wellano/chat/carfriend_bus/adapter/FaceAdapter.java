/*
 * Shows each ChatEmoji of a grid page as a 36dp-high image cell that fills the column width. A
 * recycled ImageView is reused, and the emoji's id is used directly as a drawable resource.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.wellano.chat.carfriend_bus.bean.ChatEmoji;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.List;

/**
 * One page of the emoji grid: a cell per ChatEmoji showing its drawable (id 0 is an empty cell).
 */
public class FaceAdapter extends BaseListAdapter<ChatEmoji> {

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            int size = DeviceUtils.dip2px(mContext, 36);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        int id = mList.get(position).getId();
        // Id 0 clears the image, so a recycled cell does not keep the previous emoji's picture.
        if (id == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(id);
        }
        return imageView;
    }
}
