/*
 * Binds a list of DynamicMsg posts to an AbsListView, using one item layout per row and reusing
 * recycled rows through a ViewHolder stored as the row's tag. Each bind creates a MsgAdapterHelper
 * for that message and calls its setters and fillers in a fixed order. It passes in the comment
 * and like listeners held on the adapter, then wires the share button to a share listener. The
 * images of a post go into a nested GridImgAdapter, which loads each URL through the shared
 * ImageLoader and opens ImagePagerActivity at the tapped index. The list view must be set before
 * any content collapse, because the collapse callback scrolls it.
 */
package com.wellano.chat.carfriend_bus.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.ImagePagerActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.custom.CommentTextView;
import com.wellano.chat.carfriend_bus.custom.ThumbTextView;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DynamicMsgAdapter extends BaseAdapter implements View.OnClickListener {
	public static final int TYPE_IMGTEXT_VIEW = 0;
	public static final int TYPE_AD_VIEW = 1;
	public static final int TYPE_URLLINK_VIEW = 2;

	private static final String TAG = "DynamicMsgAdapter";

	private Context context;
	private List<DynamicMsg> msgList;
	private Activity act;
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions iconOptions;

	private CommentClickListener cmListener;
	private LikeClickListener mLikeListener;

	private AbsListView mListview;

	public DynamicMsgAdapter(Activity act, List<DynamicMsg> msgList) {
		// The application context is used only to get the inflater, while the Activity is kept for
		// launching the image pager and for the helper.
		this.context = act.getApplicationContext();
		this.act = act;
		this.msgList = msgList;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Content images are cached in memory and on disk and rotated by EXIF data. RGB_565 stores
		// two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Same caching as options, but the cat_setting drawable is shown while loading and when
		// the URI is empty.
		iconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.cat_setting).showImageForEmptyUri(R.drawable.cat_setting)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Must be called before any row's content is collapsed, since that callback calls setSelection
	 * on this list view.
	 */
	public void setListView(AbsListView listview) {
		this.mListview = listview;
	}

	public List<DynamicMsg> getMsgList() {
		return msgList;
	}

	/**
	 * The adapter keeps the caller's list itself rather than a copy, so later changes to it appear
	 * on the next notifyDataSetChanged.
	 */
	public void setMsgList(List<DynamicMsg> list) {
		msgList = null;
		msgList = list;
		notifyDataSetChanged();
	}

	public void notifyDataUpdate(List<DynamicMsg> list) {
		msgList = list;
		notifyDataSetChanged();
	}

	public boolean isEnabled(int pos) {
		return true;
	}

	public int getCount() {
		// A null list yields zero rows, so getView is never reached with a null msgList.
		return msgList != null ? msgList.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row inflates the same layout. A recycled convertView already carries its holder, so
	 * the view lookups are skipped, but the row is still refilled because it now shows a different
	 * message.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.e(TAG, "getView---------position:" + position);
		DynamicMsg msg = msgList.get(position);

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dynamic_text_item, null);
			findCommonViews(convertView, holder);
			convertView.setTag(holder);
			fillCommonInfo(holder , msg, position);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			fillCommonInfo(holder ,msg, position);
		}

		return convertView;

	}

	private void findCommonViews(View convertView, ViewHolder holder) {
		holder.item_rool_ll = convertView.findViewById(R.id.item_rool_ll);
		holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
		holder.nickname = (CommentTextView) convertView.findViewById(R.id.user_name);
		holder.issueTime = (TextView) convertView.findViewById(R.id.issue_time);
		holder.content = (ThumbTextView) convertView.findViewById(R.id.issue_content);
		holder.show_all = (TextView) convertView.findViewById(R.id.show_all);

		holder.transmit_rl = convertView.findViewById(R.id.transmit_rl);
		holder.transmit_img = (ImageView) convertView.findViewById(R.id.transmit_img);
		holder.transmit_content = (ThumbTextView) convertView.findViewById(R.id.transmit_content);

		holder.ad_rl = (RelativeLayout) convertView.findViewById(R.id.ad_rl);
		holder.ad_img = (ImageView) convertView.findViewById(R.id.ad_img);
		holder.ad_des = (TextView) convertView.findViewById(R.id.ad_des);

		holder.imgs_rl = (RelativeLayout) convertView.findViewById(R.id.imgs_rl);
		holder.img_grid = (MyGridView) convertView.findViewById(R.id.img_grid);

		holder.comment_btn = convertView.findViewById(R.id.comment_btn);
		holder.like_btn = convertView.findViewById(R.id.like_btn);
		holder.share_btn = convertView.findViewById(R.id.share_btn);
		holder.like_count = (TextView) convertView.findViewById(R.id.like_count);
		holder.comment_rl = convertView.findViewById(R.id.comment_rl);
		holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
		holder.more_comment = (TextView) convertView.findViewById(R.id.more_comment);

	}
	/**
	 * A fresh helper is made on every bind, so no per-row state survives recycling except what the
	 * helper writes into the holder's views.
	 */
	private void fillCommonInfo(ViewHolder holder,final DynamicMsg msg, final int tempPosition){
		Logger.i(TAG, "fillCommonInfo ===== tempPosition:" + tempPosition);
		MsgAdapterHelper helper = new MsgAdapterHelper(this, act, holder, msg, tempPosition);
		helper.setItemLongClickListener();
		helper.setUserIcon();
		helper.setUserNickname();
		helper.setMsgIssueTime();		
		// On collapse, the list jumps to this row's own position, so collapsing the post at
		// position 7 calls setSelection(7) and brings that row back into view.
		helper.setMsgContentThumb(100, new MsgAdapterHelper.OpenOrCloseContentListener() {
			@Override
			public void OnOpenContent(int y, boolean open) {
				// when the content is collapsed, scroll back to this item
				if (!open) {
					mListview.setSelection(tempPosition);
				}
			}
		});
		
		helper.fillTransmit2Layout(imageLoader, options);		
		helper.fillAdviewContent(imageLoader, options);
		
		// A new grid adapter is built per bind from this message's URLs. Its getCount calls
		// size(), so getImgUrls must not return null.
		GridImgAdapter imgAdapter = new GridImgAdapter(msg, msg.getImgUrls());
		helper.fillImages(imgAdapter);
		
		// The listener fields are read now, at bind time, so setting a listener later only reaches
		// rows bound after that.
		helper.fillComment2Layout(holder.comment_ll, cmListener);
		helper.setOnCommentBtnClickListener(cmListener);
		helper.fillLikeAndSetClickLister(mLikeListener);
		// Unlike the comment and like listeners, shareListener is read at click time, so a
		// listener set later works without rebinding. While it is null, taps do nothing.
		holder.share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareListener != null){
					shareListener.OnClick(msg);
				}
			}
		});
	}
	

	/**
	 * Caches the row's child views once per inflated row, so rebinding skips findViewById.
	 */
	public class ViewHolder {
		int id;
		View item_rool_ll;
		ImageView user_icon;
		CommentTextView nickname;
		TextView issueTime;
		ThumbTextView content;
		TextView show_all;

		View transmit_rl;
		ImageView transmit_img;
		ThumbTextView transmit_content;

		RelativeLayout ad_rl;
		ImageView ad_img;
		TextView ad_des;

		RelativeLayout imgs_rl;
		MyGridView img_grid;

		View comment_btn;
		View like_btn;
		View share_btn;
		TextView like_count;
		View comment_rl;
		LinearLayout comment_ll;
		TextView more_comment;
	}

	public void setOnCommentClickListener(CommentClickListener listener) {
		cmListener = listener;
	}

	public void setOnLikeListener(LikeClickListener listener) {
		mLikeListener = listener;
	}

	/**
	 * Receives the comment container, the message and whether the action is a reply. The helper
	 * decides which values are passed.
	 */
	public interface CommentClickListener {
		public void onCommentClick(LinearLayout sParent, DynamicMsg msg, boolean isReply);
	}

	public interface UpdateLikeCount {
		public void onUpdateLike();
	}

	/**
	 * Receives the like-count view so the handler can update it, the message, and the like state
	 * chosen by the helper.
	 */
	public interface LikeClickListener {
		public void onLikeClick(TextView likeCountView, DynamicMsg msg, boolean like);
	}

	/**
	 * Shows one message's images. Each cell's position indexes directly into imgPathes.
	 */
	class GridImgAdapter extends BaseAdapter {

		private List<String> imgPathes;
		private DynamicMsg msg;

		public GridImgAdapter(DynamicMsg msg, List<String> imgPathes) {
			this.imgPathes = imgPathes;
			this.msg = msg;
		}

		@Override
		public int getCount() {
			return imgPathes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabling items stops the grid's own item clicks and selection, so taps are handled
			// only by the listener set on grid_img_rl.
			return false;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dynamic_grid_img_item, null);
				holder = new ViewHolder();
				holder.grid_img_rl = convertView.findViewById(R.id.grid_img_rl);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell uses the adapter's shared content options and passes no loading listener.
			imageLoader.displayImage(imgPathes.get(position), holder.imageview, options, null);
			// The click listener is re-attached on every bind, so a recycled cell opens the index
			// it now shows. Tapping the third cell launches the pager with the whole path list and
			// position 2.
			holder.grid_img_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePagerActivity.lanuch(act, ImagePagerActivity.class, imgPathes, position);
				}
			});
			return convertView;
		}

		class ViewHolder {
			View grid_img_rl;
			ImageView imageview;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * Optional, and set through setOnShareClickListener.
	 */
	private OnShareClickListener shareListener;

	public void setOnShareClickListener(OnShareClickListener listener) {
		this.shareListener = listener;
	}

	/**
	 * Called with the message whose share button was tapped.
	 */
	public interface OnShareClickListener {
		public void OnClick(DynamicMsg msg);
	}
}
