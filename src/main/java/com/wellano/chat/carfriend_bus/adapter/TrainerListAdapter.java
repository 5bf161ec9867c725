/*
 * Binds trainer results to rows in one of two layouts, chosen once by the sfmn flag passed at
 * construction. "1" shows the simulator block with the CNBH number; any other value shows the
 * timed-training block with ID text, name and star rating. Rows are reused through a ViewHolder
 * kept in the view's tag. setData swaps the records and redraws, and the list must not be null
 * because getCount reads its size directly.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.bean.TrainnerListBean;
import com.wellano.chat.carfriend_bus.view.StarBar;

import java.util.List;

public class TrainerListAdapter extends BaseAdapter {
    private Context context;
    private List<TrainnerListBean.DataBean.ResultBean> data;
    /**
     * Mode flag read on every getView; it must not be null, since getView calls equals on it.
     */
    private String sfmn;

    public TrainerListAdapter(Context context, List<TrainnerListBean.DataBean.ResultBean> data, String sfmn) {
        this.context = context;
        this.data = data;
        this.sfmn = sfmn;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trainers_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_empid = (TextView) convertView.findViewById(R.id.tv_empid);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_star_num = (TextView) convertView.findViewById(R.id.tv_star_num);
            viewHolder.trainner_item_ratingbar = (StarBar) convertView.findViewById(R.id.trainner_item_ratingbar);
            viewHolder.ll_jishi = (LinearLayout) convertView.findViewById(R.id.ll_jishi);
            viewHolder.rl_moni = (RelativeLayout) convertView.findViewById(R.id.rl_moni);
            viewHolder.tv_jlcbh = (TextView) convertView.findViewById(R.id.tv_jlcbh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the block for the current mode is made visible here; the other block keeps whatever
        // visibility the row layout gives it.
        if (sfmn.equals("1")) { //模拟
            viewHolder.rl_moni.setVisibility(View.VISIBLE);
            viewHolder.tv_jlcbh.setText(data.get(position).getCNBH());
        } else { //计时
            viewHolder.ll_jishi.setVisibility(View.VISIBLE);
            viewHolder.tv_empid.setText(data.get(position).getXKH());
            viewHolder.tv_name.setText(data.get(position).getJLYXM());
            // A non-null STARS must parse as a float: "3.5" gives the label "3.5星" and a 3.5 mark,
            // while an empty or non-numeric string makes Float.parseFloat throw. Null shows "0星"
            // and zero stars.
            if (data.get(position).getSTARS() != null) {
                viewHolder.tv_star_num.setText(data.get(position).getSTARS() + "星");
                viewHolder.trainner_item_ratingbar.setStarMark(Float.parseFloat(data.get(position).getSTARS()));
                Log.e("TAG", "getView: --------------" + (data.get(position).getSTARS() + "---" + Float.parseFloat(data.get(position).getSTARS())));
            } else {
                viewHolder.tv_star_num.setText("0星");
                viewHolder.trainner_item_ratingbar.setStarMark(0);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_empid, tv_name, tv_star_num, tv_jlcbh;
        StarBar trainner_item_ratingbar;
        LinearLayout ll_jishi;
        RelativeLayout rl_moni;
    }

    /**
     * Replaces the records but keeps the sfmn mode fixed from construction, so every row still
     * uses the same layout block.
     */
    public void setData(List<TrainnerListBean.DataBean.ResultBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
