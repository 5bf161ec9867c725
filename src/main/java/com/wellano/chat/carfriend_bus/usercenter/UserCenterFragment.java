/*
 * Shows one user's posts in a pull-to-refresh list, with a header holding the avatar, name, post
 * count and like count. init reads the user id and name from the hosting UserCenterActivity, puts
 * the header at the top of the list and loads the avatar through a Handler. It then fetches page 1
 * with getMsgListAsy and starts the two count requests. onRefresh reloads page 1 and replaces the
 * list, while onMore appends the next page; both share pageIndex. Every callback ends both the
 * refresh and the load-more states of the pull view, whichever one started the request.
 */
package com.wellano.chat.carfriend_bus.usercenter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.ImageCircleView;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.TimeRender;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户动态首页
 */
public class UserCenterFragment extends UsercenterBaseFragment{
	/**
	 * The first page is 1. onMore increments this before each request, so the first "more" asks
	 * for page 2. onRefresh requests page 1 and resets this counter when that page loads.
	 */
	private int pageIndex = 1;//加载更多
	View userInfoLayout;
	protected List<DynamicMsg> mDynMsgs;
	private ImageCircleView user_icon;
	private TextView username_tv, msg_count, like_count;
	String userid;
	private String TAG;
	
	private static String username;
    private static String nickname;
	
	
	@Override
	protected int getLayoutId() {
		// TAG is assigned only here, so it stays null until the base class asks for the layout id.
		TAG = this.getClass().getSimpleName();
		return R.layout.dynamic_main_fragment_lay;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		// Inflated without a parent, because init adds it to the list as a header; init uses this
		// view, so it must exist before init runs.
		userInfoLayout = View.inflate(mContext, R.layout.user_center_info_layout, null);
		msg_count = (TextView) userInfoLayout.findViewById(R.id.msg_count);
		like_count = (TextView) userInfoLayout.findViewById(R.id.like_count);
	}

