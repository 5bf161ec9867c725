/*
 * Exercises feedback, the settings screen and its rows, the update check, about, help, the web
 * bridge and several lesser screens. Each test builds the activity with Robolectric, clicks views
 * and checks texts, toasts, dialogs, WebView loads and started intents. The update tests supply
 * the update answer through the system property UPDATE. noUpdateConfig clears that property after
 * each test, so a later test does not see a newer version. Storage state, permissions and disk
 * figures are set through Robolectric shadows before the screens that read them are built.
 */
package com.wellano.chat.carfriend_bus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellano.chat.carfriend_bus.AboutUsActivity;
import com.wellano.chat.carfriend_bus.AboutUsActivityNew;
import com.wellano.chat.carfriend_bus.FeedbackActivity;
import com.wellano.chat.carfriend_bus.HelpActivity;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.MessagesActivity;
import com.wellano.chat.carfriend_bus.PrivacyProtocoleActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.RecommendActivity;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.ShowImageActivity;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.offlinemap.OfflineDemoNew;
import com.wellano.chat.carfriend_bus.update.DownSubApkUtils;
import com.wellano.chat.carfriend_bus.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs H9-H23: feedback, settings and its rows, and the other root screens and parts. */
public class RootScreensTest extends HomeTestBase {

    private static final String UPDATE = "carfriend.config.updateconfig";

    @After
    public void noUpdateConfig() {
        System.clearProperty(UPDATE);
    }

    @Test
    public void h9FeedbackChecksItsFieldsThenSubmits() {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GridView types = (GridView) page.findViewById(R.id.search_lv_tips);
        // The feedback types come from the server, so the test waits until the grid holds all
        // five.
        waitFor(() -> types.getAdapter().getCount() == 5, 5000);
        View submit = page.findViewById(R.id.title_other);
        assertEquals("提交", text(page.getWindow().getDecorView(), R.id.title_other));

        // Submit checks run in order: a type must be chosen, then text entered, then an 11-digit
        // phone. Each failure shows its own toast, and only the last submit succeeds and finishes
        // the screen; "1380000" has 7 digits and is rejected, while "13800000001" has 11.
        submit.performClick();
        waitForToast("请选择建议选项！");
        // performItemClick with a null view selects the fourth type, at position 3.
        types.performItemClick(null, 3, 3);
        submit.performClick();
        waitForToast("请输入您的宝贵建议！");
        type(page, R.id.edit_feekback_content, "班车早上能否早十分钟发车");
        type(page, R.id.edit_feedback_iphone, "1380000");
        submit.performClick();
        waitForToast("请输入有效11位手机号");
        type(page, R.id.edit_feedback_iphone, "13800000001");
        submit.performClick();
        waitForToast("提交成功");
        assertTrue(page.isFinishing());
    }

    @Test
    public void h10SettingsRowsOpenTheirScreens() {
        tab(main(), R.id.home_layout).findViewById(R.id.right_icon).performClick();
        // The started intent is reused to build SettingActivityNew, so the screen sees the same
        // extras the home tab sent.
        SettingActivityNew set = Robolectric.buildActivity(SettingActivityNew.class, started(SettingActivityNew.class))
                .setup().get();
        assertEquals("设置", text(set.getWindow().getDecorView(), R.id.title_content));
        // While logged out, the logout row is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.set_logout_tv).getVisibility());

        // Each row's started intent is consumed right after its click, so the queue stays aligned
        // with the clicks.
        set.findViewById(R.id.set_about_rl).performClick();
        started(AboutUsActivityNew.class);
        set.findViewById(R.id.set_bus_rl).performClick();
        started(OfflineDemoNew.class);
        set.findViewById(R.id.set_reputation_rl).performClick();
        started(HelpActivity.class);
        set.findViewById(R.id.set_reputation_rl1).performClick();
        Intent terms = started(WebviewActivity.class);
        assertEquals("用户协议及免责声明", terms.getStringExtra("title"));
        assertEquals(GlobalParameter.protocol, urlOf(terms));
        set.findViewById(R.id.set_praise_rl).performClick();
        // The praise row opens a market link whose id is the app's package name.
        assertEquals("market://details?id=com.wellano.chat.carfriend_bus", next().getDataString());

        // With package version 1.0 and no UPDATE property, the row shows the current version and
        // the update tap only reports, by toast, that this is the latest version.
        assertEquals("版本:1.0", text(set.getWindow().getDecorView(), R.id.set_upmsg_tv));
        set.findViewById(R.id.set_update_rl).performClick();
        waitForToast("您已经是最新版了!");
    }

