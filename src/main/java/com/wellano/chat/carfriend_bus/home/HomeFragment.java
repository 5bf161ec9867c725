/*
 * Builds the home screen: it inflates the layout, wires the title bar and the two 'show all'
 * texts, and starts several independent network loads whose callbacks fill the page. The banner
 * request fills the ConvenientBanner and keeps its item list, so a click can look up that page's
 * target URL. HomeHot and HomeNews are handed their container layouts and handle their own
 * content. Two more requests may open overlays: a reminder dialog when the server reports unrated
 * records, and a full-screen image popup when a per-day check passes. Links from the banner, the
 * 'show all' texts and the popup image open by passing a 'url' extra to WebviewActivity.
 */
package com.wellano.chat.carfriend_bus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.banner.ConvenientBanner;
import com.wellano.chat.carfriend_bus.banner.holder.CBViewHolderCreator;
import com.wellano.chat.carfriend_bus.banner.listener.OnItemClickListener;
import com.wellano.chat.carfriend_bus.bean.BannerAd;
import com.wellano.chat.carfriend_bus.bean.BannerAdItem;
import com.wellano.chat.carfriend_bus.bean.BannerImgHolderView;
import com.wellano.chat.carfriend_bus.bean.HomePjBean;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.AlertDialog;
import com.wellano.chat.carfriend_bus.home.bean.HomePopWindowBean;
import com.wellano.chat.carfriend_bus.signin.SigninHomeActivity;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.GsonUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    private View rootView;
    private ImageView title_img, title_back, right_icon;// 头部右边的图片
    private TextView title_content; // 头部内容

    private ViewGroup home_top_rl, function_rl; // 背景部分
    private LinearLayout news_ll, hot_ll;
    private ConvenientBanner convenientBanner;//轮播图
    private FunctionControl mFunControl;
    /**
     * Application context taken in onCreate, so it outlives the activity; it is used for toasts
     * and explicit intents, while dialogs, popups and launches from callbacks use getActivity().
     */
    private Context mContext;
    private TextView hot_show_all, hot_news_all;//热卖班型显示更多

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout_width and layout_height
        // are not applied as layout params; the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.home_layout, null);
        title_img = (ImageView) rootView.findViewById(R.id.title_img);
        title_back = (ImageView) rootView.findViewById(R.id.title_back);
        right_icon = (ImageView) rootView.findViewById(R.id.right_icon);
        title_content = (TextView) rootView.findViewById(R.id.title_content);

        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.home_top_banner);//轮播图

        //热卖班型的显示（满意度和精选新闻）
        hot_show_all = (TextView) rootView.findViewById(R.id.hot_show_all);
        hot_news_all = (TextView) rootView.findViewById(R.id.news_show_all);

        title_img.setImageResource(R.drawable.homec_img);
        title_content.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);
        title_back.setVisibility(View.GONE);
        home_top_rl = (ViewGroup) rootView.findViewById(R.id.home_top_rl);
        function_rl = (ViewGroup) rootView.findViewById(R.id.function_rl);
        news_ll = (LinearLayout) rootView.findViewById(R.id.news_ll);
        hot_ll = (LinearLayout) rootView.findViewById(R.id.hot_ll);
        // All views must be looked up before this point: FunctionControl, HomeHot and HomeNews
        // receive their containers at construction, and setListerner needs the two 'show all'
        // TextViews to be non-null.
        mFunControl = new FunctionControl(function_rl, this.getActivity());

        initBanner();
        new HomeHot(hot_ll, this.getActivity());
        new HomeNews(news_ll, this.getActivity());
        setListerner();
        // The reminder request runs each time the view is created; only the popup request below is
        // gated.
        getUsernoPingNum();
        //每天一次弹出图片
        if (DeviceUtils.isDataSameDay("HomePopWindow")) {
            getPopWindowData();
        }
        return rootView;
    }

    private void setListerner() {
        right_icon.setOnClickListener(this);
        title_back.setOnClickListener(this);
        hot_show_all.setOnClickListener(this);
        hot_news_all.setOnClickListener(this);
    }

    /**
     * Item list from the last successful banner reply; the click listener indexes into it with the
     * page position, so it must be the same list that was given to setPages.
     */
    private List<BannerAdItem> bannerAdItems;

    public void initBanner() {
        // Posts the single form field adtype to the ad endpoint; the reply is expected as JSON
        // that maps onto BannerAd, whose data list supplies the pages.
        String url = GlobalParameter.httpBaseUrl + "/ad/GetPageAdview_jucheyou";
        Logger.i(TAG, "url:" + url);
        HashMap<String, String> params = new HashMap<>();
        params.put("adtype", "xcb_gongjiao");
        ((PostFormBuilder) OkHttpUtils.post().url(url)).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // A network error only shows a toast; the banner widget is not touched, so on a
                // first load it stays empty.
                Toast.makeText(mContext, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // A parse failure is logged and leaves banner null. A malformed response then
                // shows no banner and no message.
                BannerAd banner = null;
                try {
                    Gson gson = new Gson();
                    banner = gson.fromJson(response, BannerAd.class);
                } catch (Exception e) {
                    Log.e(TAG, "banner parse failed", e);
                }
                Logger.i(TAG, "getAdFromNet:" + mContext);
                // Both checks are needed: a null banner comes from a parse failure and a null data
                // list from a reply without items; in either case the banner widget is left as it
                // was.
                if (banner != null && banner.getData() != null) {
                    bannerAdItems = banner.getData();
                    convenientBanner.setPages(
                            new CBViewHolderCreator<BannerImgHolderView>() {
                                @Override
                                public BannerImgHolderView createHolder() {
                                    return new BannerImgHolderView();
                                }
                            }, banner.getData())
                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的ViewPager的三个位置设置
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    String url = bannerAdItems.get(i).getUrl();
                                    Log.d("HomeFragment", "--onItemClick: url" + url);
                                    // A URL of "#" marks an item with no link, so the click is
                                    // ignored; any other value opens in WebviewActivity.
                                    if (url.equals("#")) {
                                        return;
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("url", url);
                                        intent.setClass(getActivity(), WebviewActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }).startTurning(4000);
                }
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Both title icons open the settings screen; the two 'show all' texts open list pages in
        // WebviewActivity, with the test or production host picked by GlobalParameter.isDebug.
        switch (v.getId()) {
            case R.id.right_icon:
                Intent intent = new Intent(mContext, SettingActivityNew.class);
                startActivity(intent);
                break;
            case R.id.title_back:
                Intent intent_back = new Intent(mContext, SettingActivityNew.class);
                startActivity(intent_back);
                break;
            case R.id.hot_show_all: //热卖班型全部
                Intent intent2 = new Intent(mContext, WebviewActivity.class);
                if (GlobalParameter.isDebug) {
                    intent2.putExtra("url", "http://test.portal.example/gongjiao/banxinglist.html?jgid=124001");
                } else {
                    intent2.putExtra("url", "http://m.portal.example/gongjiao/banxinglist.html?jgid=124001");
                }
                startActivity(intent2);
                break;
            case R.id.news_show_all: //精选新闻全部
                Intent intent3 = new Intent(mContext, WebviewActivity.class);
                if (GlobalParameter.isDebug) {
                    intent3.putExtra("url", "http://test.portal.example/gongjiao/information.html?pdcode=GJJX_JXZX");
                } else {
                    intent3.putExtra("url", "http://m.portal.example/gongjiao/information.html?pdcode=GJJX_JXZX");
                }
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * 获取学员未评价的训练记录
     */
    private void getUsernoPingNum() {
        // Skips the request when neither a user id nor a book URL is stored. The request below
        // also needs the book URL, so a stored user id alone leads to no request either.
        if (TextUtils.isEmpty(PreferenceUtils.getUserId()) && TextUtils.isEmpty(PreferenceUtils.getBookUrl())) {
            return;
        }
        if (!TextUtils.isEmpty(PreferenceUtils.getBookUrl())) {
            // The endpoint is built from the stored book URL, and the only form field is xybh read
            // from preferences.
            String url = PreferenceUtils.getBookUrl() + "/JrQd/JrQd/GetXYWPJList?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("xybh", PreferenceUtils.getXybh());
            AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getString throws when a key is missing. The catch below logs any
                        // malformed reply and shows nothing.
                        String data = jsonObject.getString("data");
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // Only code "0" is handled; data is itself a JSON object string whose DATA
                        // field holds the record list, parsed into HomePjBean. The dialog opens
                        // only when that list is non-empty and
                        // DeviceUtils.isDataSameDay("FIRSTDIALOGSHOWTIME") returns true, so an
                        // empty list or a failed check shows nothing.
                        if (code.equals("0")) {
                            if (data != null && data.length() > 0) {
                                JSONObject object = new JSONObject(data);
                                String homePj = object.getString("DATA");
                                List<HomePjBean> homePjBeen = GsonUtils.fromOnlyJsonList(homePj, HomePjBean.class);
                                if (homePjBeen != null && homePjBeen.size() > 0 && DeviceUtils.isDataSameDay("FIRSTDIALOGSHOWTIME")) {
                                    showPingJiaDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "unrated records handling failed", e);
                    }
                }

                @Override
                public void onFailure(String content) {
                    // Failures are only logged, and the user sees no dialog.
                    Logger.d("", content);
                }
            });
        }
    }

    /**
     * 弹出评价窗口
     */
    private void showPingJiaDialog() {
        final AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
        alertDialog.setMsg("您有尚未评价的训练记录！").setTitle("提示");
        // The '残忍忽略' handler is empty, so that button does no more than AlertDialog itself does on
        // a press; only '去评价' navigates, to SigninHomeActivity.
        alertDialog.setPositiveButton("残忍忽略", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.setNegativeButton("去评价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SigninHomeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * The PopupWindow is created on the first showPopWindow call and reused afterwards; bean holds
     * the last parsed popup reply and is read later by the image click handler.
     */
    private PopupWindow mPopupWindow;
    private ImageView imageView;
    private HomePopWindowBean bean;

    /**
     * popwindow弹出效果
     *
     * @param parentView
     */
    private void showPopWindow(final View parentView, String IMAGEURL, final String url) {

        // A new layout is inflated on every call and imageView is pointed at its ImageView; the
        // close icon and image click handlers are attached to this layout.
        View rlayout = LayoutInflater.from(getActivity())
                .inflate(
                        R.layout.home_popwindow, null);
        imageView = (ImageView) rlayout.findViewById(R.id.iv_tishi);
        rlayout.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        ImageLoader.getInstance().displayImage(IMAGEURL, imageView, ImageUtils.getDisplay64ptions());
        // First call: builds a PopupWindow covering the whole default display, dims the activity
        // window to alpha 0.4 and registers a dismiss listener that restores alpha 1, then shows
        // it centred on parentView. It is focusable and ignores outside touches, so the close icon
        // and the image click are the shown ways to close it.
        if (mPopupWindow == null) {
            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            mPopupWindow = new PopupWindow(rlayout, display.getWidth(), display.getHeight());
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.4f; //设置阴影
            getActivity().getWindow().setAttributes(lp);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //PopupWindow关闭监听
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f; //设置阴影
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            // 显示自定义PopupWindow
            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        } else {
            // Later calls toggle: a showing popup is dismissed, with the dismiss listener
            // restoring alpha, and otherwise the window is dimmed again and the existing popup is
            // shown.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.4f; //设置阴影
                getActivity().getWindow().setAttributes(lp);
                mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link check reads the href from bean, while the address opened is the url
                // argument; getPopWindowData passes bean's href as that argument, so both hold the
                // same value.
                if (bean.getData().getHref() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(getActivity(), WebviewActivity.class);
                    getActivity().startActivity(intent);
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();

                    }
                }
            }
        });

    }

    /**
     * 获取首页弹窗数据
     */
    public void getPopWindowData() {

        // Posts fixed appType and type form fields; the reply is parsed into HomePopWindowBean.
        String url = GlobalParameter.httpxcbUrl + "/BmPop/GetBmPop";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appType", "3");
        params.put("type", "1");

        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content) {
                // The reply can arrive after the fragment has been detached; without an activity
                // there is no window to show the popup on, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    bean = gson.fromJson(content, HomePopWindowBean.class);
                    // The popup is shown only for code 0 with a non-null image URL, anchored on
                    // rootView; a reply with a null href still shows it, but clicking the image
                    // then does nothing.
                    if (bean.getCode() == 0) {
                        if (bean.getData().getImage() != null) {

                            showPopWindow(rootView, bean.getData().getImage(), bean.getData().getHref());

                        }
                    }
                } catch (Exception e1) {
                    // Any parse or display exception is shown to the user as a toast holding the
                    // exception text.
                    Toast.makeText(getActivity(), e1.toString(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(String content) {
                if (content != null) {
                    // Failure text, when present, is shown as a toast through the application
                    // context.
                    PromtTools.showToast(mContext, content);
                }
            }
        });
    }
}
