/*
 * Shows text with emoji images, cut to mTextLength characters plus ".." in thumb mode, or shown in
 * full after setTextThumb(false). setThumbText stores the text and always returns to thumb mode,
 * and setTextThumb redraws from the stored text.
 */
package com.wellano.chat.carfriend_bus.custom;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;

public class ThumbTextView extends TextView{
	
	private Context mContext;
	private String mText;
	/**
	 * Default cut length in characters.
	 */
	private int mTextLength=100;
	private boolean isThumb = true;
	private Activity act;
	
	public ThumbTextView(Context context) {
        super (context);

        init(context);
    }

	public ThumbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }
	
	public ThumbTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

	protected void init(Context context) {
		
		mContext = context;
		try{
			act = (Activity) context;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isThumb(){
		return isThumb;
	}
	
	/**
	 * True only when the stored text is longer than the limit, i.e. when thumb mode actually
	 * shortens it.
	 */
	public boolean isOutLength(){
		return (!TextUtils.isEmpty(mText) && mText.length() > mTextLength);
	}
	
	public void setThumbText(String text){
			isThumb = true;
			mText = text;
			setTextThumb(isThumb);
	}
	
	/**
	 * The length is kept for later calls; a negative value makes the substring in setTextThumb
	 * throw.
	 */
	public void setThumbText(String text,int length){
		mTextLength = length;
		setThumbText(text);
	}
		
	public void setTextThumb(boolean thumb){
		// The literal "null" counts as empty; then the text is cleared, while visibility and
		// isThumb are left as they were.
		if (TextUtils.isEmpty(mText) || "null".equals(mText)) {
			setText("");
        }else{
        	
        	setVisibility(View.VISIBLE);
        	isThumb = thumb;
        	String tempText = mText;
    		// E.g. limit 100 and a 150-character text give the first 100 characters plus "..", 102
    		// in all.
    		if(isThumb && mText.length() > mTextLength){
    			tempText = mText.substring(0, mTextLength) + "..";
    		}
    		SpannableString sp = FaceConversionUtil.getInstace().getExpressionString(mContext, tempText);
    		setText(sp);
        }
	}

}
