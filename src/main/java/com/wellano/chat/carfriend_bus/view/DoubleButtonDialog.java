/*
 * A two-button alert dialog whose title, message, button labels and listeners are set through
 * chained setters on views inflated in init(). A static shared instance is handed out by
 * getInstance() and rebuilt whenever the caller's context, the screen orientation or the
 * activity's finishing state calls for a fresh one; dismiss() clears it. Clicks on either button
 * go through onClick() to the matching left or right listener, and showTimer() locks the left
 * button behind a four-second countdown. The back key is swallowed, so the dialog can only be
 * closed through code.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

public class DoubleButtonDialog extends Dialog implements View.OnClickListener{

    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    private LinearLayout lLayout_bg;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private Context ownerContext;
    /**
     * Counts down 4000 ms in 1000 ms steps; it is created with each dialog, so every rebuilt
     * instance gets its own countdown.
     */
    TimeCount timer = new TimeCount(4000, 1000);

    public DoubleButtonDialog(Context context) {
        super(context);
        init(context);
    }

    public DoubleButtonDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DoubleButtonDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private OnLeftClickListener mLeftClickListener;
    private OnRightClickListener mRightClickListener;

    public DoubleButtonDialog setTitleShow(boolean isshow) {
        if(isshow){
            txt_title.setVisibility(View.VISIBLE);
        }else{
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * One shared dialog is kept across callers. It is rebuilt for a different or finishing context,
     * and cleared on dismiss() and on an orientation change.
     */
    private static DoubleButtonDialog instance = null;
    private static int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Uses double-checked creation under the class lock. A change in orientation since the last
     * call, for example from portrait to landscape, first drops the cached dialog so a new one is
     * inflated for the current configuration. A cached dialog is reused only when its owner
     * context is the same one passed in and that Activity is not finishing.
     */
    public static DoubleButtonDialog getInstance(Context context) {
        int ort = context.getResources().getConfiguration().orientation;
        if (mOrientation != ort) {
            mOrientation = ort;
            instance = null;
        }
        if(instance==null||instance.ownerContext!=context||((Activity) context).isFinishing()){
            synchronized (DoubleButtonDialog.class){
                if(instance==null||instance.ownerContext!=context||((Activity) context).isFinishing()){
                    instance = new DoubleButtonDialog(context, R.style.ActionSheetDialogStyle);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // The owner context is stored so getInstance() can tell whether the cached dialog belongs
        // to the caller.
        ownerContext = context;
    	View mDialogView = View.inflate(context, R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) mDialogView.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) mDialogView.findViewById(R.id.txt_title);
        txt_msg = (TextView) mDialogView.findViewById(R.id.txt_msg);
        btn_neg = (Button) mDialogView.findViewById(R.id.btn_neg);
        btn_neg.setOnClickListener(this);
        btn_pos = (Button) mDialogView.findViewById(R.id.btn_pos);
        btn_pos.setOnClickListener(this);
        img_line = (ImageView) mDialogView.findViewById(R.id.img_line);

        WindowManager windowManager = (WindowManager) context
        		.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        setContentView(mDialogView);

        // The background is set to 80% of the display width; a 1080-pixel-wide display gives
        // (int)(1080 × 0.8) = 864 pixels, with height wrapping the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
         
        // 屏蔽返回键
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Returning true consumes the first back-key event, so back presses do not dismiss
                // or cancel the dialog, while every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){  
                    return true;  
                }  
                else 
                    return false;  
            }
        });
    }

    /**
     * Colours characters start up to, but not including, end red in the message text currently
     * shown, so setMessage() must be called first; a later setMessage() replaces the coloured
     * text.
     */
    public void setTextclolors(int start,int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(txt_msg.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, start ,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_msg.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and a button with no listener does nothing, so clicks never
        // close the dialog by themselves.
        switch (v.getId()) {
        case R.id.btn_neg:
            if(null != mLeftClickListener){
                mLeftClickListener.onLeftClick();
            }
            break;
        case R.id.btn_pos:
            if(null != mRightClickListener){
                mRightClickListener.onRightClick();
            }
            break;
        }
    }

    public DoubleButtonDialog setMessage(String message) {
        txt_msg.setText(message);
        return this;
    }
    
    public DoubleButtonDialog setMessageAlign(int aling) {
    	txt_msg.setGravity(aling);
    	return this;
    }

    public DoubleButtonDialog setMessage(Spanned message) {
        txt_msg.setText(message);
        return this;
    }

    /**
     * 设置左按钮内容
     * @param name
     * @return
     */
    public DoubleButtonDialog setOkLeft(String name) {
        btn_neg.setText(name);
        return this;
    }

    /**
     * 设置右按钮内容
     * @param name
     * @return
     */
    public DoubleButtonDialog setOkRight(String name) {
        btn_pos.setText(name);
        return this;
    }

    /**
     * 设置对话框标题
     * @param title
     * @return
     */
    public DoubleButtonDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    /**
     * Starts the countdown and makes the left button unclickable until TimeCount.onFinish()
     * restores it.
     */
    public DoubleButtonDialog showTimer(){
    	timer.start();
    	btn_neg.setClickable(false);
    	return this;
    }

    /**
     * 设置对话框标题颜色
     * @param color
     * @return
     */
    public DoubleButtonDialog setTitleColor(int color) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setMessageGravity(int gravity){
    	txt_msg.setGravity(gravity);
    	return this;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the shared instance makes the next getInstance() call build a new dialog.
        instance = null;
    }

    /**
     * 设置左按钮内容监听
     * @param onLeftClickListener
     */
    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener){
        mLeftClickListener = onLeftClickListener;
    }

    /**
     * 设置右按钮内容监听
     * @param onRightClickListener
     */
    public void setOnRightClickListener(OnRightClickListener onRightClickListener){
        mRightClickListener = onRightClickListener;
    }

    public interface OnLeftClickListener{
        void onLeftClick();
    }

    public interface OnRightClickListener{
        void onRightClick();
    }
    
    class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
        }    
        @Override    
        public void onFinish() {//计时完毕时触发
        	btn_neg.setText("确定");
        	btn_neg.setClickable(true);
        	if (timer != null){
        		timer.cancel();
        	}
        }    
        @Override    
        public void onTick(long millisUntilFinished){//计时过程显示    
        	// Whole seconds left come from integer division; with 3999 ms remaining, 3999/1000 = 3
        	// and the label reads 确定（3s）.
        	btn_neg.setText("确定" + "（" + millisUntilFinished / 1000 + "s" + "）");
        }
    }
}
