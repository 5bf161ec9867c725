/*
 * Backs a ListView with one row per training-site entry, each row showing that entry's MDMCSHOW
 * text. Tapping a row opens one of two activities, chosen by the stored "XPHF_TYPE" preference.
 * The type and sfmn strings fixed at construction are passed through unchanged as extras, together
 * with the tapped entry's MDMC value under "tcqy". setDatas replaces the backing list and redraws
 * the rows at once.
 */
package com.wellano.chat.carfriend_bus.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.bean.TrainPositionBean;
import com.wellano.chat.carfriend_bus.book.car.BKHomeNewActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainTimeActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import java.util.List;

/**
 * +------------------------------------------------------------------------------
 * | 选择训练场adapter
 * +------------------------------------------------------------------------------
 */
public class TrainPositionAdapter extends BaseAdapter {
    /**
     * Must not be null: getCount and getView use it without a check, so a null list given to the
     * constructor or setDatas throws when the list is drawn.
     */
    private List<TrainPositionBean.DataBean> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private String type;
    private String sfmn ;

    public TrainPositionAdapter(List<TrainPositionBean.DataBean> datas, Context mContext, String type,String mn) {
        this.datas = datas;
        this.mContext = mContext;
        this.type = type;
        this.sfmn = mn ;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<TrainPositionBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across a setDatas call that reorders
        // entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row view is inflated only when there is none to reuse; its holder rides in the view's
        // tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.train_position_item, null);
            viewHolder = new ViewHolder();
            viewHolder.re1 = (RelativeLayout) convertView.findViewById(R.id.re1);
            viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_position.setText(datas.get(position).getMDMCSHOW());
        // The listener is replaced on every bind so that the position it captures matches the
        // entry a reused row now shows.
        viewHolder.re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "1" leads to TrainTimeActivity; any other value opens
                // BKHomeNewActivity with the same three extras.
                if (PreferenceUtils.getString("XPHF_TYPE").equals("1")){
                    Intent intent = new Intent(mContext, TrainTimeActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("sfmn",sfmn);
                    // The extra carries MDMC, not the MDMCSHOW text shown in the row.
                    intent.putExtra("tcqy" , datas.get(position).getMDMC());
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, BKHomeNewActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("sfmn",sfmn);
                    intent.putExtra("tcqy" , datas.get(position).getMDMC());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout re1;
        TextView tv_position;
    }
}
