/*
 * A modal loading dialog whose layout holds a continuously rotating image and a title line. Every
 * constructor stores the context and title before calling ini(), which inflates the layout, starts
 * the linear rotation and applies the title. Touches outside the dialog do not close it; the back
 * key dismisses it, and every key event is consumed.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

public class LoadingDialog extends Dialog {
    private String mTitle = "Loading...";
    private TextView mTitleTextView;
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_loading_dialog);
        mContext = context;
        ini();
    }

    public LoadingDialog(Context context, int theme, String title) {
        super(context, theme);
        mTitle = title;
        mContext = context;
        ini();
    }

    public LoadingDialog(Context context, String title) {
        super(context, R.style.custom_loading_dialog);
        mContext = context;
        mTitle = title;
        ini();
    }
    
    /**
     * Updates the title shown on screen; the mTitle field keeps the value given at construction.
     */
    public void setTitle(String title){
    	if(mTitleTextView != null){
    		mTitleTextView.setText(title);
    	}
    }
    
    void ini() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_main = (RelativeLayout) inflater.inflate(
                R.layout.loading_dialog, null);
        
        ImageView image = (ImageView) rl_main.findViewById(R.id.load_bar);
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.rotate_repeat);
        // A linear interpolator keeps the rotation speed constant instead of easing at each turn.
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        image.setAnimation(anim);
        
        mTitleTextView = (TextView) rl_main.findViewById(R.id.titile);
        mTitleTextView.setText(mTitle);
        setContentView(rl_main);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK){
			this.dismiss();
		}
        // True is returned for every key, so no key event reaches the owning window while the
        // dialog handles it.
        return true;
    }
}
