/*
 * Robolectric tests of the web payment page, opened on an order page from the test server. The
 * tests call the page's JavaScript bridge, registered as "MobileJs", directly for the pay and
 * invoice actions, then check the toasts, dialogs and started activities that follow; one test
 * sends a pay callback through WXPayEntryActivity.
 */
package com.wellano.chat.carfriend_bus.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ShowPdfActivity;
import com.wellano.chat.carfriend_bus.WebviewPayActivity;
import com.wellano.chat.carfriend_bus.js.WebViewJs;
import com.wellano.chat.carfriend_bus.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;

import java.io.File;

public class WebPayTest extends WalletTestBase {

    /**
     * Opens the pay page with an order URL on the test server and a title, passed as the "url" and
     * "title" extras.
     */
    private WebviewPayActivity payPage() {
        Intent intent = new Intent()
                .putExtra("url", System.getProperty(SERVER_PROPERTY) + "/gongjiao/baoming.html?jgid=124001&id=1")
                .putExtra("title", "支付方式");
        return open(WebviewPayActivity.class, intent);
    }

    /**
     * The bridge object the page registered on its WebView under the name MobileJs.
     */
    private static WebViewJs bridge(WebviewPayActivity page) {
        WebView web = (WebView) page.findViewById(R.id.schoolreg_webview);
        return (WebViewJs) shadowOf(web).getJavascriptInterface("MobileJs");
    }

    @Test
    public void pageAliPayOrderEndsUnpaid() {
        login();
        WebviewPayActivity page = payPage();
        bridge(page).aliPay("BM20261001");
        waitForToast("支付失败");
        assertFalse(page.isFinishing());
    }

    @Test
    public void pagePayFailuresShowTheCodesTexts() {
        login();
        WebviewPayActivity page = payPage();
        // An unknown order gives the server's error text; wxPay without the client gives the
        // install prompt.
        bridge(page).aliPay("NO-SUCH-ORDER");
        waitForToast("订单不存在");
        bridge(page).wxPay("BM20261001");
        waitForToast("请安装最新版微信客户端");

        WebView web = (WebView) page.findViewById(R.id.schoolreg_webview);
        // A cashier URL handed to the page's WebViewClient makes it show the failure dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?order=1");
        Dialog failed = waitForDialog();
        assertEquals("支付失败！", ((TextView) failed.findViewById(R.id.tip_content)).getText().toString());
    }

    @Test
    public void weChatCallbackBroadcastReachesThePayPage() {
        // The pay page is opened first; errCode -2 is expected to give the cancel toast and finish
        // the callback activity.
        payPage();
        WXPayEntryActivity callback = open(WXPayEntryActivity.class);
        BaseResp cancelled = new BaseResp() {
        };
        cancelled.errCode = -2;
        callback.onResp(cancelled);
        waitForToast("取消支付");
        assertTrue(callback.isFinishing());
    }

    @Test
    public void invoiceOpensInThePdfViewer() {
        WebviewPayActivity page = payPage();
        String url = System.getProperty(SERVER_PROPERTY) + "/invoice/FP20261001.pdf";
        // The bridge call starts the PDF viewer, which shows in landscape and downloads the file
        // under its given name into the cache directory.
        bridge(page).showInvoice(url, "FP20261001.pdf");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowPdfActivity.class.getName(), next.getComponent().getClassName());

        ShowPdfActivity pdf = open(ShowPdfActivity.class, next);
        assertEquals("发票预览", ((TextView) pdf.findViewById(R.id.title_content)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, pdf.getRequestedOrientation());
        File file = new File(pdf.getCacheDir(), "FP20261001.pdf");
        waitFor(() -> file.length() > 0, 5000);
    }
}
