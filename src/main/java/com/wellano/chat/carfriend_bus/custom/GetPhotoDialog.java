/*
 * Dialog built from select_photo_layout with an optional title and two choices, camera and photo.
 * Either choice dismisses the dialog and then calls the BtnListener: onConfirm for camera,
 * onCancle for photo. The buttons react only after setDoubleBtnListener attaches the click
 * handler. Touching outside or pressing back closes it.
 */
package com.wellano.chat.carfriend_bus.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

/**
 * 自定义选择照片dialog
 */
public class GetPhotoDialog extends Dialog implements
		android.view.View.OnClickListener {

	private View layout;
	private String mTitle;
	protected TextView title;
	protected View invoke_photo, invoke_camera;
	private Context mContext;
	private BtnListener doubleBtnListener;

	public GetPhotoDialog(Activity context) {
		super(context, R.style.dialog);
		ini(context);
	}

	public GetPhotoDialog(Activity context, String title) {
		super(context, R.style.dialog);
		this.mTitle = title;
		ini(context);
	}

	/**
	 * The given theme replaces R.style.dialog.
	 */
	public GetPhotoDialog(Activity context, int theme, String title) {
		super(context, theme);
		this.mTitle = title;
		this.mContext = context;
		ini(context);
	}

	/**
	 * Null is ignored; this sets the layout's title view, not the window title.
	 */
	public void setTitle(String titleText){
		if(titleText != null){
			title.setText(titleText);
		}
	}
	
	/**
	 * Constructors assign mTitle before calling this, because findViews reads it to fill the
	 * title.
	 */
	private void ini(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = View.inflate(context, R.layout.select_photo_layout, null);
		setCanceledOnTouchOutside(true);
		setContentView(layout);

		findViews();
	}

	private void findViews() {
		title = (TextView) layout.findViewById(R.id.title);
		
		if(!TextUtils.isEmpty(mTitle)){
			title.setText(mTitle);
		}
		invoke_camera = layout.findViewById(R.id.invoke_camera);
		invoke_photo = layout.findViewById(R.id.invoke_photo);
	}

	/**
	 * Click handling is attached only here, so until this runs the two buttons do nothing.
	 */
	public void setDoubleBtnListener(BtnListener doubleBtnListener) {
		this.doubleBtnListener = doubleBtnListener;
		invoke_camera.setOnClickListener(this);
		invoke_photo.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoke_camera:
			dismiss();
			if (null != doubleBtnListener) {
				doubleBtnListener.onConfirm();
			}
			break;
		case R.id.invoke_photo:
			dismiss();
			if (null != doubleBtnListener) {
				doubleBtnListener.onCancle();
			}
			break;
		}
	}

	/**
	 * 双按钮监听器
	 */
	public interface BtnListener {
		/** 确定按钮点击事件接口 */
		public void onConfirm();

		/** 取消按钮点击事件接口 */
		public void onCancle();
	}
}
