package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

import java.util.List;

/**
 * Tag chips of a coach (for a CustomListView): one small framed text per tag.
 */
public class BiaoqianAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public BiaoqianAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = (TextView) convertView;
        if (tag == null) {
            tag = new TextView(context);
            tag.setTextSize(12);
            tag.setTextColor(0xff666666);
            tag.setBackgroundResource(R.drawable.button_gray_white);
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            tag.setPadding(padding * 2, padding, padding * 2, padding);
        }
        tag.setText(list.get(position));
        return tag;
    }
}
