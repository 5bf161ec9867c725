// Stand-in for the Baidu push SDK's PushManager: a local push service that accepts every tag request and reports the result to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    private static final AtomicInteger requestIds = new AtomicInteger();

    public static void setTags(Context context, List<String> tags) {
        reportTags(context, PushConstants.METHOD_SET_TAGS, tags);
    }

    public static void delTags(Context context, List<String> tags) {
        reportTags(context, PushConstants.METHOD_DEL_TAGS, tags);
    }

    /**
     * Every tag is reported as applied, with error code 0 and no failed tags; the Baidu service
     * asks its server and can report failures.
     */
    private static void reportTags(Context context, String method, List<String> tags) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, method);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(requestIds.incrementAndGet()));
        intent.putStringArrayListExtra(PushConstants.EXTRA_TAGS, new ArrayList<String>(tags));
        intent.putStringArrayListExtra(PushConstants.EXTRA_FAIL_TAGS, new ArrayList<String>());
        context.sendBroadcast(intent);
    }
}
