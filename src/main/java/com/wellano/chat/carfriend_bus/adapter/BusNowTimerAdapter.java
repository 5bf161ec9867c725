/*
 * Shows bus lines in a ListView with the same row layout and fields as the RecyclerView adapter:
 * number, name and departure time of each LineOutLine. getView makes or reuses a row and its
 * holder, then setdata fills the three text views for that position; a null list gives an empty
 * list.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.LineOutLine;

import java.util.List;

public class BusNowTimerAdapter extends BaseAdapter {
    private List<LineOutLine> mData;
    private Context mContext;

    public BusNowTimerAdapter(Context context, List<LineOutLine> list) {
        mContext = context;
        mData = list;
    }

    /**
     * Only swaps the reference; the list does not redraw until notifyDataSetChanged is called on
     * this adapter.
     */
    public void setListData(List<LineOutLine> list){
        mData = list;
    }
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Position 0 always gets a newly inflated row even when a recycled view is offered; other
        // positions reuse the holder stored in the view tag.
        if (view == null || i==0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bus_line, viewGroup, false);
            holder = new ViewHolder();
            holder.list_bus_line_name_tv = (TextView) view.findViewById(R.id.list_bus_line_name_tv);
            holder.list_bus_line_time_tv = (TextView) view.findViewById(R.id.list_bus_line_time_tv);
            holder.list_bus_line_num_tv = (TextView) view.findViewById(R.id.list_bus_line_num_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both paths end here, so a reused row is refilled for its new position.
        setdata(holder, i);
        return view;
    }

    /**
     * A field that is null or empty is cleared, so a reused row does not keep the text it showed
     * for its previous item.
     */
    public void setdata(ViewHolder holder, int i) {
        if (mData != null) {
            LineOutLine lineInfo = mData.get(i);
            Log.d("~~~~~", "setdata: " + mData.get(i).toString());
            if (!TextUtils.isEmpty(lineInfo.getXLSX())) {
                holder.list_bus_line_num_tv.setText(lineInfo.getXLSX());
            } else {
                holder.list_bus_line_num_tv.setText("");
            }
            if (!TextUtils.isEmpty(lineInfo.getXLMC())) {
                holder.list_bus_line_name_tv.setText(lineInfo.getXLMC());
            } else {
                holder.list_bus_line_name_tv.setText("");
            }
            if (!TextUtils.isEmpty(lineInfo.getFCSJ())) {
                holder.list_bus_line_time_tv.setText("发车时间：" + lineInfo.getFCSJ());
            } else {
                holder.list_bus_line_time_tv.setText("");
            }
        }
    }
    /**
     * Holds the three text views so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        TextView list_bus_line_name_tv, list_bus_line_time_tv, list_bus_line_num_tv;
    }
}
