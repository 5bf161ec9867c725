/*
 * Binds one DynamicMsg to the reused ViewHolder of a DynamicMsgAdapter row and wires the row's
 * click handlers. Each public fill/set method covers one part of the row: header, text, link card,
 * ad, image grid, comments or likes. Network calls go through AsyRequestData.get to paths under
 * GlobalParameter.httpBaseUrl, and their callbacks write results back into the shared msg and
 * holder. Because a holder can be rebound to another message while a request is pending, the
 * comment and like callbacks compare msg's id with a tag set on a view before writing to it.
 * Replies started from a comment go through cmListener, which setCommentClickListener or
 * fillComment2Layout must set first.
 */
package com.wellano.chat.carfriend_bus.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.bean.Comment;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.bean.Transmit;
import com.wellano.chat.carfriend_bus.config.ClientManager;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.CommentTextView;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter.CommentClickListener;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter.GridImgAdapter;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter.LikeClickListener;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter.ViewHolder;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.AsyRequestData.RequestCallback;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppTipDialog.DoubleBtnListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理msg显示
 * 
 */
public class MsgAdapterHelper {

	private static final String TAG = "MsgAdapterHelper";
	/**
	 * The row's views and message; every handler below reads them when it fires, not when it is
	 * bound.
	 */
	private ViewHolder holder;
	private DynamicMsg msg;
	private int position;
	private Context context;
	private Activity act;
	private DynamicMsgAdapter mAdapter;
	/**
	 * Used only by showReply2Other; fillComment2Layout overwrites it, and its one-argument
	 * overload sets it to null.
	 */
	private CommentClickListener cmListener;

	/**
	 * Compared with msg.getType() to choose which row sections are shown and which URL a click
	 * opens.
	 */
	public static final int TYPE_IMGTEXT_VIEW = 0;
	public static final int TYPE_AD_VIEW = 1;
	public static final int TYPE_URLLINK_VIEW = 2;

	public MsgAdapterHelper(DynamicMsgAdapter adapter, Activity act,
			ViewHolder holder, DynamicMsg msg, int position) {
		super();
		this.holder = holder;
		this.msg = msg;
		this.position = position;
		this.act = act;
		this.mAdapter = adapter;
		// The application context is used for toasts and requests, while act is kept for dialogs
		// and for starting activities.
		this.context = act.getApplicationContext();
	}

