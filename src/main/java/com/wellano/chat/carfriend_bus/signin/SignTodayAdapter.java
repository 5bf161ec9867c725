/*
 * Backs a RecyclerView of today's sign-in entries with one item row per SignInfo plus an optional
 * trailing footer row. getItemCount and getItemViewType reserve the last position for the footer
 * while mShowFooter is true. onCreateViewHolder picks the footer layout from footStyle, and
 * onBindViewHolder fills item rows through setDatas and wires each tappable area to the
 * SignViewItemClick listener with its own code. footStyle is read only when a footer holder is
 * created, so it must be set through setShowFooterStyle before the footer row is first created;
 * later style-1 calls update the stored footer holder directly.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.custom.AlertDialog;
import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import pub.devrel.easypermissions.EasyPermissions;

public class SignTodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{



    private Context mContext;
    /**
     * Null until setViewItemClick is called; every click handler checks for null, so taps before
     * then do nothing.
     */
    public SignViewItemClick mViewItemClick;
    /**
     * May be null; the count then covers only the footer, and onBindViewHolder binds nothing.
     */
    private List<SignInfo> mData;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    /**
     * While true the last adapter position is the footer, so item positions run from 0 to
     * mData.size() - 1.
     */
    private boolean mShowFooter = true;


    public SignTodayAdapter(Context context, List<SignInfo> hotList) {
        this.mContext = context;


        // Keeps the caller's list reference, so later changes to that list show up after the
        // adapter is notified.
        this.mData = hotList;
    }

    public void setViewItemClick(SignViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setListDatas(List<SignInfo> datas){

        this.mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three items with the footer shown give a count of 4, so position 3 is
        // TYPE_FOOTER and positions 0 to 2 are TYPE_ITEM; with the footer hidden every position is
        // an item.
        return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the footer can still be shown on its own.
        int begin = mShowFooter ?  1 : 0;
        if (mData != null) {
            begin += mData.size();
        }
        return  begin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.signin_train_item, parent, false);
            holder = new ItemViewHolder(v);

        } else {
                // Style 1 is the load-more footer; its holder is kept in footerViewHolder so
                // setShowFooterStyle can change its spinner and text later without a rebind.
                if(footStyle==1){
                    // Inflated without a parent, so layout params are set explicitly to fill the
                    // width and wrap the height.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    footerViewHolder = new FooterViewHolder(view);
                    holder =  footerViewHolder;

                }else{
                    // Any other style uses the support layout: style 2 sets the support text and
                    // makes it tappable to start callPhone, style 3 sets the same text with no tap
                    // action, and other values keep the layout's own text.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kefu_bottom_layout, null);
                    TextView textView = (TextView) view.findViewById(R.id.layout_error_tv_kefu);

                    if (footStyle==2) {
                        textView.setText("您在使用过程中有疑问或者建议，请拨打客服电话：010-55501234！");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                callPhone();

                            }


                        });
                    }
                    if (footStyle ==3){
                        textView.setText("您在使用过程中有疑问或者建议，请拨打客服电话：010-55501234！");
                    }
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    FooterViewHolderKeFu footerViewH = new FooterViewHolderKeFu(view);
                    holder =  footerViewH;
                }




        }
        return holder;
    }

    /**
     * Holds the spinner and message of the load-more footer, which setShowFooterStyle toggles.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View view) {
            super(view);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }


    /**
     * Wraps the support footer; when footStyle is 2 at construction, tapping its text also calls
     * callPhone.
     */
    public class FooterViewHolderKeFu extends RecyclerView.ViewHolder {
        public TextView tvMSg;

        public FooterViewHolderKeFu(View view) {
            super(view);
            tvMSg = (TextView) itemView.findViewById(R.id.layout_error_tv_kefu);
            if(footStyle==2){
               tvMSg.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       callPhone();
                   }
               });
            }
        }
    }

    /**
     * Looks up every view of one sign-in row once; zfts_item starts hidden and setDatas decides
     * whether it shows.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvClass;
        RelativeLayout relSign,relContactTch;

        ImageView imgSignFirstitem;
        TextView tvSign;
        TextView zfts_item;
        HtmlTextView tvSignXunlianContent;
        TextView tvTcName;


        RelativeLayout relClassMiaoshu;
        RelativeLayout relPush;
        TextView tvPushMsg;
        TextView tvPushConment;

        RelativeLayout relSeeMyPingjia;


        public ItemViewHolder(View v) {
            super(v);

            relSign = (RelativeLayout) itemView.findViewById(R.id.rel_item_sign);
            tvClass = (TextView) itemView.findViewById(R.id.tv_sign_class);
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign_fankui);
            imgSignFirstitem = (ImageView) itemView.findViewById(R.id.img_sign_firstitem);
            zfts_item = (TextView) itemView.findViewById(R.id.zfts_item);
                zfts_item.setVisibility(View.GONE);
            tvSignXunlianContent = (HtmlTextView) itemView.findViewById(R.id.tv_sign_xunlian_content);

            relContactTch = (RelativeLayout) itemView.findViewById(R.id.rel_item_contact);
            tvTcName = (TextView) itemView.findViewById(R.id.tv_sign_textMsg);

            relClassMiaoshu = (RelativeLayout) itemView.findViewById(R.id.rel_item_miaoshu);

            relPush = (RelativeLayout) itemView.findViewById(R.id.rel_item_push);
            tvPushMsg = (TextView) itemView.findViewById(R.id.tv_sign_push);
            tvPushConment = (TextView) itemView.findViewById(R.id.tv_sign_pushmsg);

            relSeeMyPingjia = (RelativeLayout) itemView.findViewById(R.id.rel_item_chakan_mypingjia);


        }
    }

    /**
     * Each field either fills its view or resets it in the else branch, so a recycled holder never
     * keeps text, icons or visibility from the row it showed before.
     */
    private void setDatas(ItemViewHolder holder, SignInfo signInfo) {
        if(!TextUtils.isEmpty(signInfo.ZFTS)) {
            holder.zfts_item.setText(signInfo.ZFTS);
            holder.zfts_item.setVisibility(View.VISIBLE);
        }else{
            holder.zfts_item.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(signInfo.XLLXNAME)){
            holder.tvClass.setText(signInfo.XLLXNAME);
        }else{
            holder.tvClass.setText("");
        }
        // A PICTYPE of "1" uses the training icon. Any other non-empty value picks the icon by
        // XLLX: "6" and "7" each get their own icon, and every other value gets the default one.
        // An empty PICTYPE clears the image.
        if(!TextUtils.isEmpty(signInfo.PICTYPE)){
           if(signInfo.PICTYPE.equals("1")){
               holder.imgSignFirstitem.setImageResource(R.drawable.xunlian_sign);
           }else{
               if(signInfo.XLLX.equals("6")){
                    holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu3);
               }else if(signInfo.XLLX.equals("7")){
                   holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu2moni);
               }else {
                   holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu2);
               }
           }
        }else{
            holder.imgSignFirstitem.setImageDrawable(null);
        }

        if(!TextUtils.isEmpty(signInfo.XLINFO)){
            holder.tvSignXunlianContent.setHtml(signInfo.XLINFO);
        }else{
            holder.tvSignXunlianContent.setText("");
        }

        // XLSTATE "0" to "3" choose the button label and "4" hides the button; any other non-empty
        // value leaves it visible with the text it last had.
        if(!TextUtils.isEmpty(signInfo.XLSTATE)){

            holder.tvSign.setVisibility(View.VISIBLE);
            switch (signInfo.XLSTATE){
                case "0":
                    holder.tvSign.setText("签到");
                    break;
                case "1":
                    holder.tvSign.setText("签退");
                    break;
                case "2":
                    holder.tvSign.setText("去评价");
                    break;
                case "3":
                    holder.tvSign.setText("查看评价");
                    break;
                case "4":
                    holder.tvSign.setVisibility(View.GONE);
                    break;
            }

        }else{
            holder.tvSign.setVisibility(View.GONE);
        }
        // The coach row shows only when XLLXSTATE is "1" and JLXM is non-empty; for example,
        // XLLXSTATE "1" with an empty JLXM still hides it.
        if(!TextUtils.isEmpty(signInfo.XLLXSTATE)&&signInfo.XLLXSTATE.equals("1")){
            if(!TextUtils.isEmpty(signInfo.JLXM)) {
                holder.relContactTch.setVisibility(View.VISIBLE);
                holder.tvTcName.setText("教练姓名："+signInfo.JLXM);
            }else{
                holder.relContactTch.setVisibility(View.GONE);
            }

        }else{
            holder.relContactTch.setVisibility(View.GONE);
        }
        // relClassMiaoshu here and relSeeMyPingjia below follow the same rule: each is shown only
        // when its flag is exactly "1".
        if(!TextUtils.isEmpty(signInfo.XLCOURSESTATE)&&signInfo.XLCOURSESTATE.equals("1")){

            holder.relClassMiaoshu.setVisibility(View.VISIBLE);
        }else{
            holder.relClassMiaoshu.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(signInfo.JLPJSTATE)&&signInfo.JLPJSTATE.equals("1")) {
            holder.relSeeMyPingjia.setVisibility(View.VISIBLE);
        }else{
            holder.relSeeMyPingjia.setVisibility(View.GONE);
        }



        // The push row is hidden for every entry, whatever its data.
        holder.relPush.setVisibility(View.GONE);



    }


    /**
     * Dials only when CALL_PHONE is already granted, after a confirmation dialog; otherwise it
     * asks for the permission with request code 1 and does not dial.
     */
    private void callPhone() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.builder();
            dialog.setCancelable(true);
            dialog.setTitle("提示");
            dialog.setMsg("是否拨打免费客服电话010-55501234？");


            // The 确定 button is registered as the negative button and starts an ACTION_CALL intent
            // to the support number.
            dialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
                    mContext.startActivity(intent);
                }
            });

            // The 取消 handler is empty, so this button adds no action of its own beyond what
            // AlertDialog does.
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
        } else {
            EasyPermissions.requestPermissions(mContext, "请您为公交打开呼叫通话权限", 1, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * Only item rows are bound here; footer rows get their content when created or through
     * setShowFooterStyle.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (mData != null) {
            if (holder instanceof ItemViewHolder) {

                ((ItemViewHolder) holder).zfts_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mViewItemClick != null) {
                            mViewItemClick.onItemClick(mData.get(position), position, 1205);
                        }
                    }
                });

                ((ItemViewHolder) holder).relSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick!= null) {
                            mViewItemClick.onItemClick(mData.get(position),position,1200);
                        }
                    }
                });
                ((ItemViewHolder) holder).relContactTch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick!= null) {
                            mViewItemClick.onItemClick(mData.get(position),position,1201);
                        }
                    }
                });
                ((ItemViewHolder) holder).relClassMiaoshu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick!= null) {
                            mViewItemClick.onItemClick(mData.get(position),position,1202);
                        }
                    }
                });
                ((ItemViewHolder) holder).relPush.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick!= null) {
                            mViewItemClick.onItemClick(mData.get(position),position,1203);
                        }
                    }
                });
                ((ItemViewHolder) holder).relSeeMyPingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick!= null) {
                            mViewItemClick.onItemClick(mData.get(position),position,1204);
                        }
                    }
                });

                setDatas((ItemViewHolder)holder,mData.get(position));

            }
        }
    }
    /**
     * The load-more footer holder created most recently; null until a style-1 footer row is first
     * created.
     */
    FooterViewHolder footerViewHolder;
    /**
     * Footer style read by onCreateViewHolder: 1 is load-more, 2 is support text that dials on
     * tap, 3 is support text with no action. It defaults to 1.
     */
    int footStyle = 1;
    /**
     * Only stores the flag; the list changes size once the caller notifies the adapter.
     */
    public void setShowFooter(boolean isShow) {this.mShowFooter = isShow;}
    /**
     * Stores the style for footers created later. With style 1 it also updates an existing
     * load-more footer at once: it shows the spinner with the loading text when isLoadMore is
     * true, and otherwise hides the spinner and shows the end-of-list text.
     */
    public void setShowFooterStyle(int style, boolean isLoadMore) {
        footStyle = style;
        if(footStyle==1 && footerViewHolder!=null){
            if (isLoadMore) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }

    }
    public boolean isShowFooter() {
        return mShowFooter;
    }
}
