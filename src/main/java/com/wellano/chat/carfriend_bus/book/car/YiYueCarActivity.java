/*
 * Shows the user's booking records as tabs, one for each training type in a JSON list. init first
 * builds the tabs from the response cached under "XLStateInfo", if there is one, and then requests
 * fresh data. A reply with code "0" replaces the cache and rebuilds the tabs. Each tab is a
 * YiYueCarFragment that receives its type in the "trainType" argument and takes its title from the
 * type name.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.TabFragmentAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.XLStateInfo;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YiYueCarActivity extends BaseFragmentActivity
{
    @Bind(R.id.tab_yueche_fragment)
    TabLayout tabYuecheFragment;
    @Bind(R.id.viewpager_yueche_fragment)
    ViewPager viewpagerYuecheFragment;
    private List<Fragment> fragments;
    private String[] tabTitles;
    private List<XLStateInfo> classifyList;
    private Activity mActivity;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_yiyue_layout;
    }

    @Override
    protected void findViews()
    {
        // detailJson uses mActivity for the adapter and the toast, so it must be set before init
        // parses any JSON.
        mActivity = this;
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        viewpagerYuecheFragment.setOffscreenPageLimit(0);


    }

    @Override
    protected void init()
    {
        setTitle("约车记录");
        if (!TextUtils.isEmpty(PreferenceUtils.getString("XLStateInfo")))
        {
            detailJson(PreferenceUtils.getString("XLStateInfo"));
        }
        getRepustXunLianData();
    }

    /**
     * Called with the cached response and again with a fresh one, so the tabs can be built twice;
     * each call creates new fragments and a new adapter that replace the old ones.
     */
    private void detailJson(String result)
    {
        try
        {
            classifyList = GsonUtils.fromJsonList(result, XLStateInfo.class);
            if (classifyList != null && classifyList.size() > 0)
            {
                fragments = new ArrayList<Fragment>();
                // The titles array and the fragments list are filled at the same index i, so tab
                // i's title belongs to fragment i.
                tabTitles = new String[classifyList.size()];
                for (int i = 0; i < classifyList.size(); i++)
                {
                    YiYueCarFragment yiYueCarFragment = new YiYueCarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("trainType", classifyList.get(i).getTRAINTYPE());
                    tabTitles[i] = classifyList.get(i).getTRAINTNAME();
                    yiYueCarFragment.setArguments(bundle);
                    fragments.add(yiYueCarFragment);
                }

                viewpagerYuecheFragment.setAdapter(new TabFragmentAdapter(fragments, tabTitles, getSupportFragmentManager(), mActivity));
                tabYuecheFragment.setupWithViewPager(viewpagerYuecheFragment);
            } else
            {
                // An empty or unparsable list only shows this toast and leaves any tabs built
                // earlier in place.
                PromtTools.showToast(mActivity, "您的网络不好哦，请返回稍后再试");
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Requests the training progress for the user's xybh from the booking base URL.
     */
    private void getRepustXunLianData()
    {
        HashMap<String, String> params = null;
        if (params == null)
        {
            params = new HashMap();
        }

        params.put("xybh", PreferenceUtils.getXybh());
        AsyRequestData.get(PreferenceUtils.getBookUrl() + "/XLLX/GetXyXlJd?", params, YiYueCarActivity.this, new AsyRequestData.RequestCallback()
        {
            @Override
            public void processData(String content)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(content);
                    // These results are discarded, but a reply without "data" or "message" throws
                    // here and is ignored even when its code is "0".
                    jsonObject.getString("data");
                    jsonObject.getString("message");
                    String code = jsonObject.getString("code");
                    if (code.equals("0"))
                    {
                        // The reply is cached before the tabs are rebuilt, so the next launch can
                        // show it at once from init.
                        PreferenceUtils.setString("XLStateInfo",content);
                        detailJson(content);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content)
            {
                // On failure, any tabs built from the cache stay as they are.
                PromtTools.closeProgressDialog();
                PromtTools.showToast(getApplicationContext(), "网络错误");
            }
        });
    }
}
