/*
 * Shows the comment thread of one dynamic post and lets a logged-in user add comments to it.
 * lanuch keeps the post in a static field and passes its id in the Intent, and init reads that id,
 * wires the pull-down list to ListViewAdapter and asks for the first page. getDataFromServer
 * requests pages of eight comments, parseInfos turns each reply into DynamicMsg objects, and they
 * are appended to mCommInfos, which the adapter shows below a fixed header row. When the list asks
 * for more, onMore picks first-load or continue mode and reuses lastServerDate as the cursor,
 * while a sent comment is shown locally at once and then uploaded by upLoadComment.
 */
package com.wellano.chat.carfriend_bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.EditView;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.view.MyGridView;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅动态信息的评论界面,也在这里发表评论
 *
 */
public class DynamicComment extends BaseFragmentActivity implements
		PullDownView.OnPullDownListener {

	protected static final String TAG = "AHallInfoCommentActivity";
	/**
	 * Shared by every instance of this screen and lost with the process, so init takes the post's
	 * id from the Intent that lanuch fills.
	 */
	private static DynamicMsg mMsg;
	/**
	 * Its send button drives setListener; the back key first closes its face panel.
	 */
	private EditView edit_view; // 信息编辑框
	/**
	 * Comments in display order; list row n shows element n-1 because row 0 is the header.
	 */
	private List<DynamicMsg> mCommInfos; // 存放评论列表数据的容器

	private ListView mListView; // 下拉列表的ListView
	private PullDownView mPullDownView; // 下拉列表控件
	private ListViewAdapter adapter; // 增加了头标题之后的代理
	private String infoid; // 当前新闻信息的标识
	private String createdate; // 当前新闻的发布时间
	/**
	 * Cursor for continue mode: taken from the last comment of each non-empty server page, and
	 * left unchanged by empty or failed pages.
	 */
	private String lastServerDate = ""; // 服务器返回的最后一条评论的时间
	/**
	 * Sent as loadmode: 0 from init for the first page, then set by onMore before each later
	 * request.
	 */
	private int mode;
	private String nickname;
	private String pageName = "AHallInfoCommentActivity";

	/**
	 * The message is kept in the static mMsg field and its id travels as the Intent extra "infoid".
	 */
	public static void lanuch(Activity startAct, Class<?> cls, DynamicMsg msg) {
		mMsg = msg;
		Logger.e(TAG, "mMsg:" + mMsg);
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		intent.putExtra("infoid", msg.getInfoId());
		startAct.startActivity(intent);
	}

	private TextView tv_friend_name;
	
	InputMethodManager inputMethodManager;

	@Override
	protected int getLayoutId() {
		return R.layout.dynamic_comment;
	}

	@Override
	protected void findViews() {
		mPullDownView = (PullDownView) this
				.findViewById(R.id.info_comment_list);
		edit_view = (EditView) this.findViewById(R.id.edit_view);
	}
	
	@Override
	protected void init() {
		
		// Keeping the keyboard hidden on entry and panning instead of resizing keeps the list
		// layout fixed when the edit box gains focus.
		setTitle("信息评论");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mCommInfos = new ArrayList<DynamicMsg>();
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		adapter = new ListViewAdapter();
		mListView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader(); // 先隐藏头部的进度条显示
		adapter = new ListViewAdapter();
		mListView.setAdapter(adapter);
		this.nickname = "我";// 获取昵称
		this.createdate = "";// 获取当前信息的发布日期
		this.mode = 0;
		// This id, not the static mMsg, is what every request sends as dynamicid.
		this.infoid = getIntent().getStringExtra("infoid");

		//获得当前信息的评论列表
		getDataFromServer();
	}

	@Override
	protected void setListener() {
		// 当发表评论是，把内容加入到List中
		edit_view.setSendBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit_view.getEditTextContent();
				// Empty input is rejected first; a user with no stored user name is then told to
				// log in, and nothing is added or sent.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(DynamicComment.this, "内容为空", Toast.LENGTH_SHORT).show();
				} else if( TextUtils.isEmpty(PreferenceUtils.getUserName()) ){
					Toast.makeText(mContext, "必须登录，才能发表", Toast.LENGTH_LONG).show();
				} else {
					// Built on the device with nickname "我" and the local time, so it can be shown
					// before the server answers.
					DynamicMsg userComment = new DynamicMsg();
					userComment.setNickname(nickname);
					userComment.setUserName(PreferenceUtils.getUserName());
					userComment.setCommentCount(content);
					userComment.setIssueTime(TimeRender.getDate());
					userComment.setFrom("android");
					userComment.setContent(content);
					mCommInfos.add(userComment);
					adapter.notifyDataSetChanged();
					// With the header at row 0, the list has size+1 rows and the newest comment
					// sits at row size; for 3 comments getCount is 4 and selection 3 is the last
					// comment.
					mListView.setSelection(mCommInfos.size());
					edit_view.clearnEditText();
					// The comment stays in the list whatever the upload result is.
					upLoadComment(userComment);// 把评论信息上传到服务器
				}

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same pageName so the analytics call pairs
		// match.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}


	@Override
	public void onBackPressed() {
		// The first back press only closes the emoji panel; the screen closes only when no panel
		// is open.
		if(edit_view.isFaceShow()){
			edit_view.hideFaceView();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * 获得评论详情的数据
	 */
	private void getDataFromServer() {
		// Each space in the cursor time becomes a dot before it is sent, so "a b" is sent as
		// "a.b".
		String createDate = createdate.replace(" ", ".");
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		url = GlobalParameter.httpBaseUrl + "/UserDynamic/getcommentbyinfoid";
		params.put("pageindex", "0");// 页标
		// Must match the size checked in processData below: a page with fewer than 8 comments is
		// treated as the last one.
		params.put("pagesize", 8 + "");// 每页显示个数
		params.put("createdate", createDate);// 当前ListView最后的那个时间
		params.put("loadmode", mode + "");// 加载方式
		params.put("dynamicid", infoid);// 信息编号
		Logger.i(TAG, "getDataFromServer--------------------------------:");
		Logger.i(TAG, "informactionid:" + infoid);
		Logger.i(TAG, "loadmode:" + mode);
		Logger.i(TAG, "createdate:" + createdate);
		Logger.i(TAG, "url:" + "\n" + url + "?pageindex=0" + "+&pagesize="
				+ 100 + "+&dynamicid=" + infoid + "&loadmode=" + mode);
		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String paramDate) {
				// Both callbacks end the pull-down control's refresh and load-more states, so the
				// list can ask again after a success or a failure.
				PromtTools.closeProgressDialog();
				Logger.i(TAG, "json:" + "\n" + paramDate);
				List<DynamicMsg> list = parseInfos(paramDate);
				// A null list means a server error code or bad JSON; nothing is appended and no
				// "no more" toast appears, so the next onMore sends the same cursor again.
				if (list != null) {
					mCommInfos.addAll(list);
					if (list.size() > 0) {
						lastServerDate = list.get(list.size() - 1).getIssueTime();
					}
					if(list.size()<8){
						Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_LONG).show();
					}
				}
				mPullDownView.RefreshComplete();// 通知完成刷新
				mPullDownView.notifyDidMore(); // 完成更多
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String cnetent) {
				PromtTools.closeProgressDialog();
				mPullDownView.RefreshComplete();// 通知完成刷新
				mPullDownView.notifyDidMore(); // 完成更多
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
				Logger.i(TAG, "json:" + "\n" + cnetent);
			}

		});
	}

	/**
	 * 解释评论的信息内容 ;
	 * 
	 * @param tip
	 * @return
	 */
	private List<DynamicMsg> parseInfos(String tip) {
		List<DynamicMsg> ret = null;
		try {
			// Any JSON error, including a missing key in a single comment, drops the whole page by
			// returning null.
			JSONObject base_json = new JSONObject(tip);
			String code = base_json.getString("code");
			// A code other than "0" yields null, while code "0" with an empty data array yields an
			// empty list, which the caller reports as no more data.
			if (!"0".equals(code)) {// 服务器接口有问题
				Logger.i(TAG, "请求服务出错");
			} else {
				JSONArray array = base_json.getJSONArray("data");
				ret = new ArrayList<DynamicMsg>();
				for (int i = 0; i < array.length(); i++) {
					Logger.i(TAG, "解释第: " + i);
					DynamicMsg info = new DynamicMsg();
					JSONObject comment = array.getJSONObject(i);
					// The author's icon, user name and nickname are read from the nested userinfo
					// object; content, time and id come from the comment itself.
					JSONObject userinfo = comment.getJSONObject("userinfo");
					String iconUrl = userinfo.getString("iconpath");// 头像地址
					String username = userinfo.getString("username");// 用户名
					String nickname = userinfo.getString("nickname");
					String content = comment.getString("content");// 评论内容
					String createdate = comment.getString("createdate");// 评论时间
					String infoid = comment.getString("infoid");// 评论id
					info.setIconUrl(iconUrl);
					info.setUserName(username);
					info.setNickname(nickname);
					// The comment's createdate becomes its issue time, which getDataFromServer
					// then uses as lastServerDate.
					info.setIssueTime(createdate);
					info.setContent(content);
					info.setInfoId(infoid);
					ret.add(info);
				}
				Logger.i(TAG, "解释完成" + ret.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 把评论的内容上传到服务器
	 * 
	 * @param info
	 *            评论内容
	 */
	public void upLoadComment(DynamicMsg info) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		url = GlobalParameter.httpBaseUrl + "/UserDynamic/writetcommentinfo";
		// Only the post id, text and user name are sent; the nickname and local time set on the
		// comment stay on the device.
		params.put("dynamicid", infoid);// 信息编号
		params.put("content", info.getContent());

		params.put("username", info.getUserName());// 用户名
		Logger.i(TAG, "url:" + "\n" + url);
		Logger.i(TAG, "dynamicid:" + "\n" + infoid);
		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String paramDate) {
				PromtTools.closeProgressDialog();
				Logger.i(TAG, "json:" + "\n" + paramDate);
				try {
					JSONObject base_json = new JSONObject(paramDate);
					String code = base_json.getString("code");
					// A success toast appears only for code "0"; other codes are only logged, and
					// the local copy of the comment stays.
					if (!"0".equals(code)) {// 服务器接口有问题
						Logger.i(TAG, "请求服务出错");
					} else {
						Toast.makeText(mContext, "成功评论", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String cnetent) {
				PromtTools.closeProgressDialog();
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
				Logger.i(TAG, "json:" + "\n" + cnetent);
			}

		});
	}

	// 刷到顶部，重新刷新
	@Override
	public void onRefresh() {
	}

	// 点击更多
	@Override
	public void onMore() {// 加载更多
		// Empty list means a first load (mode 0, no date). Otherwise the request continues from
		// the server's time of the last comment it sent (mode 1).
		String time;
		if (mCommInfos.size() == 0) {
			time = "";
			mode = 0;
		} else {
			// A comment posted from this screen carries the device's time, so it is never the cursor.
			time = lastServerDate;
			mode = 1;// 从最后一条的时间继续加载
		}
		// createdate is shared with getDataFromServer, which reads it as the cursor for the next
		// request.
		createdate = time;
		getDataFromServer();

	}

	/**
	 * 评论列表的适配器
	 */
	class ListViewAdapter extends BaseAdapter {

		/**
		 * Row 0 uses the header layout and every other row uses the comment layout;
		 * getViewTypeCount returns 2 so the ListView recycles each kind only into rows of the same
		 * kind.
		 */
		private static final int TYPE_CONTENT = 0;
		private static final int TYPE_COMMENT_ITEM = 1;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			// One header row plus one row per comment, so an empty list still shows the header.
			return mCommInfos != null ? mCommInfos.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row, header included, is reported as disabled, so no row responds to clicks.
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == 0) ? TYPE_CONTENT : TYPE_COMMENT_ITEM;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			int type = getItemViewType(position);
			// A view is inflated only when none is recycled. Either way a comment row is then
			// filled from its comment.
			if (convertView == null) {
				switch (type) {
				case TYPE_CONTENT:
					 ViewHolderTitleContent paramContentViewHolder = new ViewHolderTitleContent();
					 view = inflateContentView(paramContentViewHolder);
					 view.setTag(paramContentViewHolder);
					break;
				case TYPE_COMMENT_ITEM:
					ViewHolderCommentItem paramItemViewHolder = new ViewHolderCommentItem();
					view = inflateItemView(paramItemViewHolder);
					view.setTag(paramItemViewHolder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_CONTENT:
					ViewHolderTitleContent paramContentViewHolder = (ViewHolderTitleContent) convertView
							.getTag();
					view = convertView;
					break;
				case TYPE_COMMENT_ITEM:
					ViewHolderCommentItem paramItemViewHolder = (ViewHolderCommentItem) convertView
							.getTag();
					view = convertView;
					break;
				default:
					view = convertView;
					break;
				}
			}
			// The header row is never rebound, so its views keep what inflateContentView gave
			// them.
			if (type == TYPE_COMMENT_ITEM) {
				ViewHolderCommentItem holder = (ViewHolderCommentItem) view.getTag();
				DynamicMsg comment = mCommInfos.get(position - 1);
				holder.name.setText(comment.getNickname());
				holder.issueTime.setText(comment.getIssueTime());
				holder.content.setText(comment.getContent());
			}
			return view;
		}

		// contentView 的视图
		public View inflateContentView(ViewHolderTitleContent holder) {
			View convertView = View.inflate(mContext,
					R.layout.dynamic_comment_title_item, null);
			// 打在左上角的评论标志
			TextView comment_count = (TextView) convertView
					.findViewById(R.id.comment_count);
			// The count is written only here, when the header is inflated, using the size of
			// mCommInfos at that moment.
			comment_count.setText(mCommInfos.size() + "评论");
			// The header holder's icon, name, time, source, text and image grid are looked up but
			// never given values in this class.
			holder.icon = (SmartImageView) convertView
					.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.issueTime = (TextView) convertView
					.findViewById(R.id.issue_time);
			holder.comeFrom = (TextView) convertView
					.findViewById(R.id.from_where);
			holder.content = (TextView) convertView
					.findViewById(R.id.issue_content);
			holder.img_grid = (MyGridView) convertView.findViewById(R.id.img_grid);
			return convertView;
		}

		// ItemView的视图
		public View inflateItemView(ViewHolderCommentItem holder) {
			// Only name, issueTime, comeFrom and content are looked up; the icon, like, comment
			// count and image container fields of the holder stay null.
			View view = View
					.inflate(mContext, R.layout.dynamic_comment_item, null);
			holder.name = (TextView) view.findViewById(R.id.user_name);
			holder.issueTime = (TextView) view.findViewById(R.id.issue_time);
			holder.comeFrom = (TextView) view.findViewById(R.id.from_where);
			holder.content = (TextView) view.findViewById(R.id.issue_content);
			return view;
		}

		class ViewHolderTitleContent {
			SmartImageView icon; // 头像
			TextView name; // 发表评论的人名字
			TextView content; // 评论的内容
			TextView issueTime; // 发表评论的时间
			TextView comeFrom; // 评论到来源
			TextView commentCount; // 左上角的评论
			TextView like; // 赞
			MyGridView img_grid; //图片九宫格显示
		}

		/**
		 * Created with the row view and stored in its tag, so a recycled comment row reuses the
		 * looked-up views without a second findViewById.
		 */
		class ViewHolderCommentItem {
			SmartImageView icon; // 头像
			TextView name; // 发表评论的人名字
			TextView content; // 评论的内容
			TextView issueTime; // 发表评论的时间
			TextView comeFrom; // 评论到来源
			TextView commentCount; // 左上角的评论
			TextView like; // 赞
			LinearLayout imgContainer; // 图片容器
		}
	}



}
