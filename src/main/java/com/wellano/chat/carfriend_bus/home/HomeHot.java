/*
 * Fills the hot-offers section of the home page inside a parent layout handed over by the caller.
 * The constructor looks up the section's views, renders the still-empty list, which only shows the
 * empty-state text, then requests the list from the server. On a reply with code "0" the list is
 * parsed by JsonUtil and one inflated row per entry is appended, with a divider line between
 * neighbours. Row and image clicks open a detail page in WebviewActivity, and the apply button
 * opens a sign-up page in WebviewPayActivity, each built from the entry's ID.
 */
package com.wellano.chat.carfriend_bus.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.WebviewPayActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.home.bean.Hot;
import com.wellano.chat.carfriend_bus.home.util.JsonUtil;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHot {
    private LinearLayout mParent;           /*需要加载的父类*/
    private Activity mActivity;             /*Activty对像*/
    private TextView hot_show_all, home_no_hot_tv;
    private LinearLayout hot_content_ll;
    private TextView home_hot_tuition_fee_title;
    /**
     * Everything runs from the constructor, so the parent must already contain the section's views
     * when this is built; HomeFragment keeps no reference to the instance.
     */
    public HomeHot(LinearLayout mParent, Activity mActivity) {
        this.mParent = mParent;
        this.mActivity = mActivity;
        OnCreate();
    }

    private void OnCreate() {
        hot_show_all = (TextView) mParent.findViewById(R.id.hot_show_all);
        home_no_hot_tv = (TextView) mParent.findViewById(R.id.home_no_hot_tv);
        hot_content_ll = (LinearLayout) mParent.findViewById(R.id.hot_content_ll);
        // Field initialisers run before the constructor body, so hots is an empty list here and
        // this call only makes the empty-state text visible until getHot's reply arrives.
        setHotItem(hot_content_ll, hots);
        getHot();
    }

    private List<Hot> hots = new ArrayList<Hot>();
    ImageSize mImageSize = new ImageSize(100, 100);

    /**
     * Shared by every row image: a placeholder while loading and on failure, caching in memory and
     * on disk, and RGB_565 decoding, which uses 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.cat_setting) //设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.cat_setting)//设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 获取热卖数据
     */
    private void getHot() {

        // Plain GET with no extra parameters; the query string already carries the from and jgid
        // values.
        String url = GlobalParameter.httpxcbUrl + "/api/JXBM/GetBXJGList?from=app_index&jgid=124001";
        AsyRequestData.get(url, null, mActivity, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Only code "0" replaces hots and redraws; other codes, network failures
                    // (onFailure is empty) and JSON errors leave the empty-state text showing.
                    if (object.getString("code").equals("0")) {
                        hots = JsonUtil.getHotInfo(content);
                        setHotItem(hot_content_ll, hots);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }


    /**
     * 设置控件
     *
     * @param ll   控件
     * @param hots 数据
     */
    private void setHotItem(LinearLayout ll, final List<Hot> hots) {
        //热卖班型个数
        int n = hots.size();
        //没有热卖班型
        if (n == 0) {
            home_no_hot_tv.setVisibility(View.VISIBLE);
            return;
        }
        home_no_hot_tv.setVisibility(View.GONE);
        //循环添加热卖班型
        for (int i = 0; i < n; i++) {
            // A final copy of i, so the click listeners can still read this row's position when
            // they fire later.
            final int index = i;
            View view = LayoutInflater.from(mActivity).inflate(R.layout.home_hot_item1, null);

            final ImageView imageView = (ImageView) view.findViewById(R.id.home_hot_iv);
            TextView home_hot_title = (TextView) view.findViewById(R.id.home_hot_title);
            TextView home_hot_tuition_fee_tv = (TextView) view.findViewById(R.id.home_hot_tuition_fee_tv);
            TextView home_hot_discount_tuition_tv = (TextView) view.findViewById(R.id.home_hot_discount_tuition_tv);
            TextView home_hot_train_time_tv = (TextView) view.findViewById(R.id.home_hot_train_time_tv);
            //btn
            CardView btn = (CardView) view.findViewById(R.id.home_hot_apply_btn);
            RelativeLayout hot_item1 = (RelativeLayout) view.findViewById(R.id.hot_item1);
            TextView home_hot_tuition_fee_title = (TextView) view.findViewById(R.id.home_hot_tuition_fee_title);
            // The image is fetched through ImageLoader with the shared options and set on the
            // row's ImageView only once loading completes.
            ImageLoader.getInstance().loadImage(hots.get(i).getBXIMG(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                }
            });
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanXingInfo(hots.get(index).getID());
                        }
                    });
            home_hot_title.setText(hots.get(i).getBXMC());
            // A TYPE containing "1" labels the price 报名费用, any other 学车费用; JG and YHJG are shown
            // with the 元 suffix, so a JG of "3000" gives "3000元".
            if (hots.get(i).getTYPE().contains("1")) {
                home_hot_tuition_fee_title.setText("报名费用：");
            } else {
                home_hot_tuition_fee_title.setText("学车费用：");
            }
            home_hot_tuition_fee_tv.setText(hots.get(i).getJG() + "元");
            home_hot_discount_tuition_tv.setText(hots.get(i).getYHJG() + "元");
            home_hot_train_time_tv.setText(hots.get(i).getBZ());

            hot_item1.setClickable(true);
            // The whole row and its image both open the same detail page for the entry's ID.
            hot_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanXingInfo(hots.get(index).getID());
                }
            });
            //set btn event
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The apply button builds the sign-up page under GlobalParameter.htmlUrl with
                    // the entry's ID and opens it in WebviewPayActivity rather than
                    // WebviewActivity.
                    Intent intent = new Intent(mActivity,
                            WebviewPayActivity.class);
                    String url;
                    url = GlobalParameter.htmlUrl
                            + "/gongjiao/baoming.html?jgid=124001&id=" + hots.get(index).getID();
                    intent.putExtra("url", url);
                    mActivity.startActivity(intent);
                }
            });
            ll.addView(view);
            // Dividers go only between rows: for 3 entries, i = 0 and i = 1 each add one, giving
            // 2.
            if (i < n - 1) {
                View viewDivide = LayoutInflater.from(mActivity).inflate(R.layout.home_cut_line, null);
                ll.addView(viewDivide);
            }
        }
    }

    /**
     * 班型信息
     *
     * @param id 班型ID
     */
    private void openBanXingInfo(String id) {
        String url;
        // The detail page host is picked by GlobalParameter.isDebug, with the ID appended as the
        // id query value.
        if (GlobalParameter.isDebug) {
            url = "http://test.portal.example/gongjiao/banxinginfo.html?id=" + id;
        } else {
            url = "http://m.portal.example/gongjiao/banxinginfo.html?id=" + id;
        }
        Intent intent = new Intent(mActivity, WebviewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

}
