package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellano.chat.carfriend_bus.bean.ChatEmoji;

import java.util.List;

/**
 * One page of the emoji grid: a cell per ChatEmoji showing its drawable (id 0 is an empty cell).
 */
public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<ChatEmoji> data;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        int id = data.get(position).getId();
        if (id == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(id);
        }
        return imageView;
    }
}
