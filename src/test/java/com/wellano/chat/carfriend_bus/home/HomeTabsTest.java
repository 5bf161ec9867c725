/*
 * Drives the main screen's home and sign-up tabs through Robolectric and checks what each tap
 * starts, using the home data served from the address that base() returns. Each test builds
 * MainActivity with main() and picks a tab with tab(). It waits for the banners or lists that
 * arrive asynchronously, then clicks views and reads the resulting intents through assertStarted,
 * started or next. Robolectric's started-activity queue is consumed in start order, so each
 * click's intent has to be read before the next click. popup() reads the application's latest
 * popup window, which the whole application shares.
 */
package com.wellano.chat.carfriend_bus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.WebviewPayActivity;
import com.wellano.chat.carfriend_bus.banner.ConvenientBanner;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.signin.SigninHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs H1-H5 and H7 from the app's main screen, against the stand-in server's seeded home data. */
public class HomeTabsTest extends HomeTestBase {

    @Test
    public void h1BannerTurnsAndATapOpensTheAdPage() {
        View home = tab(main(), R.id.home_layout);
        ConvenientBanner banner = (ConvenientBanner) home.findViewById(R.id.home_top_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The ViewPager is the banner's first child, and its adapter fills only after the banner
        // request answers, so the test waits for all three ads before clicking.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000);

        pager.getChildAt(0).performClick();
        assertStarted(WebviewActivity.class, base() + "/gongjiao/article.html?id=n01");
        pager.getChildAt(1).performClick();
        // This ad's link is "#", so its click must start nothing and next() returns null.
        assertNull("an ad with url # opens nothing", next());

        // Advancing the main looper by 4000 ms lets the banner's turn timer fire; the test expects
        // exactly one turn in that span, which leaves item 1 current.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void h2DailyPopupOpensItsLinkOnceADay() {
        main();
        // Waiting on isShowing as well as non-null avoids reading a window that exists but has not
        // yet been shown.
        waitFor(() -> popup() != null && popup().isShowing(), 5000);
        PopupWindow first = popup();
        // Tapping the pop-up's image opens its link and has to dismiss the pop-up.
        first.getContentView().findViewById(R.id.iv_tishi).performClick();
        assertStarted(WebviewActivity.class, base() + "/gongjiao/baoming.html?jgid=124001");
        assertFalse(first.isShowing());

        // popup() returns the application's latest window, so assertSame against the first one
        // proves that a second MainActivity created no new pop-up on the same day; waiting for the
        // news list makes sure the home requests have answered before the check.
        View home = tab(main(), R.id.home_layout);
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.news_content_ll)).getChildCount() > 0, 5000);
        assertSame("no second pop-up the same day", first, popup());
    }

    @Test
    public void h3UnratedTrainingsAskForAnEvaluation() {
        // In the server data BOUND has trainings left to rate, so the reminder dialog appears and
        // its button leads to SigninHomeActivity.
        logIn(BOUND, "abc123");
        main();
        waitFor(() -> dialogShows("您有尚未评价的训练记录！"), 5000);
        tapInDialog("去评价");
        started(SigninHomeActivity.class);
    }

    @Test
    public void h3NoReminderForAStudentWithNothingToRate() {
        logIn(UNBOUND, "qwe456");
        View home = tab(main(), R.id.home_layout);
        // A filled hot-class list shows the home requests have answered, so the missing dialog is
        // not just a timing gap.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.hot_content_ll)).getChildCount() > 0, 5000);
        assertFalse(dialogShows("您有尚未评价的训练记录！"));
    }

    @Test
    public void h4HotClassesOpenTheirPageAndApply() {
        View home = tab(main(), R.id.home_layout);
        LinearLayout list = (LinearLayout) home.findViewById(R.id.hot_content_ll);
        // With the five hot classes present, the empty-list text has to stay hidden.
        waitFor(() -> list.getChildCount() == 5, 5000);
        assertEquals(View.GONE, home.findViewById(R.id.home_no_hot_tv).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("普通班 C1", text(first, R.id.home_hot_title));
        assertEquals("报名费用：", text(first, R.id.home_hot_tuition_fee_title));
        assertEquals("4500元", text(first, R.id.home_hot_discount_tuition_tv));
        // The third row's fee label differs from the first row's, so the label is not the same for
        // every row.
        assertEquals("学车费用：", text(list.getChildAt(2), R.id.home_hot_tuition_fee_title));

        // The row click opens the class detail page on the portal host, the apply button opens
        // WebviewPayActivity at GlobalParameter.htmlUrl with school id and class id, and "show
        // all" opens the class list for school 124001.
        first.performClick();
        assertStarted(WebviewActivity.class, "http://m.portal.example/gongjiao/banxinginfo.html?id=bx01");
        first.findViewById(R.id.home_hot_apply_btn).performClick();
        assertStarted(WebviewPayActivity.class, GlobalParameter.htmlUrl + "/gongjiao/baoming.html?jgid=124001&id=bx01");
        home.findViewById(R.id.hot_show_all).performClick();
        assertStarted(WebviewActivity.class, "http://m.portal.example/gongjiao/banxinglist.html?jgid=124001");
    }

    @Test
    public void h5NewsRowOpensTheArticle() {
        View home = tab(main(), R.id.home_layout);
        LinearLayout list = (LinearLayout) home.findViewById(R.id.news_content_ll);
        waitFor(() -> list.getChildCount() == 5, 5000);
        assertEquals("寒假班报名开始啦", text(list.getChildAt(0), R.id.home_news_item_title));
        assertEquals("公告", text(list.getChildAt(0), R.id.home_news_tv));

        // The news row passes only its id extra; building WebviewActivity from that intent checks
        // that the page builds its url from the id, giving htmlUrl +
        // "/gongjiao/article.html?id=n02".
        list.getChildAt(2).performClick();
        android.content.Intent article = started(WebviewActivity.class);
        assertEquals("n02", article.getStringExtra("id"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, article).setup().get();
        assertEquals(GlobalParameter.htmlUrl + "/gongjiao/article.html?id=n02",
                loaded((WebView) page.findViewById(R.id.web_webview)));

        home.findViewById(R.id.news_show_all).performClick();
        assertStarted(WebviewActivity.class, "http://m.portal.example/gongjiao/information.html?pdcode=GJJX_JXZX");
    }

    @Test
    public void h7SignUpTabLoadsTheFormWithTheBridge() {
        MainActivity main = main();
        View page = tab(main, R.id.apply_layout);
        WebView web = (WebView) page.findViewById(R.id.web_webview);
        // The sign-up tab hosts a WebView that loads the form with jgid 124001 and from=0.
        assertEquals("http://m.signup.example/gongjiao/baoming.html?jgid=124001&from=0", loaded(web));
        assertEquals("报名", text(page, R.id.title_content));

        // The page's JavaScript bridge is registered under "MobileJs"; calling its methods
        // directly does what the page's script would.
        WebViewJs js = (WebViewJs) shadowOf(web).getJavascriptInterface("MobileJs");
        js.setTitle("填写报名信息");
        js.login();
        // The title change and the LoginActivity start are checked only after the main looper
        // idles, so their effects may be posted rather than immediate.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("填写报名信息", text(page, R.id.title_content));
        started(LoginActivity.class);
        js.pushControllerView("http://m.signup.example/gongjiao/pay.html");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertStarted(WebviewPayActivity.class, "http://m.signup.example/gongjiao/pay.html");

        // In the tab the back icon is hidden, so goBack must switch MainActivity back to the home
        // tab instead of finishing it; pending fragment transactions run before home_content is
        // looked up.
        js.goBack();
        assertFalse("the tab's back icon is hidden, so goBack returns to the home tab", main.isFinishing());
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof HomeFragment);
    }

    @Test
    public void webLinksToOtherSitesOpenOutsideTheBridgedPages() {
        WebView signUp = (WebView) tab(main(), R.id.apply_layout).findViewById(R.id.web_webview);
        android.content.Intent article = new android.content.Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", GlobalParameter.htmlUrl + "/gongjiao/article.html?id=n02");
        WebView page = (WebView) Robolectric.buildActivity(WebviewActivity.class, article).setup().get()
                .findViewById(R.id.web_webview);
        // For both the tab's WebView and a standalone WebviewActivity, a link on the page's own
        // address has to load in place, while a link to another host leaves the loaded url
        // unchanged and starts an outside activity whose data is that link.
        for (WebView web : new WebView[] {signUp, page}) {
            // Strips the query and adds step=2; for example ".../baoming.html?jgid=124001&from=0"
            // becomes ".../baoming.html?step=2".
            String own = loaded(web).replaceAll("\\?.*", "") + "?step=2";
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
            assertEquals(own, loaded(web));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer.html");
            assertEquals(own, loaded(web));
            android.content.Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://elsewhere.example/offer.html", out.getDataString());
        }
    }

    /**
     * Robolectric keeps the application's most recent popup window, so this returns the same
     * object until another popup is created, and null if none has been.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
