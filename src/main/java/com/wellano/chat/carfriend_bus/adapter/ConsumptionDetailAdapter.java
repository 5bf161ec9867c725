package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.ConsumptionBean;

import java.util.List;

/**
 * Spending rows: what was paid for and when on the left, the amount on the right.
 */
public class ConsumptionDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<ConsumptionBean.DataBean.ResultBean> mList;

    public ConsumptionDetailAdapter(Context context, List<ConsumptionBean.DataBean.ResultBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(List<ConsumptionBean.DataBean.ResultBean> list) {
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
