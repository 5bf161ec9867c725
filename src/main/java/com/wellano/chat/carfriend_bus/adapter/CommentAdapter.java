/*
 * Builds a one-row ListView for a dynamic post: getCount is 1, so only position 0 is shown, as the
 * content type with its title layout and a vertical strip of images. Each getView call picks a
 * random count from 1 to 6, takes that many of the first IMAGES entries, loads them with Universal
 * Image Loader and makes each image open ImagePagerActivity over the whole list. The inner
 * GridImgAdapter is a grid adapter whose images open DynamicComment for the post it was given.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.DynamicComment;
import com.wellano.chat.carfriend_bus.ImagePagerActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.MyGridView;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommentAdapter extends BaseAdapter {

	/**
	 * ListView requires each value from getItemViewType to lie between 0 and getViewTypeCount
	 * minus one; the two row types used here are 0 and 1.
	 */
	private static final int TYPE_COMMENT_ITEM = 1;
	private static final int TYPE_CONTENT = 0;
	public static final int TYPE_SYSTEM = 2;

	private LayoutInflater mInflater;
	private Context context;
	private Activity act;
	private String TAG;
	private DynamicMsg msg;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_TEXT_IMAGE = 1;
	public static final String[] IMAGES = {
			"http://static.app100690641.twsapp.com/ivp/avatar/avatar/2014/5/30/1401382156807_scale151.jpg",
			"http://imgt8.bdstatic.com/it/u=2,3656422608&fm=19&gp=0.jpg",
			"http://imgt7.bdstatic.com/it/u=2,3345470558&fm=19&gp=0.jpg",
			"http://imgt8.bdstatic.com/it/u=2,2504820762&fm=19&gp=0.jpg",
			"http://imgt9.bdstatic.com/it/u=2,3594560156&fm=19&gp=0.jpg",
			"http://imgt6.bdstatic.com/it/u=2,3460000241&fm=19&gp=0.jpg"

			};

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions iconOptions;

	public CommentAdapter(Activity act, DynamicMsg msg) {
		// Views and image loads use the application context, while act is kept for starting
		// activities from click handlers.
		context = act.getApplicationContext();
		this.act = act;
		this.msg = msg;
		TAG = getClass().getSimpleName();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Caches decoded images in memory and on disk, applies EXIF orientation, and decodes as
		// RGB_565, two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same as options, but shows the cat_setting drawable while loading and when the URI is
		// empty.
		iconOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.cat_setting)
				.showImageForEmptyUri(R.drawable.cat_setting)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// One row, position 0, which getItemViewType maps to the content type.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_CONTENT : TYPE_COMMENT_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows can't be selected or clicked as list items; the images handle their own clicks.
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.e(TAG, "msg:" + msg);
		final List<String> imgPathes = new ArrayList<String>();

		// nextInt(6) gives 0 to 5, so l runs from 1 to 6; with l = 3 the list holds IMAGES[0] to
		// IMAGES[2]. The count is drawn anew on every call, so a redraw may show a different
		// number of images.
		int l = new Random().nextInt(6) + 1;
		for (int i = 0; i < l; i++) {
			imgPathes.add(IMAGES[i]);
		}
		final int type = getItemViewType(position);

		// A fresh view builds its holder and image strip; a recycled one reuses the holder from
		// its tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_CONTENT:
				ViewHolderTitleContent holderContent = new ViewHolderTitleContent();
				convertView = inflateContentView(holderContent);
				convertView.setTag(holderContent);

				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (String path : imgPathes) {
					ImageView img = new ImageView(context);
					holderContent.imgContainer.addView(img, imgLp);
					imageLoader.displayImage(path, img, options, null);
					// Every image opens the pager on the full list at index 0, not at the tapped
					// image.
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ImagePagerActivity.lanuch(act, ImagePagerActivity.class, imgPathes, 0);
						}
					});
				}
				break;
			case TYPE_COMMENT_ITEM:
				ViewHolderCommentItem holderItem = new ViewHolderCommentItem();
				convertView = inflateItemView(holderItem);
				convertView.setTag(holderItem);
				break;
			}

		} else {
			switch (type) {
			case TYPE_CONTENT:
				ViewHolderTitleContent holderContent = (ViewHolderTitleContent) convertView.getTag();
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Unlike the fresh-view branch, these parameters also center each image
				// horizontally.
				imgLp.gravity = Gravity.CENTER_HORIZONTAL;
				// The recycled container still holds the previous call's images, so it is emptied
				// before the new ones are added.
				holderContent.imgContainer.removeAllViews();
				for (String path : imgPathes) {
					ImageView img = new ImageView(context);
					holderContent.imgContainer.addView(img, imgLp);
					imageLoader.displayImage(path, img, options, null);
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ImagePagerActivity.lanuch(act, ImagePagerActivity.class, imgPathes, 0);
						}
					});
				}
				break;
			case TYPE_COMMENT_ITEM:
				ViewHolderCommentItem tag = (ViewHolderCommentItem) convertView.getTag();
				break;
			}

		}
		return convertView;
	}

	/**
	 * Finds the title layout's views and stores them in the holder so later calls skip
	 * findViewById.
	 */
	public View inflateContentView(ViewHolderTitleContent holder) {
		View convertView = View.inflate(context,
				R.layout.dynamic_comment_title_item, null);
		TextView view = (TextView) convertView
				.findViewById(R.id.comment_count);
		holder.icon = (SmartImageView) convertView.findViewById(R.id.user_icon);
		holder.name = (TextView) convertView.findViewById(R.id.user_name);
		holder.issueTime = (TextView) convertView.findViewById(R.id.issue_time);
		holder.comeFrom = (TextView) convertView.findViewById(R.id.from_where);
		holder.content = (TextView) convertView
				.findViewById(R.id.issue_content);
		holder.img_grid = (MyGridView) convertView.findViewById(R.id.img_grid);
		holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
		return convertView;
	}

	/**
	 * Stores the comment row's name, time, source and content views in the holder.
	 */
	public View inflateItemView(ViewHolderCommentItem holder) {
		View v = View.inflate(context, R.layout.dynamic_comment_item, null);
		holder.name = (TextView) v.findViewById(R.id.user_name);
		holder.issueTime = (TextView) v.findViewById(R.id.issue_time);
		holder.comeFrom = (TextView) v.findViewById(R.id.from_where);
		holder.content = (TextView) v.findViewById(R.id.issue_content);
		return v;
	}

	class ViewHolderTitleContent {
		SmartImageView icon;
		TextView name, issueTime, content, comeFrom, like, commentCount;
		MyGridView img_grid;
		LinearLayout imgContainer;
	}

	class ViewHolderCommentItem {
		SmartImageView icon;
		TextView name, issueTime, content, comeFrom, like, commentCount;
		LinearLayout imgContainer;
	}

	/**
	 * Grid adapter over a list of image paths: the cell count comes from imgPathes, while each
	 * cell loads IMAGES at the same position.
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
			// Cells are not clickable as grid items; clicks go through each image's own listener.
			return false;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.dynamic_grid_img_item, null);
				holder = new ViewHolder();

				holder.imageview = (ImageView) convertView
						.findViewById(R.id.imageview);
				// Makes the image wrap its content in both directions on every inflated cell.
				ViewGroup.LayoutParams layoutParams = holder.imageview.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(IMAGES[position], holder.imageview,
					options, null);
			// A tap on any cell opens DynamicComment for the post held by this grid adapter.
			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DynamicComment.lanuch(act, DynamicComment.class, msg);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageview;
		}
	}
}