    @Test
    public void h11ClearCacheEmptiesTheCaches() throws Exception {
        // Mounted external storage lets the image loader's disk cache be written; the 524288-byte
        // entry is 524288 / 1048576 = 0.5 MB, which the clear row shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageLoader.getInstance().getDiskCache().save("http://img.example/a.jpg", new ByteArrayInputStream(new byte[524288]), null);
        SettingActivityNew set = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        assertEquals("0.5MB", text(set.getWindow().getDecorView(), R.id.set_clear_tv));
        set.findViewById(R.id.set_clear_rl).performClick();
        // Clearing finishes asynchronously and the toast marks the end; a freshly built settings
        // screen reading 0.0MB shows the disk cache was emptied, not just the label reset.
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("0.0MB", text(set.getWindow().getDecorView(), R.id.set_clear_tv));
        assertTrue(GlobalParameter.schools == null);
        SettingActivityNew again = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        assertEquals("0.0MB", text(again.getWindow().getDecorView(), R.id.set_clear_tv));
    }

    @Test
    public void h12NewerVersionIsDownloadedAndOfferedForInstall() {
        // Remote version 9.0 is newer than 1.0, so the row shows that an update exists; the apk
        // path points at the server from base().
        System.setProperty(UPDATE, "{\"name\":\"公交驾校\",\"version\":\"9.0\",\"description\":\"修复问题\","
                + "\"path\":\"" + base() + "/update/gongjiao.apk\",\"forcedupdating\":\"false\"}");
        // Storage permissions, mounted storage and registered StatFs figures for the storage
        // directory are set so that the download can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SettingActivityNew set = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        assertEquals("有新版本", text(set.getWindow().getDecorView(), R.id.set_upmsg_tv));

        set.findViewById(R.id.set_update_rl).performClick();
        assertTrue(dialogShows("升级提醒:您好,公交驾校可以升级到9.0版本"));
        tapInDialog("立即更新");
        // After confirming, the latest dialog is the download progress one, and its install button
        // becomes visible once the download completes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> progress.findViewById(R.id.btn_install).getVisibility() == View.VISIBLE, 10000);
        assertEquals("公交驾校下载完成", text(progress.getWindow().getDecorView(), R.id.download_title));
        // The install intent is a VIEW of the apk MIME type whose uri uses the app's FileProvider
        // authority.
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wellano.chat.carfriend_bus.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void h12ForcedUpdateCannotBePutOff() {
        // With forcedupdating set to true the later button is hidden and the dialog cannot be
        // cancelled; after confirming, the ftp path is rejected with a toast.
        System.setProperty(UPDATE, "{\"name\":\"公交驾校\",\"version\":\"9.0\",\"description\":\"必须更新\","
                + "\"path\":\"ftp://bad\",\"forcedupdating\":\"true\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivityNew set = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        set.findViewById(R.id.set_update_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_no_rl).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        tapInDialog("立即更新");
        waitForToast("更新地址有误");
    }

    @Test
    public void h12VersionPartsCompareAsNumbers() {
        // Installed 2.9 against remote 2.10: compared as text "2.10" sorts before "2.9", but part
        // by part 10 is greater than 9, so a newer version must be found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.9";
        System.setProperty(UPDATE, "{\"name\":\"公交驾校\",\"version\":\"2.10\",\"description\":\"修复问题\","
                + "\"path\":\"" + base() + "/update/gongjiao.apk\",\"forcedupdating\":\"false\"}");
        SettingActivityNew set = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        assertEquals("有新版本", text(set.getWindow().getDecorView(), R.id.set_upmsg_tv));
    }

    @Test
    public void h13AboutShowsTheVersionAndOpensTheWebsite() {
        AboutUsActivityNew about = Robolectric.buildActivity(AboutUsActivityNew.class).setup().get();
        assertEquals("公交驾校 版本：1.0", text(about.getWindow().getDecorView(), R.id.about_version));
        // The website row starts WebviewActivity, whose title and url come from the intent it was
        // given.
        about.findViewById(R.id.about_webset_rl).performClick();
        Intent site = started(WebviewActivity.class);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, site).setup().get();
        assertEquals("公交官网", text(page.getWindow().getDecorView(), R.id.title_content));
        assertEquals("http://www.busschool.example", loaded((WebView) page.findViewById(R.id.web_webview)));

        Intent oldAbout = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class);
        // The older about screen has to stay declared so that resolveActivity finds it, and it
        // shows the version in its own format.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(oldAbout, 0));
        AboutUsActivity old = Robolectric.buildActivity(AboutUsActivity.class, oldAbout).setup().get();
        assertEquals("版本号: 1.0", text(old.getWindow().getDecorView(), R.id.curr_version));
    }

