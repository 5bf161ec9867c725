// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment ends unpaid (status 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + CANCELLED + "};result={};memo={用户中途取消}";
    }

    /** The order of an Alipay web checkout address (its query), or "" for any other address. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && (host.equals("alipay.com") || host.endsWith(".alipay.com")) && uri.getQuery() != null) {
            return uri.getQuery();
        }
        return "";
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(CANCELLED, "");
    }
}
