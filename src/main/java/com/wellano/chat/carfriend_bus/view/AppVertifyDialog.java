/*
 * Shows a dialog that asks for an image verification code and checks it with the server. ini
 * builds the image address from PreferenceUtils values and starts getImage, which downloads the
 * picture on a worker thread and hands the bitmap to imgHandler to set on the image view. Tapping
 * the refresh view or the image calls reGetVerifyImage, which asks the server for a new code and
 * reloads the picture only when the server answers true. submitVerifyCode sends the typed code:
 * success calls the SubmitListerner and dismisses, a rejected code loads a new image, and a failed
 * request reports verifyFailed.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.loopj.android.image.SmartImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AppVertifyDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "AppVertifyDialog";
	private View bt_no_rl;
	protected TextView tip_content;
	/**
	 * Read only by findViews during ini; true makes tip_content start as GONE.
	 */
	private boolean isHideContent = false;

	public AppVertifyDialog(Activity context) {
		super(context, R.style.dialog);
		this.isHideContent = true;
		ini(context);
	}

	public AppVertifyDialog(Activity context, int theme, String str) {
		super(context, theme);
		this.mTitle = str;
		this.mContext = context;
		this.isHideContent = false;
		ini(context);
	}

	public AppVertifyDialog(Activity context, String title) {
		super(context, R.style.dialog);
		this.mTitle = title;
		this.isHideContent = true;
		ini(context);
	}

	public AppVertifyDialog(Activity context, String title, String content) {
		super(context, R.style.dialog);
		this.mTitle = title;
		this.mContent = content;
		ini(context);
	}

	public void setEditTextVisible() {
		if (this.input_edit != null) {
			this.input_edit.setVisibility(View.VISIBLE);
		}
	}

	public String getEditString() {
		return this.input_edit != null ? this.input_edit.getText().toString().trim() : "";
	}

	public void setConfirmText(String tx) {
		this.bt_ok.setText(tx);
	}

	public void setCancleText(String tx) {
		this.bt_no.setText(tx);
	}

	public void setTitileColor(int clr) {
		if (this.title != null) {
			this.title.setTextColor(clr);
		}
	}

	public void setContentColor(int clr) {
		if (this.tip_content != null) {
			this.tip_content.setTextColor(clr);
		}
	}

	public void setTitle(final String title) {
		if (title != null) {
			this.title.setText(title);
		}
	}

	public void hideContent() {
		if (this.tip_content != null) {
			this.tip_content.setVisibility(View.GONE);
		}
	}

	public void hideCancleBtn() {
		if (this.bt_no_rl != null) {
			this.bt_no_rl.setVisibility(View.GONE);
		}
	}

	public void setContent(final String content) {
		if (this.tip_content != null) {
			this.tip_content.setVisibility(View.VISIBLE);
			this.tip_content.setText(content);
		}

	}

	private Context mContext;
	private View layout;

	private String mTitle;
	private String mContent;

	private OnConfirmListener confirmListener;

	/**
	 * When false, the confirm button leaves the dialog open, so a caller can run submitVerifyCode,
	 * which dismisses the dialog on success.
	 */
	private boolean dimiss = true;

	public void setDimiss(boolean dims) {
		dimiss = dims;
	}

	/**
	 * verifyImageUrl must be set before getImage runs, and findViews must run before setListener,
	 * because the listeners attach to views found there.
	 */
	private void ini(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = View.inflate(context, R.layout.app_dialog_verify, null);
		setCanceledOnTouchOutside(false);
		this.setContentView(layout);

		// For a book address B and account X this yields B/temp/valicodeX.jpg; getImage adds a
		// timestamp query to it.
		verifyImageUrl = PreferenceUtils.getBookUrl() + "/temp/valicode" + PreferenceUtils.getXxzh() + ".jpg";
		findViews();
		setListener();
		long currentTime = System.currentTimeMillis() / 1000;
		String url = verifyImageUrl + "?timestamp=" + currentTime;
		getImage();
	}

	private void setListener() {
		setSwitchCodeImageListener();
	}

	protected TextView title;
	protected TextView bt_ok;
	protected TextView bt_no;
	protected EditText input_edit;
	private SmartImageView verify_image;
	private View reget_verifycode;
	private String verifyImageUrl;

	private void findViews() {
		title = (TextView) layout.findViewById(R.id.title);
		tip_content = (TextView) layout.findViewById(R.id.tip_content);
		this.input_edit = (EditText) layout.findViewById(R.id.input_edit);
		verify_image = (SmartImageView) layout.findViewById(R.id.verify_image);
		reget_verifycode = layout.findViewById(R.id.reget_verifycode);
		if (!TextUtils.isEmpty(this.mTitle)) {
			this.title.setText(this.mTitle);
		}

		if (!TextUtils.isEmpty(this.mContent)) {
			this.tip_content.setText(this.mContent);
		}

		if (this.isHideContent) {
			this.tip_content.setVisibility(View.GONE);
		} else {
			this.tip_content.setVisibility(View.VISIBLE);
		}

		bt_ok = (TextView) layout.findViewById(R.id.bt_ok);
		bt_no = (TextView) layout.findViewById(R.id.bt_no);
		bt_no_rl = layout.findViewById(R.id.bt_no_rl);

		// The hint covers the whole text at absolute size 10 in dip units, because the second
		// AbsoluteSizeSpan argument is true.
		SpannableString sp = new SpannableString("请输入图片验证码!");
		// 设置文本大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);
		sp.setSpan(ass, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannedString ss = new SpannedString(sp);
		input_edit.setHint(ss);
	}

	private DoubleBtnListener doubleBtnListener;

	public void setDoubleBtnListener(DoubleBtnListener listener) {
		this.doubleBtnListener = listener;
		bt_ok.setOnClickListener(this);
		bt_no.setOnClickListener(this);
	}

	public static interface DoubleBtnListener {
		public void onConfirm();

		public void onCancle();
	}

	/**
	 * Consumes every key; back dismisses the dialog and other keys do nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		return true;

	}

	public void setVerifyImage(Bitmap bm) {
		verify_image.setImageBitmap(bm);
	}

	/**
	 * Loads the image through SmartImageView's own URL handling instead of the getImage thread and
	 * handler path.
	 */
	public void setVerifyImage(String url, boolean update) {
		verify_image.setImageUrl(url, update);
	}

	/**
	 * Both refresh listeners share these fields, so the 800 ms throttle covers taps on either
	 * view; start begins at 0, so the first tap always passes.
	 */
	long start = 0;
	long end = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_no:
			this.dismiss();
			if (this.doubleBtnListener != null) {
				this.doubleBtnListener.onCancle();
			}

			break;
		case R.id.bt_ok:

			// Dismissing is skipped after setDimiss(false); the listeners are called either way,
			// with the single-button listener first.
			if (dimiss) {
				this.dismiss();
			}
			if (confirmListener != null) {
				confirmListener.onConfirm();
			}

			if (this.doubleBtnListener != null) {
				this.doubleBtnListener.onConfirm();
			}
			break;
		}
	}

	public static interface OnConfirmListener {
		void onConfirm();
	}

	/**
	 * Hides the cancel container and wires only the confirm button.
	 */
	public void setConfirmBtnListener(OnConfirmListener listener) {
		this.confirmListener = listener;
		bt_no_rl.setVisibility(View.GONE);
		bt_ok.setOnClickListener(this);
	}

	/**
	 * Replaces the built-in throttled handler on the refresh view only; taps on the image still
	 * use the throttled reload.
	 */
	public void setSwitchCodeImageListener(View.OnClickListener listenser) {
		reget_verifycode.setOnClickListener(listenser);
	}

	private void setSwitchCodeImageListener() {
		// 点击切换验证码
		reget_verifycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				end = System.currentTimeMillis();
				// 点击过于频繁，采取忽略
				if (end - start > 800) {
					Logger.i(TAG, "setSwitchCodeImageListener");
					start = System.currentTimeMillis();
					reGetVerifyImage();
				}
			}

		});

		verify_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				end = System.currentTimeMillis();
				// 点击过于频繁，采取忽略
				if (end - start > 800) {
					Logger.i(TAG, "setSwitchCodeImageListener");
					start = System.currentTimeMillis();
					reGetVerifyImage();
				}
			}


		});
	}

	/**
	 * The time query is in seconds. The data field of the server reply must equal the string true
	 * for the picture to reload; otherwise the old image stays and an error is logged.
	 */
	private void reGetVerifyImage() {
		long currentTime = System.currentTimeMillis() / 1000;
		String url = PreferenceUtils.getBookUrl() + "/api/reverifyCode?time=" + currentTime;
		Logger.i(TAG, "setSwitchCodeImageListener:" + url);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("xxzh", PreferenceUtils.getXxzh());
		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String response) {
				Logger.i(TAG, "processData:" + response);
				String s = JsonHelper.getString(JsonHelper.loadJSON(response), "data");

				if ("true".equals(s)) {

					getImage();
				} else {
					Logger.e(TAG, "reGetVerifyImage error");
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				Logger.e(TAG, "onFailure:" + errorMsg);
			}
		});

	}

	SubmitListerner submitListerner;

	/**
	 * The listener is called without a null check, so it must not be null. The code is URL-encoded
	 * with Uri.encode, while xxzh is inserted as is. A reply whose data is not true counts as a
	 * wrong code and only loads a new image; verifyFailed is called only when the request itself
	 * fails.
	 */
	public void submitVerifyCode(SubmitListerner listerner) {

		this.submitListerner = listerner;

		String verifyCode = input_edit.getText().toString().trim();
		String xxzh = PreferenceUtils.getXxzh();
		String url = PreferenceUtils.getBookUrl() + "/api/verifyCode?xxzh=" + xxzh + "&code=" + Uri.encode(verifyCode);

		AsyRequestData.get(url, null, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String response) {
				Logger.i(TAG, "processData:" + response);
				String s = JsonHelper.getString(JsonHelper.loadJSON(response), "data");

				if ("true".equals(s)) {
					// 验证成功
					submitListerner.verifySuccess();
					dismiss();
				} else {
					reGetVerifyImage();
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				Logger.e(TAG, "onFailure:" + errorMsg);
				submitListerner.verifyFailed();
			}

		});

	}

	/**
	 * The timestamp in seconds gives each download a distinct URL. The download runs off the main
	 * thread, and the bitmap goes back through imgHandler because views must be updated on the UI
	 * thread.
	 */
	private void getImage() {

		// 这是子线程
		new Thread() {
			public void run() {
				long currentTime = System.currentTimeMillis() / 1000;
				String url = verifyImageUrl + "?timestamp=" + currentTime;
				Logger.i(TAG, "reGetVerifyImage:" + url);
				final Bitmap b = getBitmapFromUrl(url);
				Message m = imgHandler.obtainMessage();
				m.obj = b;
				imgHandler.sendMessage(m);
			}
		}.start();

	}

	/**
	 * Created with the no-argument constructor, so it delivers messages on the looper of the
	 * thread that builds the dialog; a null bitmap from a failed download leaves the current image
	 * in place.
	 */
	private Handler imgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap b = (Bitmap) msg.obj;
			if (b != null) {
				setVerifyImage(b);
			}
		}
	};

	/* 连接网络，下载图片 */
	private Bitmap getBitmapFromUrl(String url) {
		// Connect and read each time out after 8000 ms. Any exception is printed and null is
		// returned, and decodeStream also gives null when the data is not an image.
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			InputStream is = (InputStream) conn.getContent();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Callbacks from submitVerifyCode: verifySuccess when the server accepts the code,
	 * verifyFailed when the request fails.
	 */
	public static interface SubmitListerner {

		public void verifySuccess();

		public void verifyFailed();
	}

}
