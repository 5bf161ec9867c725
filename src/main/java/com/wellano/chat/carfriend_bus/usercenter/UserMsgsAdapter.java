/*
 * Binds a list of DynamicMsg posts to rows of the user center list. getView inflates or recycles a
 * row, caches its views in a ViewHolder and calls fillCommonInfo. That method builds a
 * MsgAdapterHelper for each bind to fill the avatar, text, forwarded, ad, image grid, comment and
 * like parts. The comment and like listeners are handed over at bind time, so they should be set
 * before rows are shown; setListView must be called before a post's content can collapse. The
 * nested GridImgAdapter fills the image grid and opens ImagePagerActivity at the tapped image.
 */
package com.wellano.chat.carfriend_bus.usercenter;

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

/**
 * 微博消息列表适配器
 *
 */
public class UserMsgsAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = "DynamicMsgAdapter";
	
	private LayoutInflater mInflater;	
	private List<DynamicMsg> msgList;
	private CommentClickListener cmListener;
	private LikeClickListener mLikeListener;
	private OnShareClickListener shareListener;
	
	private Context context;
	private Activity act;
	
	private AbsListView mListview;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions iconOptions;
	
	
	public UserMsgsAdapter(Activity act,List<DynamicMsg> msgList) {
		// The application context only serves the inflater, while the Activity is kept for
		// MsgAdapterHelper and for launching the image pager.
		this.context = act.getApplicationContext();
		this.act = act;
		this.msgList = msgList;
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Content images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead
		// of ARGB_8888's 4, which halves bitmap memory at the cost of alpha.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

		// Same caching as options, but it shows the cat_setting drawable while loading and for an
		// empty URI.
		iconOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .showImageOnLoading(R.drawable.cat_setting)
	    .showImageForEmptyUri(R.drawable.cat_setting)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}
	
	public void setListView(AbsListView listview){
		mListview = listview;
	}

	public List<DynamicMsg> getMsgList() {
		return msgList;
	}
	
	/**
	 * The list is kept by reference, not copied, so later changes made by the caller appear after
	 * the next notify.
	 */
	public void setMsgList(List<DynamicMsg> list){
		msgList = null;
		msgList = list;
		notifyDataSetChanged();
	}
	
	public void notifyDataUpdate(List<DynamicMsg> list){
		msgList = list;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row until a list is set.
		return (msgList != null) ? msgList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers reach items through getMsgList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when rows are inserted before it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.e(TAG, "getView---------position:"+position);
		DynamicMsg msg = msgList.get(position);
		ViewHolder holder = null;
		// Both branches call fillCommonInfo, so a recycled row has every part rewritten for the
		// new message.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.user_center_msg_item, null);
			findCommonViews(convertView, holder);
			convertView.setTag(holder);
			
			fillCommonInfo(holder, msg, position);
		}else{
			holder = (ViewHolder) convertView.getTag();
			fillCommonInfo(holder, msg, position);
		}
		
		return convertView;
	}

	/** 列表项控件缓存 **/
	public class ViewHolder {
		int id;
        /** 根布局 */
        View item_rool_ll;
        /** 用户头像 */
        ImageView user_icon;	
		/** 微博发布时间 */
        TextView publish_date;
        /** 用户昵称 */
        CommentTextView nickname;
        /** 发布时间 */
        TextView issueTime;
        /** 发布内容 */
        ThumbTextView content;	
		/** 全文 */
        TextView show_all;
        /** 转发内容点击布局 */
        View transmit_rl;
        /** 转发内容缩略图 */
        ImageView transmit_img;	
		/** 转发内容描述 */
        ThumbTextView transmit_content;	
		/** 广告类内容布局*/
        RelativeLayout ad_rl;
        /** 广告缩略图*/
        ImageView ad_img;	
		/** 广告描述 */
        TextView ad_des;			
		/** 显示图片集 */
        RelativeLayout imgs_rl;
        MyGridView img_grid;
		/** 评论按钮 */
        View comment_btn;
        /** 点赞按钮 */
        View like_btn;
		/** 分享 */
        View share_btn;
		/** 点赞数量 */
        TextView like_count;
		/** 评论内容布局 */
        View comment_rl;
        /** 评论显示布局 */
        LinearLayout comment_ll;
		/** 更多评论 */
        TextView more_comment;
	}
	
	/**
	 * 找到控件
	 * @param holder
	 */
	private void findCommonViews(View convertView, ViewHolder holder){
		holder.item_rool_ll = convertView.findViewById(R.id.item_rool_ll);
		holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
		holder.publish_date = (TextView) convertView.findViewById(R.id.publish_date);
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
	 * 填充控件值
	 * @param holder
	 */
	private void fillCommonInfo(ViewHolder holder, DynamicMsg msg , int position){
		int tempPosition = position;
		Logger.i(TAG, "fillCommonInfo ===== tempPosition:"+tempPosition);
		// A new helper is built on every bind and works on this holder, message and position.
		MsgAdapterHelper helper = new MsgAdapterHelper(this, act, holder, msg, tempPosition);
		
		helper.setItemLongClickListener();
		helper.setUserIcon();
		helper.setOnUserIconClick();
		helper.setUserNickname();
		helper.setMsgIssueTime();
		helper.setPublishDate();
		// y is ignored; when content is collapsed, the list jumps back to this row so it stays in
		// view. This needs setListView to have been called, otherwise mListview is null.
		helper.setMsgContentThumb(100, new MsgAdapterHelper.OpenOrCloseContentListener() {
				@Override
				public void OnOpenContent(int y, boolean open) {
					if(!open){
						mListview.setSelection(tempPosition);
					}
				}
		});
		
		helper.fillTransmit2Layout(imageLoader, options);
		helper.fillAdviewContent(imageLoader, options);
		helper.fillImages(new GridImgAdapter(msg, msg.getImgUrls()));
		
		// cmListener and mLikeListener are passed by value, so setting them later only affects
		// rows bound after that.
		helper.fillComment2Layout(holder.comment_ll, cmListener);
		helper.setOnCommentBtnClickListener(cmListener);
		helper.fillLikeAndSetClickLister(mLikeListener);
		// shareListener is read at click time, so unlike the comment and like listeners it can be
		// set after rows are bound; msg is captured for that click.
		holder.share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareListener != null)shareListener.OnClick(msg);
			}
		});
	}

	/**
	 * 九宫格图片布局适配器
	 *
	 */
	class GridImgAdapter extends BaseAdapter{
		private List<String> imgPathes;
		private DynamicMsg msg;
		
		public GridImgAdapter(DynamicMsg msg,List<String> imgs){
			imgPathes = imgs;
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
			// Grid cells are not enabled as list items, so taps are handled only by the listener
			// on grid_img_rl.
			return false;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This ViewHolder is GridImgAdapter's own nested class with two views, not the outer
			// row holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dynamic_grid_img_item, null);
				holder = new ViewHolder();
				holder.grid_img_rl = convertView.findViewById(R.id.grid_img_rl);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			imageLoader.displayImage(imgPathes.get(position), holder.imageview, options, null);
			
			holder.grid_img_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The full path list and the tapped index are passed, so the pager opens on
					// this image and can page through the others.
					ImagePagerActivity.lanuch(act, ImagePagerActivity.class, imgPathes, position);
				}
			});
			return convertView;
		}

		/** 图片项控件缓存 */
		class ViewHolder {
			/** 图片布局 */
			View grid_img_rl;
			/** 图片控件 */
			ImageView imageview;
		}
	}
	
	public final static int	TYPE_IMGTEXT_VIEW = 0;
	public final static int	TYPE_AD_VIEW = 1;
	public final static int	TYPE_URLLINK_VIEW = 2;
	
	public void setOnCommentClickListener(CommentClickListener listener){
		cmListener = listener;
	}
	
	public void setOnLikeListener(LikeClickListener listener){
		mLikeListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	public void setOnShareClickListener(OnShareClickListener listener){
		shareListener = listener;
	}
	
	public interface OnShareClickListener{
		void OnClick(DynamicMsg msg);
	}
	
	/**
	 * 评论点击监听
	 *
	 */
	public interface CommentClickListener{
		/**
		 * @param ll 评论内容的父布局
		 * @param msg 被点击的消息
		 * @param expand 展开或者折叠
		 */
		public void onCommentClick(LinearLayout ll, DynamicMsg msg, boolean expand);
	}
	
	/**
	 * 点赞点击监听
	 *
	 */
	public interface LikeClickListener{
		/**
		 * @param likeCountTxt 点赞数量
		 * @param msg 被赞的消息Item
		 * @param like 已赞/取消赞
		 */
		public void onLikeClick(TextView likeCountTxt, DynamicMsg msg, boolean like);
	}
}
