/*
 * Backs a list of training-subject entries (XlkemuBean). Each row shows a name, three hour counts
 * and an icon. The labels and fields of the counts depend on the stored "XPHF_TYPE" preference,
 * and the icon and name colour depend on YYZT, SSKM and SFMN. Taps on a row go to an
 * OnXLLKemuClick listener registered through setItemClick. setLists only swaps the list, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.wellano.chat.carfriend_bus.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.bean.XlkemuBean;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import java.util.List;

/**
 * +------------------------------------------------------------------------------
 * | 科目列表
 * +------------------------------------------------------------------------------
 */
public class XLLXAdapter extends BaseAdapter {
    private OnXLLKemuClick mOnXlLKemuClick;
    private Context mContext;
    private List<XlkemuBean> datas;
    private LayoutInflater inflater;
    /**
     * Both colours are read once in initData; setDatas gives the name backColor when YYZT is "1"
     * and gragcolor otherwise.
     */
    private int backColor, gragcolor;

    private void initData() {
        backColor = mContext.getResources().getColor(R.color.bookcar_havecar_text);
        gragcolor = mContext.getResources().getColor(R.color.text_base_color);
    }

    /**
     * Does not notify observers; rows keep their old content until the caller triggers a refresh.
     */
    public void setLists(List<XlkemuBean> lists) {
        datas = lists;
    }

    public XLLXAdapter(Context mContext, List<XlkemuBean> lists) {
        this.mContext = mContext;
        this.datas = lists;
        inflater = LayoutInflater.from(mContext);
        // Runs after mContext is assigned, because it reads colours from its resources.
        initData();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list simply shows no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xunlian_kemu_item, null);
            viewHolder = new HomeViewHolder();
            viewHolder.imgXLLX = (ImageView) convertView.findViewById(R.id.img_xunlian_kemu);
            viewHolder.tvXLname = (TextView) convertView.findViewById(R.id.tv_xunlian_name);
            viewHolder.tvYiYueKeshi = (TextView) convertView.findViewById(R.id.tv_item_yiyue_xueshi);
            viewHolder.tvShengyu = (TextView) convertView.findViewById(R.id.tv_item_yixun_xueshi);
            viewHolder.tvWeiyue = (TextView) convertView.findViewById(R.id.tv_item_weiyue_xueshi);
            viewHolder.relItem = (RelativeLayout) convertView.findViewById(R.id.rel_home_list_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeViewHolder) convertView.getTag();
        }
        // Kept final so the click listener below captures this row's entry.
        final XlkemuBean information = datas.get(position);
        setDatas(viewHolder, information);
        viewHolder.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnXlLKemuClick) {
                    // Forwards the entry, its position and the fixed code 131; with no listener
                    // set the tap does nothing.
                    mOnXlLKemuClick.onItemClick(information,position,131);
                }
            }
        });
        return convertView;
    }

    private void setDatas(HomeViewHolder viewHolder, XlkemuBean data) {
        if(TextUtils.equals(data.getSFXSPIC() , "1") ){
            viewHolder.imgXLLX.setVisibility(View.GONE);
        }else {
            viewHolder.imgXLLX.setVisibility(View.GONE);
        }
        viewHolder.imgXLLX.setVisibility(View.VISIBLE);
        // An empty name leaves whatever text the reused row already had.
        if (!TextUtils.isEmpty(data.getTRAINTNAME())){
            viewHolder.tvXLname.setText(data.getTRAINTNAME());
        }
        // With "1", the counts come from YYXSS, XLXSS and ZFXSS under 已约/已训/违约, and an empty value
        // shows as 0, e.g. an empty XLXSS gives "已训:0".
        if (PreferenceUtils.getString("XPHF_TYPE").equals("1")){
            if (!TextUtils.isEmpty(data.getYYXSS())){
                viewHolder.tvYiYueKeshi.setText("已约:"+data.getYYXSS());
            }else {
                viewHolder.tvYiYueKeshi.setText("已约:0");
            }
            if (!TextUtils.isEmpty(data.getXLXSS())){
                viewHolder.tvShengyu.setText("已训:"+data.getXLXSS());
            }else {
                viewHolder.tvShengyu.setText("已训:0");
            }
            if (!TextUtils.isEmpty(data.getZFXSS())){
                viewHolder.tvWeiyue.setText("违约:"+data.getZFXSS());
            }else {
                viewHolder.tvWeiyue.setText("违约:0");
            }
        }else {
            // In this branch the labels are 完成/剩余/违约 and the second count comes from SyXss; an
            // empty value leaves the previous text in place instead of writing 0.
            if (!TextUtils.isEmpty(data.getYYXSS())){
                viewHolder.tvYiYueKeshi.setText("完成:"+data.getYYXSS());
            }
            if (!TextUtils.isEmpty(data.getSyXss())){
                viewHolder.tvShengyu.setText("剩余:"+data.getSyXss());
            }
            if (!TextUtils.isEmpty(data.getZFXSS())){
                viewHolder.tvWeiyue.setText("违约:"+data.getZFXSS());
            }
        }
        // Example: YYZT "1", SSKM "3", SFMN "0" gives icon_yueche_kemu3 and backColor. With SFMN
        // "1", both subjects use the kemu2moni icon. An SSKM other than "2" or "3" leaves the icon
        // unchanged.
        if (TextUtils.equals(data.getYYZT(),"1")){  /* 可预约*/
            viewHolder.tvXLname.setTextColor(backColor);
            if (TextUtils.equals(data.getSSKM() , "2")){
                if(TextUtils.equals(data.getSFMN() , "1")){
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu2moni);
                }else {
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu2);
                }
            }
            if (TextUtils.equals(data.getSSKM() , "3")){
                if(TextUtils.equals(data.getSFMN() , "1")){
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu2moni);
                }else {
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu3);
                }
            }
        }else {                                  /* 不可预约 */
            // Unavailable rows follow the same SSKM/SFMN choice but with the bukeyue icons, and
            // SFMN "1" uses icon_yueche_monibukeyue for both subjects.
            viewHolder.tvXLname.setTextColor(gragcolor);
            if (TextUtils.equals(data.getSSKM(),"2")){
                if(TextUtils.equals(data.getSFMN() , "1")){
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_monibukeyue);
                }else {
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu2bukeyue);
                }
            }
            if (TextUtils.equals(data.getSSKM(),"3")){
                if(TextUtils.equals(data.getSFMN() , "1")){
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_monibukeyue);
                }else {
                    viewHolder.imgXLLX.setImageResource(R.mipmap.icon_yueche_kemu3bukeyue);
                }
            }
        }
    }

    /**
     * Created in getView and stored in the row view's tag.
     */
    public static class HomeViewHolder {
        public ImageView imgXLLX;
        public TextView tvXLname, tvYiYueKeshi, tvShengyu, tvWeiyue;
        public RelativeLayout relItem;
    }

    /**
     * code lets one handler tell this adapter's taps apart; this adapter always sends 131.
     */
    public interface OnXLLKemuClick {
        void onItemClick(XlkemuBean item, int position, int code);
    }

    public void setItemClick(OnXLLKemuClick onItemClick) {
        this.mOnXlLKemuClick = onItemClick;
    }
}
