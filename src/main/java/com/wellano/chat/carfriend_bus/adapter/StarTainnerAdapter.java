/*
 * Binds a list of trainer records to list rows, one row per record. Each row shows name, sex and
 * ID text, a star rating with its numeric label, a head photo loaded by URL, and a small tag list
 * built from two record fields. getView reuses rows through a ViewHolder kept in the view's tag,
 * so the findViewById lookups run only when a row is first inflated. setData swaps the whole
 * backing list and triggers a redraw; the list given at construction or to setData must not be
 * null, since getCount and getView read it directly.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.StarTrainnerBean;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.view.StarBar;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StarTainnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing records, indexed directly by position in getCount, getItem and getView.
     */
    private List<StarTrainnerBean.DataBean.ResultBean> data;
    /**
     * Scratch list of tag strings, replaced on every getView call, so after binding it only holds
     * the tags of the last row bound.
     */
    private List<String> list;

    public StarTainnerAdapter(Context context, List<StarTrainnerBean.DataBean.ResultBean> data) {
        this.context = context;
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.star_trainner_item, null);
            viewHolder = new ViewHolder();
            viewHolder.star_item_ratingbar = ((StarBar) convertView.findViewById(R.id.star_item_ratingbar));
            viewHolder.star_item_tese = ((CustomListView) convertView.findViewById(R.id.star_item_tese));
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.star_item_name = ((TextView) convertView.findViewById(R.id.star_item_name));
            viewHolder.star_item_sex = ((TextView) convertView.findViewById(R.id.star_item_sex));
            viewHolder.star_item_id = ((TextView) convertView.findViewById(R.id.star_item_id));
            viewHolder.star_item_pingfen = ((TextView) convertView.findViewById(R.id.star_item_pingfen));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.star_item_name.setText(data.get(position).getXM());
        viewHolder.star_item_sex.setText(data.get(position).getXB());
        viewHolder.star_item_id.setText(data.get(position).getXKH());
        // STARS arrives as text: null or empty shows zero stars and "0星". Otherwise it must parse
        // as a float: "4.5" gives a 4.5 mark and the label "4.5星", while a non-numeric value makes
        // Float.parseFloat throw.
        if (TextUtils.isEmpty(data.get(position).getSTARS())) {
            viewHolder.star_item_ratingbar.setStarMark(0f);
            viewHolder.star_item_pingfen.setText("0星");
        } else {
            viewHolder.star_item_ratingbar.setStarMark(Float.parseFloat(data.get(position).getSTARS()));
            viewHolder.star_item_pingfen.setText(data.get(position).getSTARS() + "星");
        }
        // The photo is requested only when EMPID has text; EMPID "1001" yields httpBaseUrl +
        // "/User/getuserphotoimg?empid=1001", loaded asynchronously through the shared ImageLoader
        // instance.
        if (!TextUtils.isEmpty(data.get(position).getEMPID())) {
            String headUrl = GlobalParameter.httpBaseUrl + "/User/getuserphotoimg?empid=" + data.get(position).getEMPID();
            Log.d("TAG", "initView: " + headUrl);
            ImageLoader.getInstance().displayImage(headUrl, viewHolder.iv_head, getDisplay64ptions());
        }

        // Each row gets two tags: the ZJCZ value as is, then ZJL followed by 年教龄, so ZJL "5"
        // becomes "5年教龄". A fresh BiaoqianAdapter is set on each bind because the row may be
        // recycled from another record.
        list = new ArrayList<>();
        list.add(data.get(position).getZJCZ());
        list.add(data.get(position).getZJL() + "年教龄");
        BiaoqianAdapter simpleGridviewAdapter = new BiaoqianAdapter(context, list);
        viewHolder.star_item_tese.setAdapter(simpleGridviewAdapter);
        //设置点击
        if (viewHolder.star_item_tese != null){
            viewHolder.star_item_tese.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
        return convertView;
    }


    class ViewHolder {
        ImageView iv_head;
        StarBar star_item_ratingbar;
        TextView star_item_name, star_item_sex, star_item_id, star_item_pingfen;
        CustomListView star_item_tese;
    }
    public void setData(List<StarTrainnerBean.DataBean.ResultBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Builds new options on each call. The same head drawable is shown while loading, for an empty
     * URI and on failure. Images are not cached on disk, are stretched exactly to the view and are
     * decoded as RGB_565. The view is reset before each load so a recycled row does not keep the
     * previous photo while the new one arrives.
     */
    public DisplayImageOptions getDisplay64ptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head_sixty_four)
                .showImageForEmptyUri(R.drawable.img_head_sixty_four)
                .showImageOnFail(R.drawable.img_head_sixty_four)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }}
