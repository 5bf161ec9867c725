/*
 * Fills the home screen's news block. The constructor finds the child views under the given
 * parent, renders the still-empty list, then requests the news list from the server. On a reply
 * whose code is "0", each parsed item is inflated as a row showing its category and title, with a
 * divider line between rows. Tapping a row opens WebviewActivity with that item's id. The list
 * field starts empty and is replaced only by a successful reply.
 */
package com.wellano.chat.carfriend_bus.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.home.bean.News;
import com.wellano.chat.carfriend_bus.home.util.JsonUtil;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页新闻模块View
 *
 */
public class HomeNews {
    private Activity mActivity;
    private LinearLayout mParent, news_content_ll;
    private TextView home_no_news_tv, news_show_all;

    /**
     * Starts empty, so the first render always takes the no-news branch.
     */
    private List<News> newses = new ArrayList<>();

    public HomeNews(LinearLayout parent, Activity activity) {
        mParent = parent;
        mActivity = activity;
        OnCreate();
    }

    private void OnCreate() {
        news_show_all = (TextView) mParent.findViewById(R.id.news_show_all);
        home_no_news_tv = (TextView) mParent.findViewById(R.id.home_no_news_tv);
        news_content_ll = (LinearLayout) mParent.findViewById(R.id.news_content_ll);
        // Called with the empty list, so the no-news label is visible until a successful reply
        // arrives.
        setNewsItem(news_content_ll, newses);

        //请求网络，获取新闻列表
        getNews();
    }

    //访问接口获取新闻列表
    private void getNews() {
        String url = GlobalParameter.httpxcbUrl + "/api/Information/GetInformationList?pdCode=GJJX_JXZX&from=app_index";
        // The callback runs when the request finishes. A reply that is not valid JSON, or that
        // lacks "code", ends in the catch and leaves the current rows as they are.
        AsyRequestData.get(url, null, mActivity, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String retstring) {
                try {
                    JSONObject jsonObject = new JSONObject(retstring);
                    String code = jsonObject.getString("code");
                    // Only code "0" counts as success. Any other code keeps the old list and
                    // views.
                    if (code.equals("0")) {
                        newses = JsonUtil.getNewsInfo(retstring);
                        setNewsItem(news_content_ll, newses);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String retString) {
            }
        });

    }

    //根据新闻信息数量创建item控件
    private void setNewsItem(LinearLayout ll, final List<News> news) {
        // On an empty list only the label changes. No rows or dividers are added.
        int n = news.size();
        if (n == 0) {
            home_no_news_tv.setVisibility(View.VISIBLE);
        } else {
            home_no_news_tv.setVisibility(View.GONE);
            // For n = 3 this adds item, line, item, line, item: five children, with no line after
            // the last item.
            for (int i = 0; i < n; i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.home_news_item, null);
                TextView tag = (TextView) view.findViewById(R.id.home_news_tv);
                TextView textView = (TextView) view.findViewById(R.id.home_news_item_title);

                // A final copy of i lets the click listener pick the right item later, because the
                // loop variable itself cannot be captured.
                final int index = i;
                textView.setText(news.get(i).getTitle());
                tag.setText(news.get(i).getCategoryname());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebviewActivity.class);
                        intent.putExtra("url", "");
                        intent.putExtra("url", "");
                        intent.putExtra("type", "new");
                        // Only the item's id and the type "new" identify the page. The url extra
                        // is left empty.
                        intent.putExtra("id", news.get(index).getId());
                        mActivity.startActivity(intent);
                    }
                });
                ll.addView(view);
                //增加分隔线
                if (i < n - 1) {
                    ll.addView(LayoutInflater.from(mActivity).inflate(R.layout.home_cut_line, null));
                }
            }
        }
    }


}
