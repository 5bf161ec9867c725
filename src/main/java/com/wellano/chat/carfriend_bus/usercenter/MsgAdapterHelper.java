/*
 * Binds one DynamicMsg to the views of a UserMsgsAdapter ViewHolder and wires their click and
 * long-click handling. It is built with the adapter, an activity, the holder, the message and a
 * position, and then its fill and listener setters are called; every method reads the shared msg
 * and holder fields, so one helper only serves the row it was built for. Comment pages, like
 * counts and deletion go to the server through AsyRequestData, and their callbacks write the
 * results back into msg, the holder's views or the adapter's list. Replies that arrive late are
 * checked against view tags holding the message id, so they do not overwrite a view now tagged for
 * another message.
 */
package com.wellano.chat.carfriend_bus.usercenter;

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
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.CommentTextView;
import com.wellano.chat.carfriend_bus.custom.CommentTextView.OnClickCommentListener;
import com.wellano.chat.carfriend_bus.usercenter.UserMsgsAdapter.CommentClickListener;
import com.wellano.chat.carfriend_bus.usercenter.UserMsgsAdapter.GridImgAdapter;
import com.wellano.chat.carfriend_bus.usercenter.UserMsgsAdapter.LikeClickListener;
import com.wellano.chat.carfriend_bus.usercenter.UserMsgsAdapter.ViewHolder;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.AsyRequestData.RequestCallback;
import com.wellano.chat.carfriend_bus.util.DateFormatUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgAdapterHelper {

	private static final String TAG = "MsgAdapterHelper";
	private ViewHolder holder;
	private DynamicMsg msg;
	private int position;
	private Activity act;

	private CommentClickListener cmListener;

	
	/**
	 * mOldY keeps the top of show_all from the moment the content was expanded. Collapsing reports
	 * that same value back, so the caller can scroll to where the expansion began. mCurY is only
	 * written during collapse.
	 */
	private int mOldY;
	private int mCurY;
	private UserMsgsAdapter mAdapter;
	/**
	 * The application context is used for toasts, requests and image loading; act is still kept
	 * because starting activities and building dialogs use it.
	 */
	private Context context;
	
	
	//文字-图片展示
	public static final int TYPE_IMGTEXT_VIEW = 0;
	//广告展示
	public static final int TYPE_AD_VIEW = 1;
	//文章展示
	public static final int TYPE_URLLINK_VIEW = 2;
	
	/**
	 * 辅助类用来将ListView的不同的内容分配到不同的item上
	 * @param adapter 
	 * @param act
	 * @param holder
	 * @param msg
	 * @param position
	 */
	public MsgAdapterHelper(UserMsgsAdapter adapter, Activity act,
			ViewHolder holder, DynamicMsg msg, int position) {
		this.holder = holder;
		this.msg = msg;
		this.position = position;
		this.act = act;
		this.mAdapter = adapter;
		this.context = act.getApplicationContext();
	}

	/**
	 * 设置条目点击监听器
	 */
	public void setItemClickListener() {
		// Link rows (type 2) open the repost URL and ad rows (type 1) open the ad link, both in
		// WebviewActivity. The two checks are separate ifs, and a text/image row (type 0) only
		// gets the debug toast.
		holder.item_rool_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msg.getType()==TYPE_URLLINK_VIEW) {
					String url = msg.getTransmit().getUrl();
					Intent mIntent = new Intent(act, WebviewActivity.class);
					mIntent.putExtra("url", url);
					act.startActivity(mIntent);
				} 
				if (msg.getType()==TYPE_AD_VIEW) {
					String url = msg.getAdimagelinkurl();
					Intent mIntent = new Intent(act, WebviewActivity.class);
					mIntent.putExtra("url", url);
					act.startActivity(mIntent);
				}
				// The debug toast runs for every type, after any WebviewActivity has been started.
				PromtTools.showDebugToast(context, "item:"+position);
			}
		});
	}
	
	/**
	 * 设置条目长件监听器
	 */
	public void setItemLongClickListener() {
		holder.item_rool_ll.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showConfirmDeleteMsg();
				// Returning false leaves the long press unconsumed, so the click listener on the
				// same view may still run when the finger lifts.
				return false;
			}
		});
	}
	
	/**
	 * 显示确定删除信息
	 */
	private void showConfirmDeleteMsg() {
		// Only an admin or the message's own author gets the confirmation dialog; for anyone else
		// a long press shows nothing.
		if (ClientManager.isAdmin(context) 
				|| PreferenceUtils.getUserName().equals(msg.getUserName())) {
			AppTipDialog mTip = new AppTipDialog(act,"确定要删该信息?");
			mTip.setDoubleBtnListener(new DoubleBtnListener() {
				@Override
				public void onConfirm() {
					deleteMsg(msg.getInfoId());
				}
				@Override
				public void onCancle() {
					
				}
			});
			mTip.show();
		}
	}
	
	/**
	 * 删除信息
	 */
	private void deleteMsg(String contentid) {
		String url = GlobalParameter.httpBaseUrl+"/tucao/deleteMsg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", contentid);
		// The message id is sent as contentid in a GET request, and the callback runs with the raw
		// response text.
		AsyRequestData.get(url, params, context, new RequestCallback() {
			@Override
			public void processData(String content) {
				Logger.i(TAG, "deleteMsg content "+content);
				JSONObject loadJSON = JsonHelper.loadJSON(content);
				// A code of "0" means success; any other code, including a missing one, shows the
				// server's message and leaves the list unchanged.
				if (!"0".equals(JsonHelper.getString(loadJSON, "code"))) {
					PromtTools.showToast(context, JsonHelper.getString(loadJSON, "message"));
					return;
				}
				PromtTools.showToast(context, "已经删该信息");
				// Removes the message this helper was built for, wherever it now sits in the list.
				mAdapter.getMsgList().remove(msg);
				// The message is removed from the adapter's list before the notify call, so the
				// redraw no longer includes it.
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String content) {
				Logger.e(TAG, "deleteMsg onFailure "+content);
			}
		});
	}
	
	/**
	 * 设置用户头像
	 */
	public void setUserIcon() {
		holder.user_icon.setTag(msg.getUserName());
		ImageUtils.setImage(msg.getUserName(), context, holder.user_icon);
	}

	/**
	 * 设置用户头像的加听器
	 */
	public void setOnUserIconClick() {
		holder.user_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PromtTools.showDebugToast(context,"用户名:"+ msg.getUserName());
				UserCenterActivity.lanuch(act, msg.getUserName(), msg.getUserid());
			}
		});
	}
	
	/**
	 * 填充用户昵称
	 */
	public void setUserNickname() {
		holder.nickname.setNickname(msg.getUserName());
	}
	
	/**
	 * 设置用户昵称的监听器
	 */
	public void setOnUserNicknameClick() {
		holder.nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * 发表到服务器上的时间
	 */
	public void setMsgIssueTime() {
		String issueTime = msg.getIssueTimeConver();
		holder.issueTime.setText(issueTime);
	}
	
	/**
	 * Reparses the raw issue time and shows only the two-digit month and day in the "MM月dd日"
	 * pattern.
	 */
	public void setPublishDate() {
		String datestr = msg.getIssueTime();
		Date date = DateFormatUtils.string2Date(datestr);
		datestr = DateFormatUtils.date2String(date, "MM月dd日");
		holder.publish_date.setText(datestr);
	}

	/**
	 * Called with the show_all top and true on expand, and with the top saved at the last expand
	 * and false on collapse.
	 */
	public interface OpenOrCloseContentListener {
		public void OnOpenContent(int y, boolean isOpen);
	}

	/**
	 * 设置缩略内容，在适当的情况下按钮才展示
	 * @param textLength 控制内容多少的缩略
	 * @param listener 展开按钮展开时的监听器
	 */
	public void setMsgContentThumb(int textLength,
			final OpenOrCloseContentListener listener) {
		// The text is cut to textLength, and show_all is shown only when the content view then
		// reports isOutLength; otherwise the expand button is gone.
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
				// Toggles thumb mode and branches on the new state. Collapsed reports mOldY from
				// the last expansion with false and resets the label, while expanded first records
				// the current top of show_all and reports it with true.
				holder.content.setTextThumb(!holder.content.isThumb());
				if (holder.content.isThumb()) {
					mCurY = holder.show_all.getTop();
					int offset = mOldY - mCurY;
					listener.OnOpenContent(mOldY, false);
					holder.show_all.setText("展开");
				} else {
					mOldY = holder.show_all.getTop();
					listener.OnOpenContent(mOldY, true);
					holder.show_all.setText("收起");
				}
			}
		});
	}

	/**
	 * 填充转载布局
	 */
	public void fillTransmit2Layout(ImageLoader imageLoader,DisplayImageOptions options) {
		// 如果不是转发就隐藏布局
		if (msg.getType() != TYPE_URLLINK_VIEW) {
			// Only link rows (type 2) show the repost block; every other type hides it, so none of
			// the repost views below are touched.
			holder.transmit_rl.setVisibility(View.GONE);
		} else {
			holder.transmit_rl.setVisibility(View.VISIBLE);
			// 如果为转发就展示数据
			Transmit transmit = msg.getTransmit();
			String imgUrl = transmit.getImgUrl();
			// A repost without an image URL hides the image view rather than asking the loader for
			// an empty address.
			if (TextUtils.isEmpty(imgUrl)) {
				holder.transmit_img.setVisibility(View.GONE);
			} else {
				holder.transmit_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgUrl,holder.transmit_img, options, null);
			}
			// The repost text uses the transmit's own thumb content, not the message body.
			holder.transmit_content.setThumbText(transmit.getThumbContent());

			// 设置转发点击事件
			holder.transmit_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = msg.getTransmit().getUrl();
					Intent mIntent = new Intent(act, WebviewActivity.class);
					mIntent.putExtra("url", url);
					act.startActivity(mIntent);
				}
			});
		}
	}
	
	/**
	 * 填充广告内容
	 */
	public void fillAdviewContent(ImageLoader imageLoader,DisplayImageOptions options) {
		// Non-ad rows hide the ad block. The click listener below is attached either way, but a
		// view set to GONE gets no clicks, so it only acts on ad rows.
		if (msg.getType()==TYPE_AD_VIEW) {
			holder.ad_rl.setVisibility(View.VISIBLE);
			imageLoader.displayImage(msg.getAdimageurl(),holder.ad_img, options, null);
			holder.ad_des.setText(msg.getAddesc());
		} else {
			holder.ad_rl.setVisibility(View.GONE);
		}
		holder.ad_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = msg.getAdimagelinkurl();
				Intent mIntent = new Intent(act, WebviewActivity.class);
				mIntent.putExtra("url", url);
				act.startActivity(mIntent);
			}
		});
	}

	/**
	 * 填充信息里的图片
	 */
	public void fillImages(GridImgAdapter adapter) {
		// The grid receives the given adapter only when the message has images; otherwise the
		// whole image area is hidden.
		if (msg.hasImages()) {
			holder.imgs_rl.setVisibility(View.VISIBLE);
			holder.img_grid.setAdapter(adapter);
		} else {
			holder.imgs_rl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The stored listener is what replies use on confirm. Both fillComment2Layout overloads
	 * overwrite it, so a value set here before that call does not last.
	 */
	public void setCommentClickListener(CommentClickListener listener) {
		this.cmListener = listener;
	}
	
	
	//填充评论
	public void fillComment2Layout(LinearLayout commentLy) {
		// Passes null, which clears any listener set earlier with setCommentClickListener.
		fillComment2Layout(commentLy, null);
	}
	
	/**
	 * 填充评论列表
	 * @param commentLy 
	 * @param listener 
	 */
	public void fillComment2Layout(final LinearLayout commentLy,CommentClickListener listener) {
		this.cmListener = listener;
		
		Logger.i(TAG, "fillComment2LinearLayout "+"commentLy:"+commentLy);
		// A null layout skips the whole comment section, including the more button and the initial
		// load.
		if (commentLy != null) {
			commentLy.removeAllViews();
			
			//查看更多评论点击事件
			holder.more_comment.setClickable(true);
			holder.more_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled while a page loads so repeated taps do not request
					// the same page twice; both callbacks enable it again.
					holder.more_comment.setClickable(false);
					// Pages hold 10 comments. With 20 loaded, pageindex is 2 and page 3 is
					// requested. With 15, the remainder of 5 means the last page was short, so no
					// request is made and the button stays disabled.
					final int pageindex = msg.getCommentSize()/10;
					int page = msg.getCommentSize()%10;
					
					if (page != 0) {
						holder.more_comment.setText("没有更多了");
					} else {
						Logger.i(TAG, "加载更多size:"+msg.getCommentSize());
						holder.more_comment.setText("正在加载...");
						loadComments(pageindex, new LoadCommentBack() {
							@Override
							public void loadOk(List<Comment> comments) {
								holder.more_comment.setClickable(true);
								// A page of fewer than 10 is taken as the last one, so the button
								// is disabled again after the enable above.
								if (comments.size() < 10) {
									holder.more_comment.setClickable(false);
									holder.more_comment.setText("没有更多了");
								} else {
									holder.more_comment.setText("查看更多");
								}
								
								//保存评论
								msg.addAllComments(comments);
								Logger.i(TAG, "加载更多回来的size:"+msg.getCommentSize());
								
								//填充评论内容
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
			
			
			// Both views are tagged with the message id. The network callback below only draws if
			// commentLy still carries this id, and any finished fill resets both tags to an empty
			// string.
			commentLy.setTag(msg.getInfoId());
			holder.comment_rl.setTag(msg.getInfoId());
			int commentSize = msg.getCommentSize();
			// Zero comments means none are cached on msg yet, so page 0 (server page 1) is
			// requested and the section stays hidden until it arrives.
			if (commentSize == 0) {
				Logger.e(TAG, "还没获取到评论或没有，将从网络上获取");
				holder.comment_rl.setVisibility(View.GONE);
				loadComments(0, new LoadCommentBack() {
					@Override
					public void loadOk(List<Comment> comments) {
						// Drops the result if the layout's tag no longer equals this message's id,
						// which includes a tag already cleared by another fill.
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
						// Cleared again right before drawing, so the layout shows only this first
						// page.
						commentLy.removeAllViews();
						fillCommentData(commentLy, comments);
						commentLy.setTag("");
						holder.comment_rl.setTag("");
					}
					@Override
					public void loadFailure() {
						holder.more_comment.setText("查看更多评论");
					}
				});
			}else{
				Logger.e(TAG, "已获取到评论");
				// Comments already cached on msg are redrawn without a request.
				holder.comment_rl.setVisibility(View.VISIBLE);
				commentLy.removeAllViews();
				fillCommentData(commentLy, msg.getComments());
				commentLy.setTag("");
				holder.comment_rl.setTag("");
			}
		}
	}

	/**
	 * 往布局里填充评论
	 * @param commentLay
	 * @param comments
	 */
	public void fillCommentData(final LinearLayout commentLay, List<Comment> comments) {
		// Adds one CommentTextView per comment in list order; tapping one starts a reply to that
		// comment's author.
		for (Comment comment : comments) {
			CommentTextView tv = new CommentTextView(commentLay,act, comment);
			commentLay.addView(tv);
			
			tv.setOnCommentClickListener(new OnClickCommentListener() {
				@Override
				public void onClick(Comment comment) {
					if (comment != null) {
						String nickname = comment.getUsername();
						showReply2Other(nickname);
					}
				}
			});
		}
	}

	/**
	 * 显示回复
	 * @param nickname 昵称
	 */
	private void showReply2Other(String nickname) {
		Logger.i(TAG, "showReply2Other "+"回复");
		// The "@name:" prefix is stored on msg before asking. Confirming passes msg to cmListener
		// with false, while the comment button clears this text and passes true.
		msg.setReplyTempText("@" + nickname + ":");
		if (act != null) {
			Logger.i(TAG, "act:"+act);
			AppTipDialog appDialog = new AppTipDialog(act, "回复:" + nickname);
			Logger.i(TAG, "dialog"+appDialog);
			appDialog.setDoubleBtnListener(new DoubleBtnListener() {
				@Override
				public void onConfirm() {
					Logger.e(TAG, "onConfirm");
					//直接调用
					if (cmListener != null) {
						cmListener.onCommentClick(holder.comment_ll, msg,false);
					}
				}

				@Override
				public void onCancle() {

				}
			});
			appDialog.show();
		}
	}

	/**
	 * 加载评论
	 */
	public void loadComments(int pageindex,final LoadCommentBack callback) {
		// pageindex is 0-based here and is sent 1-based, so 0 requests page 1.
		String url = GlobalParameter.httpBaseUrl+"/tucao/tucaocomentByid";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", msg.getInfoId());
		params.put("pageindex", ""+(pageindex+1));
		Logger.i(TAG, "getComments url:"+url);
		Logger.i(TAG, "getComments id:"+msg.getInfoId());
		Logger.i(TAG, "getComments pageindex:"+1);
		AsyRequestData.get(url, params, context,
				new RequestCallback() {
					@Override
					public void processData(String content) {
						Logger.i(TAG,"获取到的评论:"+content);
						List<Comment> comments = parseComment(content);
						// An empty list, which includes a response without a data array, is
						// reported as loadFailure, never as an empty loadOk.
						if (comments.size()!=0) {
							callback.loadOk(comments);
						}else {
							callback.loadFailure();
						}
					}
					@Override
					public void onFailure(String content) {
						callback.loadFailure();
					}
				});
	}

	public interface LoadCommentBack {
		public void loadOk(List<Comment> comments);
		public void loadFailure();
	}

	/**
	 * Maps each object in the response's data array to a Comment, reading the server's own key
	 * names, and stamps every comment with this message's id. A missing array yields an empty
	 * list.
	 */
	private List<Comment> parseComment(String json) {
		List<Comment> comments = new ArrayList<Comment>();
		JSONArray commentArr = JsonHelper.getJSONArray(JsonHelper.loadJSON(json),"data");
		Logger.i(TAG, "解释评论");
		if (commentArr != null) {
			Comment comment;
			for (int j = 0; j < commentArr.length(); j++) {
				JSONObject commentJson = JsonHelper.getJSONObject(commentArr,j);
				comment = new Comment();
				comment.setUsername(JsonHelper.getString(commentJson,"username"));
				comment.setContent(JsonHelper.getString(commentJson,"comentconent"));
				comment.setUserid(JsonHelper.getString(commentJson,"userid"));
				comment.setCmId(JsonHelper.getString(commentJson,"comentid"));
				comment.setMsgId(msg.getInfoId());
				comments.add(comment);
			}
		}
		return comments;
	}

	/**
	 * 设置评论按钮点击监听器
	 */
	public void setOnCommentBtnClickListener(final CommentClickListener cmListener) {
		// The cmListener parameter shadows the field, so this listener is separate from the one
		// replies use.
		holder.comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(TAG, "评论布局:"+holder.comment_ll);
				if (cmListener != null) {
					// Clears any pending reply prefix so a fresh comment starts empty, then passes
					// true to the listener.
					msg.setReplyTempText("");
					cmListener.onCommentClick(holder.comment_ll,msg, true);
				}
			}
		});
	}
	
	/**
	 * 填充点赞和设置点击监听器
	 */
	public void fillLikeAndSetClickLister(final LikeClickListener mLikeListener) {
		// 喜欢数量要根据保存的值来更新
		holder.like_count.setTag(msg.getInfoId());
		
		// The count from msg is shown first and refreshed from the server right after; the id tag
		// set above lets that refresh check the view still belongs to this message.
		holder.like_count.setText(msg.getLikeCount());
		updateLikeCount(holder.like_count);
		
		if (msg.isLike()) {
			holder.like_btn.setClickable(false);
		} else {
			holder.like_btn.setClickable(true);
		}
		
		holder.like_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is marked liked before notifying, so the listener receives the
				// updated state.
				msg.setLike(true);
				
				if (mLikeListener != null) {
					mLikeListener.onLikeClick(holder.like_count, msg, msg.isLike());
				}
			}
		});
		holder.like_btn.setClickable(!msg.isLike());
	}

	/**
	 * 跟新喜欢数量
	 */
	public void updateLikeCount(final TextView likeCount) {
		String url = GlobalParameter.httpBaseUrl+"/tucao/tucaopraisecount";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentid", msg.getInfoId());
		
		AsyRequestData.get(url, params, context, new RequestCallback() {
			@Override
			public void processData(String content) {
				JSONObject loadJSON = JsonHelper.loadJSON(content);
				String code = JsonHelper.getString(loadJSON, "code");
				
				// Only a code of "0" updates anything. The count is saved to msg even when the
				// view has moved on, so a later bind shows it.
				if ("0".equals(code)) {
					int count = JsonHelper.getInt(loadJSON, "data");
					msg.setLikeCount(count);
					
					//防止数据不一致
					String id = (String) likeCount.getTag();
					// The text is written only if the view's tag still holds this message id, and
					// the tag is then cleared, so a later reply for the same id no longer writes.
					if (msg.getInfoId().equals(id)) {
						likeCount.setText(msg.getLikeCount());
						likeCount.setTag("");
					}
				} 
			}
			@Override
			public void onFailure(String content) {
				
			}
		});
	}

}
