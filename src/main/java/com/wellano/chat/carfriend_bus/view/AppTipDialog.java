/*
 * Builds a reusable confirm/cancel dialog from app_dialog_layout. Each constructor stores the
 * title, the optional content and whether the content starts hidden, then calls ini. ini inflates
 * the layout and lets findViews bind the views and apply those stored values once. The public
 * setters change the bound views afterwards. The buttons react only after setDoubleBtnListener or
 * setConfirmBtnListener makes this dialog their click handler; onClick then dismisses first and
 * calls the registered listeners, while the back key dismisses and every key event is consumed.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

public class AppTipDialog extends Dialog implements View.OnClickListener {
	private View bt_no_rl;
	public TextView tip_content;
	/**
	 * Read only by findViews, so it must be set before ini runs; true makes tip_content start as
	 * GONE.
	 */
	private boolean isHideContent = false;

	public AppTipDialog(Activity context) {
		super(context, R.style.dialog);
		this.isHideContent = true;
		ini(context);
	}

	public AppTipDialog( Activity context, int theme, String str ) {
		super(context, theme);
		this.mTitle = str;
		this.mContext = context;
		this.isHideContent = false;
		ini( context );
	}

	public AppTipDialog( Activity context, String title ) {
		super(context, R.style.dialog);
		this.mTitle = title;
		this.isHideContent = true;
		ini( context );
	}

	/**
	 * Leaves isHideContent false, so the given content is shown.
	 */
	public AppTipDialog( Activity context, String title, String content ) {
		super(context, R.style.dialog);
		this.mTitle = title;
		this.mContent = content;
		ini( context );
	}

	public void setEditTextVisible(){
		if( this.input_edit != null ){
			this.input_edit.setVisibility( View.VISIBLE );
		}
	}


	public String getEditString(){
		return this.input_edit != null ?  this.input_edit.getText().toString().trim() : "";
	}

	public void setConfirmText(String tx ){
		this.bt_ok.setText(tx);
	}

	public void setCancleText(String tx){
		this.bt_no.setText(tx);
	}


	public void setTitileColor( int clr ){
		if( this.title != null ){
			this.title.setTextColor( clr );
		}
	}

	public void setContentColor( int clr ){
		if( this.tip_content != null ){
			this.tip_content.setTextColor( clr );
		}
	}

	public void setTitleVisibility( int visibility ){
		this.title.setVisibility( visibility );
	}

	/**
	 * A null title is ignored and keeps the current text; an empty string still clears it.
	 */
	public void setTitle( final String title ){
		if( title != null ){
			this.title.setText( title );
		}
	}

	public void hideContent(){
		if( this.tip_content != null ){
			this.tip_content.setVisibility( View.GONE );
		}
	}

	public void hideCancleBtn(){
		if( this.bt_no_rl != null ){
			this.bt_no_rl.setVisibility( View.GONE );
		}
	}

	/**
	 * Makes the content visible and centered again, even if hideContent or the constructor flag
	 * hid it.
	 */
	public void setContent( final String content ){
		if( this.tip_content != null ){
			this.tip_content.setVisibility( View.VISIBLE );
			this.tip_content.setGravity( Gravity.CENTER );
			this.tip_content.setText( content );
		}

	}

	private Context mContext;
	private View layout;

	private String mTitle;
	private String mContent;
	
	private OnConfirmListener confirmListener;

	private void ini(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = View.inflate(context, R.layout.app_dialog_layout, null);
		setCanceledOnTouchOutside(false);
		this.setContentView(layout);
		findViews();
	}

	protected TextView title;
	protected TextView bt_ok;
	protected TextView bt_no;
	protected  EditText input_edit;

	private void findViews() {
		title = (TextView) layout.findViewById(R.id.title);
		tip_content = (TextView) layout.findViewById(R.id.tip_content);
		this.input_edit = (EditText) layout.findViewById( R.id.input_edit );
		// A null or empty stored title leaves the title text from the layout unchanged.
		if( !TextUtils.isEmpty( this.mTitle ) ){
			this.title.setText( this.mTitle );
		}

		if(!TextUtils.isEmpty( this.mContent) ){
			this.tip_content.setText(this.mContent);
		}

		if( this.isHideContent ){
			this.tip_content.setVisibility( View.GONE );
		}else{
			this.tip_content.setVisibility( View.VISIBLE );
		}

		bt_ok = (TextView) layout.findViewById( R.id.bt_ok );
		bt_no = (TextView) layout.findViewById( R.id.bt_no);
		bt_no_rl = layout.findViewById( R.id.bt_no_rl );
	}

	private DoubleBtnListener doubleBtnListener;
	
	/**
	 * Until this method or setConfirmBtnListener runs, neither button has a click handler, so taps
	 * do nothing.
	 */
	public void setDoubleBtnListener( DoubleBtnListener listener ){
		this.doubleBtnListener = listener;
		bt_ok.setOnClickListener( this );
		bt_no.setOnClickListener( this );
	}
	
	public static interface DoubleBtnListener{
		public void onConfirm();
		public void onCancle();
	}

	/**
	 * Returns true for every key, so no key reaches the default handling; only back has an effect,
	 * which is to dismiss the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		return true;

	}

	@Override
	public void onClick(View v) {
		// Dismisses before calling the listeners; on confirm, the single-button listener runs
		// before the two-button one when both are set.
		switch (v.getId()) {
		case R.id.bt_no:
			this.dismiss();
			if( this.doubleBtnListener != null ){
				this.doubleBtnListener.onCancle();
			}
			
			break;
		case R.id.bt_ok:
			this.dismiss();
			if( confirmListener != null ){
				confirmListener.onConfirm();
			}
			
			if( this.doubleBtnListener != null ){
				this.doubleBtnListener.onConfirm();
			}
			break;
		}
	}
	
	public static interface OnConfirmListener{
		void onConfirm();
	}
	
	/**
	 * Hides the cancel container and wires only the confirm button, which makes this a
	 * single-button dialog.
	 */
	public void setConfirmBtnListener( OnConfirmListener listener ){
		this.confirmListener = listener;
		bt_no_rl.setVisibility( View.GONE );
		bt_ok.setOnClickListener( this );
	}

}