    @Test
    public void h14HelpLoadsTheHelpArticle() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("帮助说明", text(help.getWindow().getDecorView(), R.id.title_content));
        // The help screen loads a fixed article page in its own WebView.
        assertEquals("http://m.busschool.example/gongjiao/article.html?pdcode=GJJX_BZSM",
                loaded((WebView) help.findViewById(R.id.help_webview)));
    }

    @Test
    public void h16BridgeCallsOfAWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", base() + "/gongjiao/order.html").putExtra("title", "订单");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_webview);
        WebViewJs js = (WebViewJs) shadowOf(web).getJavascriptInterface("MobileJs");

        // toast and popRoot take effect once the main looper idles, and popRoot starts
        // MainActivity.
        js.toast("已下单");
        js.popRoot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已下单", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        // getVersionCode answers the version code as a string, "1" for the test package.
        assertEquals("1", js.getVersionCode());
        // Here the back icon shows, so goBack finishes the page, unlike the sign-up tab, where it
        // switches tabs.
        js.goBack();
        assertTrue("the back icon shows, so goBack closes the page", page.isFinishing());
    }

    @Test
    public void h17To21ScreensNothingElseOpens() {
        PrivacyProtocoleActivity privacy = Robolectric.buildActivity(PrivacyProtocoleActivity.class).setup().get();
        assertEquals("隐私协议", text(privacy.getWindow().getDecorView(), R.id.title_content));
        assertTrue(text(privacy.getWindow().getDecorView(), R.id.tv_content).startsWith("1,公交驾校应用"));
        privacy.findViewById(R.id.title_back).performClick();
        assertTrue(privacy.isFinishing());

        Activity host = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // A 40x30 bitmap is passed to ShowImageActivity through lanuch, and the shown ImageView
        // must hold that same Bitmap instance.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ShowImageActivity.lanuch(host, ShowImageActivity.class, picture);
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, started(ShowImageActivity.class))
                .setup().get();
        ImageView image = (ImageView) show.findViewById(R.id.show_webimage_imageview);
        assertSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());

        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // The recommend screen loads one fixed page.
        assertEquals("http://m.app.example/baoming/tuijianbaoming.html",
                loaded((WebView) recommend.findViewById(R.id.web_webview)));

        // The entry activity has to be exported so that another app can start it, and it has to
        // build without throwing.
        Intent wechat = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wechat, 0)
                .activityInfo.exported);
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
    }

    @Test
    public void h22SubAppPromptStartsTheDownloadOnConfirm() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppInfo app = new AppInfo();
        app.setName("模拟考试");
        app.setVersion("2.0");
        app.setDescript("题库更新");
        // The anonymous listener can only capture effectively final locals, so the AtomicBoolean
        // records whether confirDown ran.
        AtomicBoolean confirmed = new AtomicBoolean();
        new DownSubApkUtils(host).showApkInfoDialog(app, new DownSubApkUtils.DownActionListener() {
            @Override
            public void confirDown() {
                confirmed.set(true);
            }

            @Override
            public void cancleDown() {
            }
        });
        assertTrue(dialogShows("公交驾校用户您好,\n正在下载模拟考试2.0版本"));
        // Pressing bt_ok must call the listener's confirDown.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(confirmed.get());
    }

    @Test
    public void h23BookingListBannerStaysHidden() {
        Activity host = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // A BaiAdview built for the booking list has to stay GONE.
        BaiAdview ad = new BaiAdview(host, "bookcar_show", "bookcar_click", "bookcar");
        assertEquals(View.GONE, ad.getVisibility());
    }

    /**
     * Sets the text directly, without key events, before the screen's submit checks read the
     * field.
     */
    private static void type(Activity page, int id, String value) {
        ((android.widget.EditText) page.findViewById(id)).setText(value);
    }
}