	/**
	 * A tap on the row opens WebviewActivity with the transmit URL for type 2 or the ad link for
	 * type 1; for any other type the "url" extra stays the empty string.
	 */
	public void setItemClickListener() {
		holder.item_rool_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = "";
				if (TYPE_URLLINK_VIEW == msg.getType()) {
					url = msg.getTransmit().getUrl();
				}

				if (TYPE_AD_VIEW == msg.getType()) {
					url = msg.getAdimagelinkurl();
				}
				Intent intent = new Intent(act, WebviewActivity.class);
				intent.putExtra("url", url);
				act.startActivity(intent);
				PromtTools.showDebugToast(context, "item:" + position);
			}
		});
	}

	public void setItemLongClickListener() {

		holder.item_rool_ll.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showConfirmDeleteMsg();
				// Returning false leaves the long press unconsumed, so the tap handler set in
				// setItemClickListener can also run when the finger lifts.
				return false;
			}

		});

	}

	private void showConfirmDeleteMsg() {
		// Deleting is offered only to an admin, or when the stored user name equals the
		// message's user name.
		if (ClientManager.isAdmin(context)
				|| PreferenceUtils.getUserName().equals(msg.getUserName())) {
			AppTipDialog dialog = new AppTipDialog(act, "确定要删该信息?");
			dialog.setDoubleBtnListener(new DoubleBtnListener() {

				@Override
				public void onConfirm() {
					// Only Confirm triggers the delete request; Cancel does nothing.
					deleteMsg(msg.getInfoId());
				}

				@Override
				public void onCancle() {

				}
			});
			dialog.show();
		}
	}

	/**
	 * Sends the message id as "contentid"; a reply whose "code" is not "0" shows the server's
	 * "message" and leaves the list unchanged, and a network failure is only logged.
	 */
	private void deleteMsg(String contentid) {
		String url = GlobalParameter.httpBaseUrl + "/tucao/deleteMsg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", contentid);
		AsyRequestData.get(url, params, context, new RequestCallback() {

			@Override
			public void processData(String content) {
				Logger.i(TAG, "deleteMsg content " + content);
				JSONObject loadJSON = JsonHelper.loadJSON(content);
				if (!"0".equals(JsonHelper.getString(loadJSON, "code"))) {
					PromtTools.showToast(context, JsonHelper.getString(loadJSON, "message"));
					return;
				}
				PromtTools.showToast(context, "已经删该 信息");
				// Removes this helper's message from the list, then redraws the
				// list.
				mAdapter.getMsgList().remove(msg);
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(String content) {
				Logger.e(TAG, "deleteMsg onFailure " + content);

			}
		});
	}

	public void setUserIcon() {

		// Tags the icon with the user name so other code can read it from the view.
		holder.user_icon.setTag(msg.getUserName());
		ImageUtils.setImage(msg.getUsername2(), context, holder.user_icon);

	}

	public void setUserNickname() {
		holder.nickname.setNickname(msg.getUserName());
		holder.nickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setMsgIssueTime() {
		String issueTime = msg.getIssueTimeConver();
		holder.issueTime.setText(issueTime);
	}

	/**
	 * Shows the content cut to textLength; the "展开" toggle is visible only when the full text is
	 * longer than that.
	 */
	public void setMsgContentThumb(int textLength,
			final OpenOrCloseContentListener listener) {
		holder.content.setThumbText(msg.getContent(), textLength);
		holder.show_all.setText("展开");
		if (holder.content.isOutLength()) {
			holder.show_all.setVisibility(View.VISIBLE);
		} else {
			holder.show_all.setVisibility(View.GONE);
		}

		holder.show_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between truncated and full text; the branches below run on the state after
				// the flip.
				holder.content.setTextThumb(!holder.content.isThumb());
				if (holder.content.isThumb()) {
					mCurY = holder.show_all.getTop();
					int i1 = mOldY - mCurY;

					listener.OnOpenContent(mOldY, false);

					holder.show_all.setText("展开");
				} else {
					// Expanding saves show_all's current top in mOldY; collapsing later reports
					// that saved value with isOpen false, so the listener gets the same offset for
					// both directions.
					mOldY = holder.show_all.getTop();
					listener.OnOpenContent(mOldY, true);

					holder.show_all.setText("收起");
				}
			}
		});

	}

	private int mOldY;
	private int mCurY;

	/**
	 * Shows the link card only for type 2; its image is loaded only when the transmit image URL is
	 * non-empty, and a tap opens the transmit URL.
	 */
	public void fillTransmit2Layout(ImageLoader imageLoader,
			DisplayImageOptions options) {
		if (msg.getType() != TYPE_URLLINK_VIEW) {
			holder.transmit_rl.setVisibility(View.GONE);
			return;
		}else{
			holder.transmit_rl.setVisibility(View.VISIBLE);
		}
		Transmit transmit = msg.getTransmit();
		String imgUrl = transmit.getImgUrl();
		if (TextUtils.isEmpty(imgUrl)) {
			holder.transmit_img.setVisibility(View.GONE);
		} else {
			holder.transmit_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgUrl, holder.transmit_img, options, null);
		}

		holder.transmit_content.setThumbText(transmit.getThumbContent());
		
		holder.transmit_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = msg.getTransmit().getUrl();
				Intent intent = new Intent(act, WebviewActivity.class);
				intent.putExtra("url", url);
				act.startActivity(intent);
			}
		});
	}

	/**
	 * type = 1 是广告，点击跳到app内置浏览器
	 * 
	 * @param imageLoader
	 * @param options
	 */
	public void fillAdviewContent(ImageLoader imageLoader,
			DisplayImageOptions options) {
		// The ad section appears only for type 1. Its click listener is set for every type, but a
		// GONE view receives no clicks.
		if (msg.getType() == TYPE_AD_VIEW) {
			holder.ad_rl.setVisibility(View.VISIBLE);

			imageLoader.displayImage(msg.getAdimageurl(), holder.ad_img,
					options, null);
			holder.ad_des.setText(msg.getAddesc());

		} else {
			holder.ad_rl.setVisibility(View.GONE);
		}

		holder.ad_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = msg.getAdimagelinkurl();
				Intent intent = new Intent(act, WebviewActivity.class);
				intent.putExtra("url", url);
				act.startActivity(intent);
			}
		});

	}

	public void fillImages(GridImgAdapter adapter) {

		// The grid gets its adapter only when the message has images; otherwise the whole image
		// area is hidden.
		if (msg.hasImages()) {
			holder.imgs_rl.setVisibility(View.VISIBLE);
			holder.img_grid.setAdapter(adapter);
		} else {

			holder.imgs_rl.setVisibility(View.GONE);
		}

	}

	public void setCommentClickListener(CommentClickListener listener) {

		this.cmListener = listener;
	}

	/**
	 * Passes null, which clears any listener set earlier by setCommentClickListener.
	 */
	public void fillComment2Layout(LinearLayout commentLy) {

		fillComment2Layout(commentLy, null);

	}

	public void fillComment2Layout(final LinearLayout commentLy,
			CommentClickListener listenster) {

		this.cmListener = listenster;

		Logger.i(TAG, "fillComment2LinearLayout commentLy:" + commentLy);
		if (commentLy == null) {
			return;
		}

		// Re-enabled on every bind, because each click on "more" disables it until a load
		// finishes.
		holder.more_comment.setClickable(true);
		holder.more_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.more_comment.setClickable(false);
				// Comments arrive in pages of 10, so the count of loaded comments gives the next
				// zero-based page. For example, 20 loaded gives pageindex 2, sent as page 3; 23
				// loaded leaves remainder 3, so the last page was partial and nothing more is
				// requested.
				final int pageindex = (msg.getCommentSize()) / 10;
				int q = (msg.getCommentSize()) % 10;
				if (q != 0) {
					holder.more_comment.setText("没有更多了");
					return;
				} else {
					Logger.i(TAG, "加载更多size:" + msg.getCommentSize());
					holder.more_comment.setText("正在加载...");
					// 加载 更多 留言
					loadComments(pageindex, new LoadCommentBack() {

						@Override
						public void loadOk(List<Comment> comments) {
							holder.more_comment.setClickable(true);
							// A page shorter than 10 is the last one. An empty page arrives
							// through loadFailure instead, which re-enables the button.
							if (comments.size() < 10) {
								holder.more_comment.setClickable(false);
								holder.more_comment.setText("没有更多了");
							} else {
								holder.more_comment.setText("查看更多");
							}
							// New comments are appended to msg and to the layout without clearing
							// it, so earlier comments stay in place.
							msg.addAllComments(comments);
							Logger.i(TAG,
									"加载更多回来的size:"
											+ msg.getCommentSize());
							fillCommentData(commentLy, comments);
						}

						@Override
						public void loadFailure() {
							holder.more_comment.setClickable(true);
							holder.more_comment.setText("查看更多评论");

						}
					});

				}
			}

		});

		// Marks both views with this message's id so the first-page callback can detect a holder
		// that was rebound to another message.
		commentLy.setTag(msg.getInfoId());
		holder.comment_rl.setTag(msg.getInfoId());
		int commentSize = msg.getCommentSize();
		// With no cached comments, the first page is fetched (page 0, sent as 1). The comment area
		// stays hidden unless that fetch returns at least one comment.
		if (commentSize == 0) {
			Logger.e(TAG, "还没获取到评论或没有，将从网络上获取");
			holder.comment_rl.setVisibility(View.GONE);
			loadComments(0, new LoadCommentBack() {

				@Override
				public void loadOk(List<Comment> comments) {
					// Drops a result whose holder now shows another message or was cleared by a
					// later bind with cached comments.
					if (!msg.getInfoId().equals(commentLy.getTag())) {
						return;
					}
					if (comments.size() < 10) {
						holder.more_comment.setText("没有更多了");
						holder.more_comment.setVisibility(View.GONE);
					} else {
						holder.more_comment.setVisibility(View.VISIBLE);
						holder.more_comment.setText("查看更多");
					}
					holder.comment_rl.setVisibility(View.VISIBLE);
					msg.addAllComments(comments);
					// Clears views left from the holder's previous message before adding this
					// page.
					commentLy.removeAllViews();
					fillCommentData(commentLy, comments);
				}

				@Override
				public void loadFailure() {
					holder.more_comment.setText("查看更多评论");

				}
			});

		} else {
			Logger.e(TAG, "已获取到评论");
			holder.comment_rl.setVisibility(View.VISIBLE);
			commentLy.removeAllViews();
			fillCommentData(commentLy, msg.getComments());
			// Clearing the tags makes any still-pending first-page fetch from an earlier bind of
			// this holder fail its id check.
			commentLy.setTag("");
			holder.comment_rl.setTag("");
		}

	}

	/**
	 * Adds one CommentTextView per comment to the end of commentLy; tapping one opens a reply to
	 * that comment's user name.
	 */
	public void fillCommentData(final LinearLayout commentLy,
			List<Comment> comments) {
		CommentTextView tv;
		for (final Comment comment : comments) {
			tv = new CommentTextView(commentLy, act, comment);
			commentLy.addView(tv);
			tv.setOnCommentClickListener(new CommentTextView.OnClickCommentListener() {
				@Override
				public void onClick(Comment comment) {
					showReply2Other(comment.getUsername());
				}
			});
		}

	}

	private void showReply2Other(String nickname) {
		Logger.i(TAG, "showReply2Other 回复");
		// The "@name:" reply prefix is stored on msg before the dialog opens, so it stays even if
		// the user cancels.
		msg.setReplyTempText("@" + nickname + ":");
		if (act == null) {
			return;
		}
		Logger.i(TAG, "act:" + act);
		AppTipDialog dialog = new AppTipDialog(act, "回复:" + nickname);
		Logger.i(TAG, "dialog" + dialog);
		dialog.setDoubleBtnListener(new DoubleBtnListener() {

			@Override
			public void onConfirm() {
				Logger.e(TAG, "onConfirm");
				if (cmListener != null) {
					// false marks a reply to another comment; the comment button passes true after
					// clearing the reply text.
					cmListener.onCommentClick(holder.comment_ll, msg, false);
				}
			}

			@Override
			public void onCancle() {

			}
		});
		dialog.show();

	}

	/**
	 * offsetY is show_all's top as recorded when the content was expanded.
	 */
	public interface OpenOrCloseContentListener {
		public void OnOpenContent(int offsetY, boolean isOpen);
	}

	public interface LoadCommentBack {
		public void loadOk(List<Comment> comments);

		public void loadFailure();
	}

	/**
	 * pageindex is zero-based here and is sent one-based.
	 */
	public void loadComments(int pageindex, final LoadCommentBack callback) {
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaocomentByid";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", msg.getInfoId());
		params.put("pageindex", (pageindex + 1) + "");
		Logger.i(TAG, "getComments url:" + url);
		Logger.i(TAG, "getComments id:" + msg.getInfoId());
		Logger.i(TAG, "getComments pageindex:1");
		AsyRequestData.get(url, params, context, new RequestCallback() {

			@Override
			public void processData(String content) {
				Logger.i(TAG, "获取到的评论:" + content);
				List<Comment> comments = parseComment(content);
				// An empty or unparsable reply is reported as loadFailure, so callers cannot tell
				// the last page from an error.
				if (comments.size() != 0) {
					callback.loadOk(comments);
				} else {
					callback.loadFailure();
				}

			}

			@Override
			public void onFailure(String content) {

				callback.loadFailure();
			}

		});

	}

	/**
	 * Reads the "data" array and returns an empty list when it is missing; each Comment is stamped
	 * with this message's id.
	 */
	private List<Comment> parseComment(String json) {
		List<Comment> comments = new ArrayList<Comment>();
		JSONObject loadJSON = JsonHelper.loadJSON(json);
		JSONArray commentArr = JsonHelper.getJSONArray(loadJSON, "data");
		Logger.i(TAG, "解释评论");
		if (commentArr != null) {

			for (int j = 0; j < commentArr.length(); j++) {
				JSONObject commentJson = JsonHelper.getJSONObject(commentArr, j);
				Comment comment = new Comment();
				comment.setUsername(JsonHelper.getString(commentJson, "username"));
				comment.setContent(JsonHelper.getString(commentJson, "comentconent"));
				comment.setUserid(JsonHelper.getString(commentJson, "userid"));
				comment.setCmId(JsonHelper.getString(commentJson, "comentid"));
				comment.setMsgId(msg.getInfoId());
				comments.add(comment);
			}
		}
		return comments;
	}

	public void setOnCommentBtnClickListener(
			final CommentClickListener cmListener) {
		holder.comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Logger.i(TAG, "评论布局:" + holder.comment_ll);
				// Login is checked before school binding, so an unlogged user only sees the login
				// prompt.
				if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
					confirmLogin();
				} else if (TextUtils.isEmpty(PreferenceUtils.getXxzh())) {
					confirmBind();
				} else {
					if (cmListener != null) {
						msg.setReplyTempText("");
						cmListener.onCommentClick(holder.comment_ll, msg, true);
					}
				}
			}
		});
	}

	public void fillLikeAndSetClickLister(final LikeClickListener mLikeListener) {
		// The tag lets updateLikeCount skip writing if the view is rebound to another message
		// before the count arrives.
		holder.like_count.setTag(msg.getInfoId());
		// Shows the cached count right away, then refreshes it from the server.
		holder.like_count.setText(msg.getLikeCount());
		updateLikeCount(holder.like_count);

		// A message the user already likes gets a non-clickable like button.
		holder.like_btn.setClickable(!msg.isLike());
		Logger.i("msg", msg.getInfoId());
		Logger.i("msg", msg.getLikeCount());
		Logger.i("msg", !msg.isLike() + "");
		holder.like_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
					confirmLogin();
				} else if (TextUtils.isEmpty(PreferenceUtils.getXxzh())) {
					confirmBind();

				} else {
					if (mLikeListener != null) {
						// The current like state is passed along so the listener can decide what
						// the click means.
						mLikeListener.onLikeClick(holder.like_count, msg,
								msg.isLike());
					}
				}
			}
		});
	}

	/**
	 * 获取点赞的人数
	 * 
	 * @param likeCount
	 */
	public void updateLikeCount(final TextView likeCount) {
		// Sends the message id and BCGlobalParams.userid; failures leave the cached count shown.
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaopraisecount";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", msg.getInfoId());
		params.put("userid", BCGlobalParams.userid);
		AsyRequestData.get(url, params, context, new RequestCallback() {

			@Override
			public void processData(String content) {
				JSONObject loadJSON = JsonHelper.loadJSON(content);
				String code = JsonHelper.getString(loadJSON, "code");
				if ("0".equals(code)) {
					int count = JsonHelper.getInt(loadJSON, "data");
					// The new count is stored on msg even when the view has moved on, so the next
					// bind of this message shows it.
					msg.setLikeCount(count);
					String id = (String) likeCount.getTag();
					if (msg.getInfoId().equals(id)) {
						likeCount.setText(msg.getLikeCount());
						// Clearing the tag makes any later response for this view fail the id
						// check until the next bind sets it again.
						likeCount.setTag("");
					}
				}
			}

			@Override
			public void onFailure(String content) {

			}
		});
	}

	/**
	 * Confirm opens the school-binding screen; Cancel only closes the dialog.
	 */
	protected void confirmBind() {
		AppTipDialog tipDialog = new AppTipDialog(act, "您未绑定,必须绑定才能操作");
		tipDialog.setDoubleBtnListener(new DoubleBtnListener() {

			@Override
			public void onConfirm() {
				act.startActivity(new Intent(act, BindSchoolActivityNew.class));
			}

			@Override
			public void onCancle() {

			}
		});
		tipDialog.show();

	}

	/**
	 * Confirm opens the login screen; Cancel only closes the dialog.
	 */
	protected void confirmLogin() {
		AppTipDialog tipDialog = new AppTipDialog(act, "您未登录,必须登录才能操作");
		tipDialog.setDoubleBtnListener(new DoubleBtnListener() {

			@Override
			public void onConfirm() {
				LoginActivity.lanuch(act, LoginActivity.class);
			}

			@Override
			public void onCancle() {

			}
		});
		tipDialog.show();
	}
}
