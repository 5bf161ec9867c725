/*
 * Shows one push notice, taken either straight from JPush notification extras or from the local
 * database. With no "id" extra in the launching intent, the notification title and alert fill the
 * views. With an id, the notice is fetched from PushDao on an IO thread through RxJava and
 * delivered on the main thread. An unread notice from the database triggers a server status
 * update, and its local read flag is set only after the server returns code "0".
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.PushNotice;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShowPushMessgeActivity extends BaseFragmentActivity {
    static final String TAG = "showpush";
    private TextView from_where, msg_content, msg_time;
    /**
     * Shared by the database lookup and the status update.
     */
    PushDao pushDao = new PushDao(this);
    /**
     * Kept so onDestroy can cancel a lookup still in flight.
     */
    protected Subscription mSubscription;
    @Override
    protected int getLayoutId() {
        return R.layout.push_msg_layout;
    }

    @Override
    protected void findViews() {
        from_where = (TextView) findViewById(R.id.from_where);
        msg_content = (TextView) findViewById(R.id.msg_content);
        msg_time = (TextView) findViewById(R.id.msg_time);
    }

    @Override
    protected void init() {
        setTitle("推送消息");
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        Log.e(TAG, "init: "+id );

        // Without an id the notice comes only from the JPush extras: no database lookup or status
        // update happens, and the time view stays unset.
        if (TextUtils.isEmpty(id)){
            intent.getExtras().getString(JPushInterface.EXTRA_MESSAGE);
            String extrasJson = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            String alert = intent.getExtras().getString(JPushInterface.EXTRA_ALERT);
            String title = intent.getExtras().getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            try {
                JSONObject jsonObject = new JSONObject(extrasJson);
                jsonObject.getString("msgId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            from_where.setText(title);
            msg_content.setText(alert);
        }else {
            // subscribeOn runs this PushDao lookup on the IO scheduler, and observeOn moves onNext
            // to the main thread, where the TextViews can be touched.
            mSubscription = Observable.just(id).map(new Func1<String, PushNotice>() {
                @Override
                public PushNotice call(String s) {
                    return pushDao.getNoticeById(s);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PushNotice>() {
                        @Override
                        public void onCompleted() {
                            Log.d("push", "complete");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors thrown inside map arrive here and leave the views blank.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(PushNotice pushNotice) {
                            // Only unread notices reach the server, so reopening a read notice
                            // sends no request.
                            if (!pushNotice.isReaded()){
                                updateMsgStatus(pushNotice.getId(),pushDao);
                            }
                            from_where.setText(pushNotice.getTitle());
                            msg_content.setText(pushNotice.getContent());
                            msg_time.setText(pushNotice.getTime());
                        }
                    });
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a lookup that finishes after destroy from calling onNext on this
        // activity's views.
        if(mSubscription!=null&&!mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
    }

    /**
     * The same request as in the list screen, but with the DAO passed in by the caller. Only a
     * reply with code "0" marks the notice read locally; a failed request or bad JSON leaves it
     * unread.
     */
    private void updateMsgStatus(final String msgid, final PushDao dao) {
        String url;
        if (GlobalParameter.isDebug){
            url = "http://192.168.1.101:9005/API/UpdatePushSmsZT";
        }else {
            url = "http://203.0.113.20:9005/API/UpdatePushSmsZT";
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("msgId",msgid);
        AsyRequestData.get(url, params, getApplicationContext(), new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        dao.setNoticeReaded(msgid);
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


}