	@Override
	protected void init() {
		super.init();
		UserCenterActivity activity = (UserCenterActivity) getActivity();
		// The local userid declared a few lines below holds the same value and shadows this field
		// inside init.
		userid = activity.getUserId_2();
		addView2ListHead(userInfoLayout);
		user_icon = (ImageCircleView) userInfoLayout.findViewById(R.id.user_icon);
		username_tv = (TextView) userInfoLayout.findViewById(R.id.username_tv);
		// username is static, so every instance shares it; getTuCaoCount reads it as the guard and
		// the request parameter.
		username = activity.getUserName();
		username_tv.setText(username);
		String userid = activity.getUserId_2();

		// The new Handler is bound to the looper of the thread running init, and handleMessage
		// expects a Bitmap in msg.obj.
		ImageUtils.setImage(userid, R.drawable.cat_setting, mContext, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bitmap b = (Bitmap) msg.obj;
				user_icon.setImageBitmap(b);
			}
		});
		
		// The timestamp is only logged and does not affect the request.
		String time = TimeRender.getDateTime();
		Logger.i(TAG, "首次从缓存中获取时间："+time);
		// pageIndex is still 1 here. Unlike onRefresh, this passes false as the first argument.
		getMsgListAsy(false, userid, pageIndex, 1, new MsgCallback() {
			@Override
			public void onSuccess(List<DynamicMsg> result) {
				// The list is replaced without touching pageIndex, which is already 1 on the first
				// load.
				mDynMsgs = result;
				getAdapter().notifyDataUpdate(mDynMsgs);
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			@Override
			public void onNoMsg() {
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			@Override
			public void onFailure(String msg) {
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
		});
		
		getUserCenterInfo();
	}
	
	@Override
	protected void setListener() {
		super.setListener();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		// Page 1 is requested explicitly, so pageIndex is reset only when that page arrives. For
		// example, after two onMore calls pageIndex is 3; a successful refresh sets it to 1, and
		// the next onMore asks for page 2. A failed or empty refresh keeps both the list and the
		// paging position.
		getMsgListAsy(true, userid, 1, 1, new MsgCallback() {
			@Override
			public void onSuccess(List<DynamicMsg> result) {
				mDynMsgs = result;
				pageIndex = 1;
				getAdapter().notifyDataUpdate(mDynMsgs);
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			@Override
			public void onNoMsg() {
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			@Override
			public void onFailure(String msg) {
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
		});
	}

	@Override
	public void onMore() {
		// Incremented before the request, so an empty page is skipped, not retried, on the next
		// pull; a failed one is rolled back.
		pageIndex = pageIndex+1;
		// The page is captured so onFailure rolls back only if nothing moved pageIndex in between.
		// For example, if this request for page 3 fails after a refresh has already reset
		// pageIndex to 1, no rollback happens.
		final int requestedPage = pageIndex;
		Logger.i(TAG, "onMore pageIndex:"+pageIndex);
		getMsgListAsy(false, userid, pageIndex, 1, new MsgCallback() {
			@Override
			public void onSuccess(List<DynamicMsg> result) {
				// mDynMsgs is null when the first load has not succeeded, so the page becomes the
				// whole list.
				if(mDynMsgs == null){
					mDynMsgs = result;
				}else{
					// The adapter holds this same list object from the earlier notifyDataUpdate,
					// so appending in place plus the notify shows the new rows.
					mDynMsgs.addAll(result);
				}
				getAdapter().notifyDataUpdate(mDynMsgs);
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			
			@Override
			public void onNoMsg() {
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
			
			@Override
			public void onFailure(String msg) {
				if(pageIndex == requestedPage){
					pageIndex = pageIndex-1;
				}
				getPullDownView().RefreshComplete();
				getPullDownView().notifyDidMore();
			}
		});
	}
	
	

	/**
	 * 获取微博统计
	 */
	public void getUserCenterInfo(){
		// The two requests are independent, and their replies can arrive in either order.
		getTuCaoCount();
		getTuCaoZanCount();
	}
	
	/**
	 * 获取微博条数
	 */
	private void getTuCaoCount(){
		// With an empty shared username, no request is sent and the count keeps its layout text.
		if(!TextUtils.isEmpty(username)){
			String url = GlobalParameter.httpBaseUrl + "/tucao/getTuCaoCount";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("userid", userid);
			AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
				@Override
				public void processData(String content) {
					Logger.i(TAG, "getTuCaoCount:"+content);
					JSONObject loadJSON = JsonHelper.loadJSON(content);
					String code = JsonHelper.getString(loadJSON, "code");
					// Only a reply whose code is "0" updates the view; its data string is shown as
					// is, and failures leave the count unchanged.
					if("0".equals(code)){
						String data = JsonHelper.getString(loadJSON, "data");
						msg_count.setText(data);
					}
				}

				@Override
				public void onFailure(String content) {
				}
			});
		}
	}
	
	/**
	 * 获取被赞条数
	 */
	private void getTuCaoZanCount(){
		// This local name comes from preferences and shadows the static username, so the guard and
		// the sent name differ from getTuCaoCount, while userid is still the viewed user's.
		String username = PreferenceUtils.getUserName();
		if(!TextUtils.isEmpty(username)){
			String url = GlobalParameter.httpBaseUrl + "/tucao/getTuCaoZanCount";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("userid", userid);
			AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
				@Override
				public void processData(String content) {
					Logger.i(TAG, "getTuCaoZanCount:"+content);
					JSONObject loadJSON = JsonHelper.loadJSON(content);
					String code = JsonHelper.getString(loadJSON, "code");
					if("0".equals(code)){
						String data = JsonHelper.getString(loadJSON, "data");
						like_count.setText(data);
					}
				}

				@Override
				public void onFailure(String content) {
				}
			});
		}
	}
	
}
