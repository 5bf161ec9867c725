/*
 * Abstract fragment that shows a pull-down list of posts and handles commenting, liking and
 * sharing on them. setListener wires the adapter's like, comment and share callbacks and the
 * EditView send button; the clicked post, its count view or comment layout are held in fields, and
 * uploadComment or sendLike copies them into finals before sending the request. getMsgListAsy
 * fetches a page from the server through AsyRequestData; for page one without refresh it first
 * hands the cached page-one JSON from shared preferences to the callback. findViews must run
 * before init and setListener, since both use the views it finds.
 */
package com.wellano.chat.carfriend_bus.base.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.Comment;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.bean.Transmit;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.CommentTextView;
import com.wellano.chat.carfriend_bus.custom.EditView;
import com.wellano.chat.carfriend_bus.db.dao.DynamicDao;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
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

/**
 * 消息列表抽象
 */
public abstract class BaseMsgFragment extends BaseFragment implements
		PullDownView.OnPullDownListener {
	private static final String TAG = BaseMsgFragment.class.getSimpleName(); // 当前类名
	/**
	 * Built from the edit box when send is pressed; uploadComment reads its content and post id.
	 */
	private Comment mCurComment;
	/**
	 * Post targeted by the last comment click; the send button takes its id for the new comment.
	 */
	private DynamicMsg mCurCmMsg; // 当前的动态
	/**
	 * Set by each like click; sendLike reads it for the request, and the public
	 * updateLikeCount(TextView) uses it as its post.
	 */
	private DynamicMsg mCurLikeMsg; // 当前点赞的动态
	/**
	 * Comment layout of the clicked post; a successful upload appends the new comment view to it.
	 */
	private LinearLayout mCurCommentLy;
	private TextView mCurLikeText;

	private PullDownView mPullDownView;
	private ListView mListView;
	private DynamicMsgAdapter mMsgAdapter;
	protected EditView mEdit_view;

	public EditView getEditView() {
		return mEdit_view;
	}

	public boolean isEditeViewShow() {
		// isShown is also false when any ancestor is hidden, not only when this view is GONE.
		return mEdit_view.isShown();
	}

	public void hideEditeView() {
		mEdit_view.setVisibility(View.GONE);
	}

	public PullDownView getPullDownView() {

		return mPullDownView;
	}

	public DynamicMsgAdapter getAdapter() {

		return mMsgAdapter;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// super.onAttach must run first because it sets mContext; dao is created once per fragment
		// instance.
		if(dao==null)
		{
			dao = new DynamicDao(mContext);
		}
	}

	@Override
	protected void findViews() {
		mPullDownView = (PullDownView) findViewById(R.id.pullDownView);
		mEdit_view = (EditView) findViewById(R.id.edit_view);
	}

	@Override
	protected void init() {
		// mPullDownView is set by findViews, which BaseFragment calls before init.
		mListView = mPullDownView.getListView();
		;
		mMsgAdapter = new DynamicMsgAdapter(getActivity(), null);
		mListView.setAdapter(mMsgAdapter);
		mListView.setDivider(null);
		mMsgAdapter.setListView(mListView);

		// 设置监听器
		mPullDownView.setOnPullDownListener(this);
		// 打开为此上拉查询功能
		mPullDownView.enableAutoFetchMore(true, 1);
		// New text for Footer View，
		mPullDownView.setHideFooter();
		mPullDownView.setFootText("正在加载...");
		mPullDownView.setShowFooter();

		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Any touch on the list hides the comment box; returning false lets the list still scroll
		// and handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdit_view.setVisibility(View.GONE);
				return false;
			}
		});

		mEdit_view.setSendBtnOnClickListener(new View.OnClickListener() {
			// 评论
			@Override
			public void onClick(View v) {
				String content = mEdit_view.getEditTextContent();
				// While the emoji panel is open, the send button only closes it and sends nothing.
				if (mEdit_view.isFaceShow()) {
					mEdit_view.hideFaceView();
				} else {
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(getActivity(), "请输入评论内容！",
								Toast.LENGTH_LONG).show();
					} else {
						// 上传评论数据
						mCurComment = new Comment();
						// mCurCmMsg is set by the comment-click listener below, so a post must
						// have been clicked before sending.
						mCurComment.setMsgId(mCurCmMsg.getInfoId());
						mCurComment.setUsername(PreferenceUtils.getUserName());
						mCurComment.setContent(content);
						// An empty stored user name counts as logged out, and the login dialog is
						// shown instead of uploading; mCurComment has been replaced either way.
						if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
							confirmLogin("您未登录,评论需登录");
						} else {
							// uploadComment reads mCurComment, mCurCommentLy and mCurCmMsg, which
							// were all set before this point.
							uploadComment();
							// 隐藏软键盘
							hideSoftInput(getActivity(),
									mEdit_view.edit_text);
						}
					}
				}
			}
		});

		// 点赞
		mMsgAdapter
				.setOnLikeListener(new DynamicMsgAdapter.LikeClickListener() {
					@Override
					public void onLikeClick(TextView like_count,
							DynamicMsg info, boolean like) {
						// The message and its count view are kept in fields for sendLike, which
						// takes them when the request is sent. A newer click replaces them.
						mCurLikeMsg = info;
						PromtTools.showDebugToast(mContext,"赞："+like);
						mCurLikeText=like_count;
						// Same login rule as for comments: with no user name the like is not sent.
						if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
							sendLike();
						} else {
							confirmLogin("您未登录,点赞需登录");
						}
					}
				});
		// 点击评论
		mMsgAdapter
				.setOnCommentClickListener(new DynamicMsgAdapter.CommentClickListener() {
					@Override
					public void onCommentClick(LinearLayout ly,
							final DynamicMsg info, boolean isClickIcon) {
						mCurCommentLy = ly;
						mCurCmMsg = info;
						// 点击评论图标
						if (isClickIcon) {
							// Tapping the icon toggles the box and clears its text each time;
							// tapping the comment list opens the box with the post's saved reply
							// text.
							if (mEdit_view.isShown()) {
								mEdit_view.setVisibility(View.GONE);
							} else {
								mEdit_view.setVisibility(View.VISIBLE);
							}
							mEdit_view.clearnEditText();
						} else {// 点击评论列表
							mEdit_view.setVisibility(View.VISIBLE);
							mEdit_view.setEditTextContent(info.getReplyTempText());
						}
					}
				});

		mMsgAdapter
		.setOnShareClickListener(new DynamicMsgAdapter.OnShareClickListener() {

			@Override
			public void OnClick(DynamicMsg msg) {
				// Share clicks are passed on only if setOnShareListener has been called.
				if(shareListener!=null)
				{
					shareListener.OnClick(msg);
				}
			}
		});
	}

	private ShareListener shareListener;
	public void setOnShareListener(ShareListener listener)
	{
		this.shareListener=listener;
	}
	
	public interface ShareListener{
		void OnClick(DynamicMsg msg);
	}

	// used to get the current index of the list
	private int currentIndex; // 当前

	public final static int GET_MODE_UP = 0;
	public final static int GET_MODE_DOWN = 1;

	private int mode;
	/**
	 * Static, so one preferences handle is shared by every instance and by the static clearnCache;
	 * each user opens it lazily on first use.
	 */
	private static SharedPreferences sp;// 用于存储首页缓存的数据

	/**
	 * 用于下拉加载获得更多 从服务器上获取
	 * 
	 * @param isReflesh
	 *            true是刷新，不从缓存中加载
	 * @param pageIndex
	 * @param type
	 *            动态类型 1、用户、2、系统
	 * @param msgCallback
	 *            业务层回调
	 */
	public void getMsgListAsy(boolean isReflesh, final int pageIndex,
			int type, MsgCallback msgCallback) {
		// The cache is read only for page 1 without refresh. For example isReflesh=false and
		// pageIndex=1 delivers the cached list first and then the server list, so onSuccess can
		// run twice; pageIndex=2 or a refresh goes to the server only.
		if (!isReflesh && 1 == pageIndex) {
			// 1、先从本地缓存
			String content = getFirstPageCacheJsonStr(type);// 从本地缓存
			List<DynamicMsg> list = parseMsgList(content);
			// If the cache yields no entries, nothing is delivered before the server call.
			if (list != null && list.size() > 0) {
				// 显示缓存数据
				msgCallback.onSuccess(list);
			}

			// 2、从网络获取
			// 把数据保存到本地
			
			getDataFromServer(pageIndex, type, msgCallback);

		} else// 下一页
		{
			getDataFromServer(pageIndex, type, msgCallback);
		}
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param pageIndex
	 * @param type
	 * @param msgCallback
	 */
	private void getDataFromServer(final int pageIndex,final int type,
			final MsgCallback msgCallback) {
		this.currentIndex = pageIndex;

		

		if (1 == type) {
			Logger.d(TAG, "用户发布");
		}
		if (2 == type) {
			Logger.d(TAG, "系统发布");
		}
		

		// 从网络上获取数据
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaolist";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageindex", "" + pageIndex);
		// Each request asks for 8 posts per page with a fixed school code.
		params.put("pagesize", "8");
		params.put("dynamictype", "" + type);
		params.put("schoolcode", "340800035");

		AsyRequestData.get(url, params, mContext,
				new AsyRequestData.RequestCallback() {
					@Override
					public void processData(String json) {
						String code = JsonHelper
								.getString(JsonHelper.loadJSON(json),"code");
						// A code of "0" means success here and in every other response this class
						// handles.
						if ("0".equals(code)) {
							// parseMsgList checks the code again and may return a partial list if
							// an item fails to parse.
							List<DynamicMsg> infos = parseMsgList(json);
							if (infos != null && infos.size() > 0) {
								Logger.i(TAG, "把网络上数据保在到数据库:"
										+ infos.size());
								if (msgCallback != null) {
									msgCallback.onSuccess(infos);
								}

								// 把第一页的json 作为下次缓存的内容
								if (1 == pageIndex) {
									// Only a non-empty page 1 is cached, keyed by type, so an
									// empty or failed reply leaves the previous cache in place.
									saveFirstPage(type, json);
								}

							} else {
								if(msgCallback != null){
									// A success code with no items is reported as no messages, not
									// as a failure.
									msgCallback.onNoMsg();
								}
							}
						} else {
							if (msgCallback != null) {
								// A non-zero code gives an empty reason, while a network failure
								// below passes a fixed message.
								msgCallback.onFailure("");
							}
						}

					}

					@Override
					public void onFailure(String cnetent) {
						Logger.e(TAG, "获取数据失败:" + cnetent);
						msgCallback.onFailure("获取数据失败");
					}
				});

	}

	/** 以下缓存相关方法 ***************** */
	private static String Cache_Key = "dynamicCache";

	/**
	 * 缓存第一页的数据
	 * 
	 * @param type
	 *            动态类型 1、用户、2、系统
	 * @param value
	 */
	public void saveFirstPage(int type, String value) {
		if (sp == null) {
			sp = mContext.getSharedPreferences(Cache_Key, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor ed = sp.edit();
		// The key is Cache_Key followed by the type, e.g. type 1 is stored under dynamicCache1 in
		// the preferences file named dynamicCache; commit writes synchronously on the calling
		// thread.
		ed.putString(Cache_Key + type, value);
		ed.commit();
	}

	public static void clearnCache(Context context)
	{
		if (sp == null) {
			sp = context.getSharedPreferences(Cache_Key, Context.MODE_PRIVATE);
		}
		// Removes the entries for types 1 and 2 only, each in its own commit; a cache stored under
		// any other type value stays.
		sp.edit().remove(Cache_Key+"1").commit();
		sp.edit().remove(Cache_Key+"2").commit();
	}
	/**
	 * 获取第一页的缓存数据
	 * 
	 * @param type
	 *            动态类型 1、用户、2、系统
	 * @return
	 */
	public String getFirstPageCacheJsonStr(int type) {
		if (sp == null) {
			sp = mContext.getSharedPreferences(Cache_Key, Context.MODE_PRIVATE);
		}
		// Returns an empty string when nothing is cached for this type.
		return sp.getString(Cache_Key + type, "");
	}

	private DynamicDao dao;
	/**
	 * 把json字符串解析成消息列表，解析出错时返回已解析的部分
	 * 
	 * @param str
	 * @return
	 */
	private List<DynamicMsg> parseMsgList(String str) {
		// Returns null when the code is not "0" or when an exception occurs before the list
		// exists; if item 3 throws, the first 2 parsed items are returned.
		List<DynamicMsg> infos = null;
		try {
			JSONObject jsonObj = JsonHelper.loadJSON(str);
			String code = JsonHelper.getString(jsonObj, "code");
			if (!"0".equals(code)) {
				return null;
			}
			JSONArray dataArray = JsonHelper.getJSONArray(jsonObj, "data");
			infos = new ArrayList<DynamicMsg>();
			for (int i = 0; i < dataArray.length(); i++) {
				DynamicMsg item = new DynamicMsg();
				JSONObject objItem = JsonHelper.getJSONObject(dataArray, i);
				item.setUserName(JsonHelper.getString(objItem, "username"));
				item.setUsername2(JsonHelper.getString(objItem, "username2")); 
				item.setContent(JsonHelper.getString(objItem, "introduction"));
				item.setIssueTime(JsonHelper.getString(objItem, "createdate"));
				item.setInfoId(JsonHelper.getString(objItem, "contentid"));
				// textstyle is read as an int and stored as the post's type.
				item.setType(JsonHelper.getInt(objItem, "textstyle"));
				item.setAdimageurl(JsonHelper.getString(objItem, "adimageurl"));
				item.setAdimagelinkurl(JsonHelper.getString(objItem, "adimagelinkurl"));
				item.setAddesc(JsonHelper.getString(objItem, "addesc"));
				item.setUserid(JsonHelper.getString(objItem,"userid"));
				Log.d("userid","得到Userid"+JsonHelper.getString(objItem,"userid"));
				//分享数据
				Transmit transmit=new Transmit();
				transmit.setUrl(JsonHelper.getString(objItem, "urlstr"));
				transmit.setImgUrl(JsonHelper.getString(objItem, "urlthumbimg"));
				transmit.setThumbContent(JsonHelper.getString(objItem, "urlthumbstr"));
				item.setTransmit(transmit);
				
				JSONArray imgArr = JsonHelper.getJSONArray(objItem, "imglist");
				// imglist is optional; when it is absent the post simply has no images.
				if (imgArr != null) {
					for (int j = 0; j < imgArr.length(); j++) {
						String imgUrl = JsonHelper.getStringFromArray(imgArr, j);
						item.addImgUrl(imgUrl);
					}
				}
				infos.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.e(TAG, "parseMsgList Ex:" + ex.toString());
		}
		return infos;
	}

	/** 以下评论相关代码 * */
	/**
	 * 上传评论
	 */
	public void uploadComment() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaoWriteComentMsg";
		// More than 120 characters shows a toast and sends nothing, leaving the edit box text in
		// place; length counts UTF-16 units.
		if (mCurComment.getContent().length() > 120) {
			Toast.makeText(getActivity(), "不能超过120个字", Toast.LENGTH_LONG).show();
		} else {
			// A new random UUID is generated as the comment id for every upload.
			String comentid = UUID.randomUUID().toString();
			// The targets are copied into finals so that a later click replacing the fields cannot
			// redirect this response to another post.
			final LinearLayout commentLy = mCurCommentLy;
			final DynamicMsg cmMsg = mCurCmMsg;
			final Comment comment = mCurComment;
			params.put("contentid", mCurComment.getMsgId());
			params.put("parentid", "");
			params.put("comentid", comentid);
			String strTemp = mCurComment.getContent();
			params.put("comentcontent", mCurComment.getContent());
			params.put("username", PreferenceUtils.getUserName());
			params.put("userid", BCGlobalParams.userid);

			AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
				@Override
				public void processData(String content) {
					PromtTools.closeProgressDialog();
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(content);
						String code = JsonHelper.getString(jsonObj, "code");
						if ("0".equals(code)) {// 评论成功的回调
							// The new comment view goes into the layout taken when the request
							// was sent. The layout is made visible in case it was hidden.
							CommentTextView tv = new CommentTextView(
									commentLy, mAct, comment);
							commentLy.setVisibility(View.VISIBLE);
							commentLy.addView(tv);
							mEdit_view.clearnEditText();
							mEdit_view.setVisibility(View.GONE);
							// The post model gets the comment as well as the view, after the view
							// has been added.
							cmMsg.addComment(comment);
							PromtTools.showToast(mContext,"成功评论");
						} else {
							Logger.i(TAG, "评论失败");
							PromtTools.showToast(mContext,"评论失败");
						}
					} catch (Exception e) {
						// A malformed response is only printed; the user sees no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String cnetent) {
					PromtTools.closeProgressDialog();
					PromtTools.showToast(mContext,"发送失败");
				}
			});
		}
	}

	/** 以下点赞相关代码 ****************** */
	public void sendLike() {
		Logger.i(TAG, "sendLike =====");
		HashMap<String, String> params = new HashMap<String, String>();
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaoPointGood";
		Logger.i(TAG, "url:\n" + url);
		// mCurLikeMsg must have been set by onLikeClick before this runs.
		params.put("contentid", mCurLikeMsg.getInfoId());
		params.put("username", PreferenceUtils.getUserName());
		params.put("userid", BCGlobalParams.userid);

		Logger.i(TAG, "contentid:" + mCurLikeMsg.getInfoId());
		Logger.i(TAG, "username:" + PreferenceUtils.getUserName());
		// Copied into finals for the same reason as in uploadComment.
		final TextView likeText = mCurLikeText;
		final DynamicMsg likeMsg = mCurLikeMsg;

		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				PromtTools.closeProgressDialog();
				Logger.i(TAG, "sendLike:" + content);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(content);
					String code = JsonHelper.getString(jsonObj, "code");
					if ("0".equals(code)) {// 点赞成功的回调
						Logger.i(TAG, "like ok");
						// After a successful like, the count is fetched again from the server
						// instead of being incremented locally.
						updateLikeCount(likeText, likeMsg);
					} else {
						// A refused like is only logged; the user gets no message.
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

	/************************* 以下是工具方法 *****************/

	/**
	 * 确认登录对话框
	 * 
	 * @param tip
	 */
	public void confirmLogin(String tip) {
		AppTipDialog tipDialog = new AppTipDialog(mAct, tip);
		tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
			@Override
			public void onConfirm() {
				// Confirm opens LoginActivity; the cancel handler below does nothing.
				LoginActivity.lanuch(mAct, LoginActivity.class);
			}

			@Override
			public void onCancle() {
			}
		});
		tipDialog.show();
	}

	/**
	 * 更新点赞数据量
	 */
	public void updateLikeCount(final TextView likeCount) {
		// Uses whichever post was liked last.
		updateLikeCount(likeCount, mCurLikeMsg);
	}

	private void updateLikeCount(final TextView likeCount, final DynamicMsg msg) {
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaopraisecount";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", msg.getInfoId());

		AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				JSONObject jsonObj = JsonHelper.loadJSON(content);
				String code = JsonHelper.getString(jsonObj, "code");
				if ("0".equals(code)) {
					// On success the count is read from the data field as an int and stored on the
					// post before the view is updated.
					int count = JsonHelper.getInt(jsonObj, "data");
					msg.setLikeCount(count);
					likeCount.setText(msg.getLikeCount());
				}
			}

			@Override
			public void onFailure(String content) {
			}
		});
	}

	/************************* Tool methods *****************/
	/**
	 * 显示软键盘
	 * 
	 * @param context
	 * @param et
	 */
	protected void showSoftInput(Context context, EditText et) {
		// Focus is requested before asking the input method to show, since the keyboard attaches
		// to the focused view.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	/**
	 * hideSoftInput
	 * 
	 * @param context
	 * @param et
	 */
	protected void hideSoftInput(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
		imm.hideSoftInputFromWindow(et.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/************************* 回调接口定义 ************************************************************/
	/**
	 * 消息列表数据获取接口
	 */
	public interface MsgCallback {
		/**
		 * 获取成功的回调函数
		 * 
		 * @param msgs
		 */
		void onSuccess(List<DynamicMsg> msgs);

		/**
		 * 获取不到数据
		 */
		void onNoMsg();

		/**
		 * 获取失败
		 * 
		 * @param reason
		 */
		void onFailure(String reason);
	}
}
