/*
 * Receives callbacks from the Baidu push service and turns them into app state. Bind and unbind
 * results toggle the bind flag through PushControlBaidu.setBind. Tag results update
 * GlobalParameter.tuiCheTagId. Arriving notifications are stored as unread PushNotice rows through
 * PushDao. A tapped notification opens ShowPushMessgeActivity with the msgId taken from the
 * notification's custom JSON. Pass-through messages only increment the global unread counter and
 * are logged.
 */
package com.wellano.chat.carfriend_bus.push;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.wellano.chat.carfriend_bus.bean.PushBaseBean;
import com.wellano.chat.carfriend_bus.bean.PushNotice;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.TimeRender;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BdMessageReceiver extends PushMessageReceiver  {
	/** TAG to Log */
	public static final String TAG = BdMessageReceiver.class.getSimpleName();
	public static final String ACTION_OPEN_MSG = "carfriend.open.push.msg";
	AlertDialog.Builder builder;

	/**
	 * 接收绑定结果的回调
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// The full callback arguments are built into one string so that a single log line shows
		// the whole bind result.
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logger.d("push", responseString);

		// An errorCode of 0 means success; only then is the bind flag stored as true, and onUnbind
		// is what clears it again.
		if (errorCode == 0) {// 绑定发送成功
			Logger.e(TAG, "绑定推送服务成功");
			PushControlBaidu.setBind(context, true);
			PushBaseBean bean = new PushBaseBean();
			bean.setUserId(userId);
			bean.setChannelId(channelId);
			bean.setJgid("124001");
		} else {
			Logger.e(TAG, "绑定推送服务失败" + "code:" + errorCode);
		}
		updateContent(context, responseString);

	}

	/**
	 * 接收透传消息的函数
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// The counter is incremented first, so every pass-through message counts as unread even if
		// its custom JSON fails to parse.
		GlobalParameter.unReadMsg++;
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Logger.d(TAG, messageString);
		Logger.i(TAG, "onMessage"+messageString);

		// 自定义内容的json串
		if (customContentString != null & customContentString != "") {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (customJson.isNull("mykey")) {
					 customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		updateContent(context, messageString);
	}

	/**
	 * 接收通知到达的函数
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		// The DAO is created per notification from the callback's context; the notice it saves
		// gets its title, body, msgId, arrival time, unread state and account.
		PushDao psDao = new PushDao(context);
		
		PushNotice notice = new PushNotice();
		notice.setTitle(title);
		notice.setContent(description);
		
		// The id stays "" when customContentString is empty, fails to parse, or has no usable
		// msgId.
		String id = "";
        // 从自定义内容中取msgId
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
				
				id = JsonHelper.getString(customJson, "msgId");
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.i(TAG, "JSONException"+e.toString());
			}
       
        }
        notice.setId(id);
        // The time stored is the moment the notification reached the device, not the moment the
        // server sent it.
        String timeString = TimeRender.getDateTime();
        notice.setTime(timeString);
        
        // 0 marks the notice as unread.
        notice.setReaded(0);  //未被读信息状态
        // BCGlobalParams.xxzh must be non-null here; when it is empty the notice is filed under
        // "888", where the inbox reads it.
        if (!BCGlobalParams.xxzh.equals("")){                       //该通知属于那个帐户的登录状态
        	notice.setXxzh(BCGlobalParams.xxzh);;
        }else{
        	notice.setXxzh("888");
        }
     
		
		// 保存该message
		
		psDao.saveNotice(notice);
	}

	/**
	 * 接收通知点击的函数。
	 */
	@SuppressLint("NewApi")
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		// Extracted the same way as in onNotificationArrived, so the clicked notice's id matches
		// the id saved when it arrived.
		String id = "";
        // 从自定义内容中取msgId
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
				
				id = JsonHelper.getString(customJson, "msgId");
				
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.i(TAG, "JSONException"+e.toString());
			}
        }
		// 打开推送消息详情页
        Intent aIntent = new Intent();

        // The detail page receives "" when no msgId could be read.
        aIntent.putExtra("id", id);
        // A BroadcastReceiver context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aIntent.setClass(context, ShowPushMessgeActivity.class);
        context.startActivity(aIntent);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);
		Logger.i(TAG, "onSetTags:\n"+responseString);
		
		// On success the tag id global is set to a fixed string. onDelTags assigns the same value
		// on success, so both success paths leave the same id.
		if (errorCode == 0){
			Logger.e(TAG, "成功设置tag");
			GlobalParameter.tuiCheTagId = "124001tui_che_tip";
			String id = GlobalParameter.tuiCheTagId;
		}else{
			Logger.e(TAG, "设置tag失败:"+errorCode);
		}
		
		updateContent(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);
		Logger.i(TAG, "onDelTags:\n"+responseString);
		
		if (errorCode == 0){
			Logger.e(TAG, "成功删tag");
			GlobalParameter.tuiCheTagId = "124001tui_che_tip";
			String id = GlobalParameter.tuiCheTagId;
		}else{
			Logger.e(TAG, "删除tag失败:"+errorCode);
		}
		
		updateContent(context, responseString);	
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Logger.d(TAG, responseString);
		Logger.i(TAG, "onListTags:\n"+responseString);
		
		if (errorCode == 0){
			Logger.e(TAG,"onListTags ok");
			Logger.e(TAG,"tag列表:");
			// The tag list is iterated only on success, so a failed call never touches tags.
			for(String t : tags){
				Logger.e(TAG,"t:"+t);
			}
		}else{
			Logger.e(TAG,"onListTags failure:"+errorCode);
		}
		
		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Logger.d(TAG, responseString);
		Logger.i(TAG, "onUnbind:\n"+responseString);
		
		if (errorCode == 0){
			// Clears the bind flag only when unbinding succeeded, mirroring onBind.
			PushControlBaidu.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	private void updateContent(Context context, String content) {
	}
}
