/*
 * Inflates edit_view_layout into a compound input bar: a text field, a send button, an emoji
 * toggle and an emoji panel built from a ViewPager of 7-column grids with a row of page dots. init
 * has to run its steps in order (inflate and find views, build pages from the shared emoji groups,
 * build one dot per page, then attach the pager adapter and listeners), because each step reads
 * what the one before created. The emoji button swaps between the panel and the soft keyboard and
 * reports the switch to an InputSrcChangeListener. Tapping a grid cell appends that emoji's span
 * to edit_text, or for the delete cell removes a character or a whole bracketed code before the
 * cursor.
 */
package com.wellano.chat.carfriend_bus.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.adapter.FaceAdapter;
import com.wellano.chat.carfriend_bus.adapter.ViewPagerAdapter;
import com.wellano.chat.carfriend_bus.bean.ChatEmoji;
import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;
import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框，主要处理发送消息，表情类消息的一体化
 */
public class EditView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	
	/**
	 * Static and reassigned by every init from the runtime class name, so all instances share the
	 * last value.
	 */
	private static String TAG;//log代码
	
	/**
	 * Bit flags for setEditMode, combined with OR; e.g. 1 | 16 = 0x11 hides both the field and the
	 * send button.
	 */
	public static interface EditeParams {
		int EDIT_INPUT_HIDDEN = 1;
		int EDIT_SEND_BTN_HIDDEN = 1 << 4;
	}

	public static interface InputSrcChangeListener {
		public void onSoftKeyboardInput();
		public void onEmojiInput();
	}
	
	private Context context;
	/**
	 * Blank placeholder at each end with one grid per emoji group between, so page i (1..n) shows
	 * emojis.get(i-1).
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per page, including the hidden placeholder dots at the first and last positions.
	 */
	private ArrayList<ImageView> pointViews;
	private List<List<ChatEmoji>> emojis;
	/**
	 * Same order as emojis; indexed with current, i.e. pager position minus one.
	 */
	private List<FaceAdapter> faceAdapters;
	private View btn_emojis;
	/**
	 * Target of every text read, write, emoji insert and keyboard call; starts as the inner field
	 * and is switched by setOuterEditText.
	 */
	public EditText edit_text;
	private View btn_send;
	private LinearLayout layout_point;
	private ViewPager view_pager;
	private int current = 0;
	
	private InputSrcChangeListener mInputListener;
	
	/**
	 * Read only by setEditMode(); init never applies it.
	 */
	private int mEditMode = 0x11111111;
	private Activity mAct;
	private InputMethodManager mInputManager;
	private EditText mOuterEditText;
	private EditText mInnerEditText;
	private boolean isUseOuterEditText;
	/**
	 * Emoji panel container; its visibility drives the toggle, hideFaceView and isFaceShow.
	 */
	private View face_contain_rl;

	public EditView(Context context) {
		super(context);
		init(context);
	}

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setEditMode(int mode) {
		mEditMode = mode;
		setEditMode();
	}

	/**
	 * Resets both views to visible first, so a flag dropped in a later call shows its view again;
	 * e.g. mode 0x10 hides only the send button. It acts on the inner field, not on an outer one
	 * set later.
	 */
	private void setEditMode() {
		setViewDefault();
		if((mEditMode & EditeParams.EDIT_INPUT_HIDDEN) > 0) {
			mInnerEditText.setVisibility(View.GONE);
		}
		
		if((mEditMode & EditeParams.EDIT_SEND_BTN_HIDDEN) > 0) {
			btn_send.setVisibility(View.GONE);
		}
	}
	
	private void setViewDefault() {
		mInnerEditText.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.VISIBLE);
	}

	/**
	 * The context must be an Activity: the cast is unguarded, and mAct supplies the input method
	 * service for the keyboard methods.
	 */
	private void init(Context context) {
		this.context = context;
		mAct = (Activity) context;
		TAG=getClass().getSimpleName();
		// The number of groups in the shared converter sets the number of grid pages.
		this.emojis = FaceConversionUtil.getInstace().emojiLists;
		initView();
		initViewPagerContent();
		initPoint();
		initData();
		setListener();
	}

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly to this view, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.edit_view_layout, this);//直接装载在这里 
		findViews();
	}
	
	private void findViews() {
		btn_emojis = findViewById(R.id.btn_emojis);
		edit_text = mInnerEditText = (EditText) findViewById(R.id.edit_text);
		btn_send = findViewById(R.id.btn_send);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		face_contain_rl = findViewById(R.id.face_contain_rl);
	}

	/**
	 * The click listener goes on whichever field edit_text is at init time, the inner one; the
	 * send button is wired separately through setSendBtnOnClickListener.
	 */
	public void setListener() {
		btn_emojis.setOnClickListener(this);
		edit_text.setOnClickListener(this);
	}
	
	public void setSendBtnOnClickListener(OnClickListener listener) {
		if(btn_send != null) {
			btn_send.setOnClickListener(listener);
		}
	}
	
	/**
	 * Trimmed, so input of only whitespace gives "".
	 */
	public String getEditTextContent() {
		String content = edit_text.getText().toString().trim();
		return content;
	}

	/**
	 * Null or empty input leaves the current text unchanged; clearnEditText is the way to empty
	 * it.
	 */
	public void setEditTextContent(String context) {//编辑内容
		if(!TextUtils.isEmpty(context)) {
			edit_text.setText(context);
		}
	}
	
	public void clearnEditText() {
		edit_text.setText("");
	}

	// 显示软键盘
	private void showSoftKeyboard() {
		// Looked up lazily on first use and cached for both keyboard methods.
		if (mInputManager == null) {
			mInputManager = (InputMethodManager)mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		boolean flag = mInputManager.showSoftInput(edit_text, InputMethodManager.SHOW_FORCED);
		Logger.i(TAG,"showSoftKeyboard:"+flag);
	}

	private void hideSoftKeyboard() {
		if (mInputManager == null) {
			mInputManager = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mInputManager.hideSoftInputFromWindow(edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setInputSrcChangeListener(InputSrcChangeListener listener) {
		mInputListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_emojis:
			if (face_contain_rl.isShown()) {
				face_contain_rl.setVisibility(View.GONE);
				Logger.i(TAG,"隐藏表情区");
				showSoftKeyboard();
				if (mInputListener != null) {
					mInputListener.onSoftKeyboardInput();
				}
			} else {
				face_contain_rl.setVisibility(View.VISIBLE);
				Logger.i(TAG,"显示表情区");
				hideSoftKeyboard();
				if (mInputListener != null) {
					mInputListener.onEmojiInput();
				}
			}
			break;
		case R.id.edit_text://切换输入的类型
			if (face_contain_rl.isShown()) {
				face_contain_rl.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Redirects later reads, writes, emoji inserts and keyboard calls to et; listeners and
	 * setEditMode stay on the inner field, which this call does not hide.
	 */
	public void setOuterEditText(EditText et) {
		mOuterEditText = et;
		isUseOuterEditText = true;
		edit_text = mOuterEditText;
	}
	
	/**
	 * Returns true only when the panel was visible and has just been hidden, so a caller can tell
	 * whether anything closed.
	 */
	public boolean hideFaceView() {
		boolean res = false;
		if(face_contain_rl.getVisibility() == View.VISIBLE) {
			face_contain_rl.setVisibility(View.GONE);
			res = true;
		}
		return res;
	}

	/**
	 * isShown is false when any ancestor is hidden too, unlike the plain visibility check in
	 * hideFaceView.
	 */
	public boolean isFaceShow() {
		return face_contain_rl.isShown();
	}
	
	/**
	 * 生成表情页：首尾各一个占位页，中间每组表情一个网格页
	 */
	private void initViewPagerContent() {
		this.pageViews = new ArrayList<View>();
		View nullView1 = new View(context);//占位页，使左右滑动的 第一列与 最后一列时，让表情完全显示出来
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		this.faceAdapters = new ArrayList<FaceAdapter>();
		// One GridView per group, each with its own FaceAdapter kept in faceAdapters in the same
		// order; all share this view as item click listener.
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		
		View nullView2 = new View(context);//占位页，使左右滑动的 第一列与 最后一列时，让表情完全显示出来
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 绘制表情游标
	 */
	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// Placeholder dots are hidden and dot 1 starts focused, matching setCurrentItem(1) in
		// initData.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.dot_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Size and margins are in pixels, as LayoutParams takes them.
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_focused);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
		view_pager.setAdapter(vpAdapter);

		// Opens on the first real page; current is set directly to its group index 0.
		view_pager.setCurrentItem(1);
		current = 0;

		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// E.g. position 2 gives current 1, so taps use faceAdapters.get(1); on a
				// placeholder current is -1 or n, outside faceAdapters, until the pager is moved
				// back.
				current = arg0 - 1;
				// 绘制页标游标
				draw_Point(arg0);
				// 滑到首尾占位页时跳回相邻的表情页
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						view_pager.setCurrentItem(arg0 + 1);// 滑动到第一页时，自动切换到第2页
						// Dots are refocused by hand after the redirect.
						pointViews.get(1).setBackgroundResource(R.drawable.dot_focused);
					} else {
						view_pager.setCurrentItem(arg0 - 1);// 滑动到最后一页时，切换到前一页
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.dot_focused);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 绘制游标背景
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 is a hidden placeholder; e.g. index 2 focuses dot 2 and resets
		// every other dot from 1 up.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		Logger.i(TAG, "onItemClick:");
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
		if (emoji.getId() == R.drawable.face_del_selector) {
			int selection = edit_text.getSelectionStart();
			String text = edit_text.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					edit_text.getText().delete(start, end);
					return;
				}
				edit_text.getText().delete(selection - 1, selection);
			}
		}
		// Cells with non-empty character text are appended at the end of the field, not at the
		// cursor, as an image span.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), emoji.getId(), emoji.getCharacter());
			if (edit_text != null) {
				edit_text.append(spannableString);
			}
		}
	}
}
