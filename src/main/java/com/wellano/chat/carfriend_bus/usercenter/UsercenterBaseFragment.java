/*
 * Shows a user's posts in a pull-down list with a comment input bar, loads them page by page from
 * the server, caches page 1 per publish type in SharedPreferences, and sends comments and likes.
 * The views are bound in findViews, wired in init, and get their listeners in setListener, and
 * each step uses fields set by the one before. Adapter callbacks store the post and row view they
 * concern in fields (mCurCmMsg, mCurCommentLy, mCurLikeMsg, mCurLikeText), and the send and like
 * requests read those fields. A static SharedPreferences handle is shared by every instance and by
 * clearnCache.
 */
package com.wellano.chat.carfriend_bus.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.fragments.BaseFragment;
import com.wellano.chat.carfriend_bus.bean.Comment;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.bean.Transmit;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.CommentTextView;
import com.wellano.chat.carfriend_bus.custom.EditView;
import com.wellano.chat.carfriend_bus.db.dao.DynamicDao;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
import com.wellano.chat.carfriend_bus.pulldown.ScrollOverListView;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UsercenterBaseFragment extends BaseFragment implements
		PullDownView.OnPullDownListener {
	private ScrollOverListView mListView;
	private DynamicDao dao;
	private static final String TAG = "UsercenterBaseFragment";
	protected EditView mEdit_view;
	private UserMsgsAdapter mMsgAdapter;

	private PullDownView mPullDownView;

	public static final int GET_MODE_UP = 0;
	public static final int GET_MODE_DOWN = 1;
	private int mode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The DAO is created only once, so attaching the fragment again reuses it.
		if (dao == null) {
			dao = new DynamicDao(mContext);
		}
	}

	/**
	 * mListView is assigned in init, so this only works after init has run.
	 */
	public void addView2ListHead(View view) {
		mListView.addViewBelowHead(view);
	}

	public EditView getEditView() {
		return mEdit_view;
	}

	/**
	 * isShown also returns false when a parent view is hidden, not only when the bar itself is
	 * GONE.
	 */
	public boolean isEditeViewShow() {
		return mEdit_view.isShown();
	}

	public void hideEditeView() {
		mEdit_view.setVisibility(View.GONE);
	}

	public PullDownView getPullDownView() {
		return mPullDownView;
	}

	public UserMsgsAdapter getAdapter() {
		return mMsgAdapter;
	}

	@Override
	protected void findViews() {
		mPullDownView = (PullDownView) findViewById(R.id.pullDownView);
		mEdit_view = (EditView) findViewById(R.id.edit_view);
	}

	@Override
	protected void init() {
		// mPullDownView comes from findViews, so init must run after it; the list is the pull-down
		// view's own list.
		mListView = (ScrollOverListView) mPullDownView.getListView();
		mMsgAdapter = new UserMsgsAdapter(getActivity(), null);
		mListView.setAdapter(mMsgAdapter);
		mListView.setDivider(null);
		mMsgAdapter.setListView(mListView);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setFootText("正在加载...");
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();
	}

	@Override
	protected void setListener() {
		super.setListener();
		
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the input bar. Returning false leaves the event to
				// the list, so scrolling and item clicks still work.
				mEdit_view.setVisibility(View.GONE);
				return false;
			}
		});
		// 处理键盘发送评论
		mEdit_view.setSendBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String content = mEdit_view.getEditTextContent();
				// While the emoji panel is open, the send button only closes it and sends nothing;
				// a second tap sends.
				if (mEdit_view.isFaceShow()) {
					mEdit_view.hideFaceView();
				} else {
					// 添加评论
					if (TextUtils.isEmpty(content)) {
						return;
					}
					Logger.i(TAG, "添加评论:" + content);
					// mCurCmMsg must already be set by onCommentClick. The comment is built before
					// the login check, but with no user name only the login dialog appears and
					// nothing is uploaded.
					mCurComment = new Comment();
					mCurComment.setMsgId(mCurCmMsg.getInfoId());
					mCurComment.setUsername(PreferenceUtils.getUserName());
					mCurComment.setContent(content);
					if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
						confirmLogin("您未登录,评论需登录");
						return;
					}
					uploadComment();
				}
			}
		});
		mMsgAdapter.setOnLikeListener(new UserMsgsAdapter.LikeClickListener() {

			@Override
			public void onLikeClick(TextView like_count, DynamicMsg msg,
					boolean like) {
				
				// The liked post and its count view are kept in fields because sendLike reads them
				// from there. The request goes out only when a user name is stored.
				mCurLikeMsg = msg;
				PromtTools.showDebugToast(mContext, "赞：" + like);
				mCurLikeText=like_count;
				if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
					sendLike();					
				} else {
					confirmLogin("您未登录,点赞需登录");
				}
			}
		});

		mMsgAdapter
				.setOnCommentClickListener(new UserMsgsAdapter.CommentClickListener() {

					@Override
					public void onCommentClick(LinearLayout commentLy,
							DynamicMsg msg, boolean isClickIcon) {
						// These fields are kept for the send button. A tap on the icon toggles the
						// bar and clears the text. A tap elsewhere opens the bar filled with the
						// post's saved reply draft.
						mCurCommentLy = commentLy;
						mCurCmMsg = msg;
						if (isClickIcon) {
							if (mEdit_view.isShown()) {
								mEdit_view.setVisibility(View.GONE);
							} else {
								mEdit_view.setVisibility(View.VISIBLE);
							}
							mEdit_view.clearnEditText();
						} else {
							mEdit_view.setVisibility(View.VISIBLE);
							mEdit_view.setEditTextContent(msg
									.getReplyTempText());
						}
					}
				});
		
		mMsgAdapter.setOnShareClickListener(new UserMsgsAdapter.OnShareClickListener() {
			
			@Override
			public void OnClick(DynamicMsg msg) {
				// Share clicks go only to the listener set through setOnShareListener; with none
				// set they are ignored.
				if(shareListener!=null){
					shareListener.OnClick(msg);
				}
			}
		});

	}
	
	public void setOnShareListener(ShareListener shareListener){
		this.shareListener=shareListener;
	}
	
	private ShareListener shareListener;
	public interface ShareListener{
		void OnClick(DynamicMsg msg);
	}

	/**
	 * getDataFromServer maps replies like this: code "0" with items goes to onSuccess, code "0"
	 * with no items goes to onNoMsg, and any other code or a failed request goes to onFailure.
	 */
	public interface MsgCallback {

		public void onSuccess(List<DynamicMsg> msgs);

		public void onNoMsg();

		public void onFailure(String errorMsg);
	}

	/**
	 * Both branches send the same server request, so isReflesh does not change what is fetched.
	 */
	public void getMsgListAsy(boolean isReflesh, String userid, int pageIndex,
			int publishType, MsgCallback msgCallback) {
		if (!isReflesh && 1 == pageIndex) {
			getDataFromServer(userid, pageIndex, publishType, msgCallback);
		} else {
			getDataFromServer(userid, pageIndex, publishType, msgCallback);
		}
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer(String userid, int pageIndex,
			int publishType, MsgCallback msgCallback) {
		Logger.i(TAG, "getDataFromServer================");
		if (1 == publishType) {
			Logger.d(TAG, "用户发布");
		}

		if (2 == publishType) {
			Logger.d(TAG, "系统发布");
		}

		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaolist";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageindex", pageIndex + "");
		// The page size is fixed at 8, and every value is sent as a decimal string, for example
		// pageindex "3" and dynamictype "1".
		params.put("pagesize", 8 + "");
		params.put("dynamictype", publishType + ""); // 1 用户 2 系统
		params.put("userid", userid);

		Logger.i(TAG, "url:" + url);
		Logger.i(TAG, "dynamictype:" + publishType);
		Logger.i(TAG, "createdate:不用了");
		Logger.i(TAG, "loadmode:" + mode + "不用使用");
		Logger.i(TAG, "pagesize:8分页加载");
		Logger.i(TAG, "pageindex:" + pageIndex);

		AsyRequestData.get(url, params, mContext,
				new AsyRequestData.RequestCallback() {

					@Override
					public void processData(String json) {
						Logger.i(TAG, "json:\n" + json);
						Logger.i(TAG, "收到:\n");
						JSONObject loadJSON = JsonHelper.loadJSON(json);
						String code = JsonHelper.getString(loadJSON, "code");
						// The reply is parsed here only to check the code; parseMsgList parses the
						// same string again to build the posts.
						if ("0".equals(code)) {
							List<DynamicMsg> infos = parseMsgList(json);
							if (infos != null && infos.size() > 0) {
								Logger.i(TAG, "把网络上数据保在到数据库:" + infos.size());
								if (msgCallback != null) {
									msgCallback.onSuccess(infos);
								}

								// 缓存第一页数据
								if (1 == pageIndex) {
									saveFirstPage(publishType, json);
								}

							} else {
								Logger.i(TAG, "网络上没获取到msg:");
								if (msgCallback != null) {
									msgCallback.onNoMsg();
								}
							}
						} else {
							if (msgCallback != null) {
								// A non-zero server code gives an empty error message, while a
								// failed request gives descriptive text.
								msgCallback.onFailure("");
							}
						}

					}

					@Override
					public void onFailure(String cnetent) {
						Logger.e(TAG, "获取数据失败:" + cnetent);
						if (msgCallback != null) {
							msgCallback.onFailure("获取数据失败");
						}
					}
				});

	}

	// 储存首页数据
	public void saveFirstPage(int publishType, String data) {
		// The static handle is created on first use and then shared by all instances and by
		// clearnCache.
		if (sp == null) {
			sp = mContext.getSharedPreferences(Cache_Key, Activity.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sp.edit();
		// The key adds the publish type to the prefix, so type 2 is stored under
		// "dynamicCache_personal2". commit writes synchronously.
		edit.putString(Cache_Key + publishType, data);
		edit.commit();
	}

	private static SharedPreferences sp;
	private static String Cache_Key = "dynamicCache_personal";

	/**
	 * Being static, this can be called without a fragment. It removes only the entries for publish
	 * types 1 and 2.
	 */
	public static void clearnCache(Context context){
		if(sp==null){
			sp = context.getSharedPreferences(Cache_Key, Activity.MODE_PRIVATE);
		}
		sp.edit().remove(Cache_Key+1).commit();
		sp.edit().remove(Cache_Key+2).commit();
	}
	
	public String getFirstPageCacheJsonStr(int publishType) {
		if (sp == null) {
			sp = mContext.getSharedPreferences(Cache_Key, Activity.MODE_PRIVATE);
		}
		// Returns an empty string when that publish type has nothing cached.
		return sp.getString(Cache_Key + publishType, "");
	}
	
	/**
	 * 解释获取的json msg信息列表
	 */
	private List<DynamicMsg> parseMsgList(String str) {
		// Returns null when the code is not "0" or when parsing fails before the list is created.
		// An exception partway through the loop returns the posts parsed up to that point.
		List<DynamicMsg> msgs = null;
		try {
			JSONObject json = JsonHelper.loadJSON(str);
			String code = JsonHelper.getString(json, "code");
			if (!"0".equals(code)) {
				Logger.e(TAG, "返回数据出错");
				return null;
			}

			JSONArray dataArray = JsonHelper.getJSONArray(json, "data");
			msgs = new ArrayList<DynamicMsg>();
			for (int i = 0; i < dataArray.length(); i++) {
				Logger.i(TAG, "解释第: " + i);
				DynamicMsg msg = new DynamicMsg();
				JSONObject msgJson = JsonHelper.getJSONObject(dataArray, i);
				msg.setUserName(JsonHelper.getString(msgJson, "username"));
				msg.setContent(JsonHelper.getString(msgJson, "introduction"));

				msg.setIssueTime(JsonHelper.getString(msgJson, "createdate"));
				msg.setInfoId(JsonHelper.getString(msgJson, "contentid"));
				msg.setType(JsonHelper.getInt(msgJson, "textstyle"));
				
				//广告
				msg.setAdimageurl(JsonHelper.getString(msgJson, "adimageurl"));
				msg.setAdimagelinkurl(JsonHelper.getString(msgJson, "adimagelinkurl"));
				msg.setAddesc(JsonHelper.getString(msgJson, "addesc"));
				
				// 转付
				Transmit transmit = new Transmit();
				transmit.setUrl(JsonHelper.getString(msgJson, "urlstr"));
				transmit.setImgUrl(JsonHelper.getString(msgJson, "urlthumbimg"));
				transmit.setThumbContent(JsonHelper.getString(msgJson,
						"urlthumbstr"));

				msg.setTransmit(transmit);
				// 图片
				Logger.i(TAG, "解释图片");
				JSONArray imgArr = JsonHelper.getJSONArray(msgJson, "imglist");
				// imglist is optional, so a post without it simply has no image URLs.
				if (imgArr != null) {
					for (int j = 0; j < imgArr.length(); j++) {
						String imgUrl = JsonHelper.getStringFromArray(imgArr, j);
						msg.addImgUrl(imgUrl);
					}

				}
				msgs.add(msg);
			}
			Logger.i(TAG, "解释完成" + msgs.size());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "parseMsgList Ex:" + e.toString());
		}
		return msgs;
	}

	private Comment mCurComment;
	private LinearLayout mCurCommentLy;
	private DynamicMsg mCurCmMsg;

	// 发评论
	public void uploadComment() {
		String url = GlobalParameter.httpBaseUrl
				+ "/tucao/tucaoWriteComentMsg";
		HashMap<String, String> params = new HashMap<String, String>();
		// The limit is strict: 120 characters is accepted, while 121 only shows a toast and sends
		// no request.
		if (mCurComment.getContent().length() > 120) {
			Toast.makeText(getActivity(), "不能超过120个字", Toast.LENGTH_LONG)
					.show();
		} else {
			Logger.i(TAG, "url:\n" + url);
			// The comment id is a random UUID made on the client, and parentid is empty, so this
			// always posts a top-level comment.
			String comentid = UUID.randomUUID().toString();
			final LinearLayout commentLy = mCurCommentLy;
			final DynamicMsg cmMsg = mCurCmMsg;
			final Comment comment = mCurComment;
			params.put("contentid", mCurComment.getMsgId());
			params.put("parentid", "");
			params.put("comentid", comentid);
			params.put("comentcontent", mCurComment.getContent());
			params.put("username", PreferenceUtils.getUserName());
			params.put("userid", BCGlobalParams.userid);

			Logger.i(TAG, "comentid:" + comentid);
			Logger.i(TAG, "username:" + PreferenceUtils.getUserName());
			Logger.i(TAG, "content:" + mCurComment.getContent());

			AsyRequestData.get(url, params, mContext,
					new AsyRequestData.RequestCallback() {

						@Override
						public void processData(String content) {
							// Both the success and failure paths close any progress dialog that is
							// showing.
							PromtTools.closeProgressDialog();
							Logger.i(TAG, "uploadComment:" + content);
							try {
								JSONObject obj = new JSONObject(content);
								String code = JsonHelper
										.getString(obj, "code");
								if ("0".equals(code)) {
									Logger.i(TAG, "评论成功");
									// 把评论返回到view去
									CommentTextView cmView = new CommentTextView(
											commentLy, mAct, comment);
									// The layout, message and comment are taken when the request
									// is sent, so the reply updates the commented message.
									commentLy.addView(cmView);
									commentLy
											.setVisibility(LinearLayout.VISIBLE);
									// On success the comment is shown under the post, the layout
									// is made visible, the input is cleared, and the comment is
									// added to the post's own list.
									mEdit_view.clearnEditText();

									cmMsg.addComment(comment);
									PromtTools.showToast(mContext, "成功评论");
								} else {
									Logger.i(TAG, "评论失败");
									PromtTools.showToast(mContext, "评论失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String cnetent) {
							PromtTools.closeProgressDialog();
							PromtTools.showToast(mContext, "发送失败");
						}
					});
		}
	}

	// 赞：
	private TextView mCurLikeText;
	private DynamicMsg mCurLikeMsg;
	/**
	 * Reads the post and count view stored by the like listener and copies them into finals before
	 * the request starts.
	 */
	public void sendLike() {
		Logger.i(TAG, "sendLike =====");
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaoPointGood";
		HashMap<String, String> params = new HashMap<String, String>();
		Logger.i(TAG, "url:\n" + url);
		params.put("contentid", mCurLikeMsg.getInfoId());
		params.put("username", PreferenceUtils.getUserName());
		Logger.i(TAG, "contentid:" + mCurLikeMsg.getInfoId());
		Logger.i(TAG, "username:" + PreferenceUtils.getUserName());
		final TextView likeText = mCurLikeText;
		final DynamicMsg likeMsg = mCurLikeMsg;

		AsyRequestData.get(url, params, mContext,
				new AsyRequestData.RequestCallback() {

					@Override
					public void processData(String content) {
						PromtTools.closeProgressDialog();
						Logger.i(TAG, "sendLike:" + content);
						try {
							JSONObject obj = new JSONObject(content);
							String code = JsonHelper.getString(obj, "code");
							if ("0".equals(code)) {
								//更新赞数据
								updateLikeCount(likeText, likeMsg);
								
							} else {
								Logger.i(TAG, "like failure");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String cnetent) {
						PromtTools.closeProgressDialog();
					}
				});

	}
	
	/**
	 * Confirm opens LoginActivity and cancel does nothing. The comment or like that triggered the
	 * dialog is not sent again after login.
	 */
	public void confirmLogin(String message) {
		AppTipDialog confirmLoginDialog = new AppTipDialog(mAct, message);
		confirmLoginDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

			@Override
			public void onConfirm() {
				LoginActivity.lanuch(mAct, LoginActivity.class);
			}

			@Override
			public void onCancle() {

			}
		});
		confirmLoginDialog.show();
	}
	
	
	/**
	 * Uses mCurLikeMsg, which is the post liked most recently.
	 */
	public void updateLikeCount(final TextView tv_count){
		updateLikeCount(tv_count, mCurLikeMsg);
	}

	private void updateLikeCount(final TextView tv_count, final DynamicMsg msg){
		String url=GlobalParameter.httpBaseUrl+"/tucao/tucaopraisecount";
		HashMap<String, String> params=new HashMap<String, String>();
		// The message is passed in, so the count reply updates the message that was liked.
		params.put("contentid", msg.getInfoId());
		AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				JSONObject loadJSON = JsonHelper.loadJSON(content);
				String code = JsonHelper.getString(loadJSON, "code");
				if("0".equals(code)){
					// The "data" field holds the count. It is stored on the post first and then
					// shown from the post, so the view and the model match.
					int count = JsonHelper.getInt(loadJSON, "data");
					msg.setLikeCount(count);	
					tv_count.setText(String.valueOf(msg.getLikeCount()));
					
				}
			}
			@Override
			public void onFailure(String cnetent) {
			}
		});
		
	}

	

}
