/*
 * Shows bus lines in a RecyclerView, one row per LineOutLine with its number, name and departure
 * time. The adapter itself is the click listener of every row: onBindViewHolder stores the row's
 * LineOutLine as the view tag, and onClick hands that tag to whatever listener was set through
 * setOnRecyclerViewItemClickListener.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.LineOutLine;

import java.util.List;

public class BindLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener{
   private List<LineOutLine> mList;
   private Context mContext;
    public BindLineAdapter(Context mContext,List<LineOutLine> mList) {
        this.mContext=mContext;
        this.mList=mList;
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the list, since
     * getItemCount then reports 0.
     */
    public void setData(List<LineOutLine> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bus_line,null);
        // One listener instance serves all rows, and the row is told apart only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mList!=null){
            // The tag set below is what onClick passes on, so a clicked row reports the item it
            // was last bound to.
            LineOutLine lineInfo=mList.get(position);

            ((ListViewHolder)holder).list_bus_line_num_tv.setText(lineInfo.getXLSX());
            ((ListViewHolder)holder).list_bus_line_name_tv.setText(lineInfo.getXLMC());
            ((ListViewHolder)holder).list_bus_line_time_tv.setText("发车时间："+lineInfo.getFCSJ());
            ((ListViewHolder)holder).view.setTag(mList.get(position));;
        }
    }

    @Override
    public int getItemCount() {
        return  mList!=null?mList.size():0;
    }
    class ListViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView list_bus_line_name_tv,list_bus_line_time_tv,list_bus_line_num_tv;


        public ListViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            list_bus_line_name_tv= (TextView) itemView.findViewById(R.id.list_bus_line_name_tv);
            list_bus_line_time_tv= (TextView) itemView.findViewById(R.id.list_bus_line_time_tv);
            list_bus_line_num_tv= (TextView) itemView.findViewById(R.id.list_bus_line_num_tv);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if(mClickListener!=null){
         mClickListener.onItemClick(v,v.getTag());
        }
    }

    OnRecyclerViewItemClickListener mClickListener;
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        mClickListener=listener;
    }
}
