/*
 * Reusable title bar that inflates the title_common layout into itself and offers setters for the
 * title text, a back button and a right-side slot. The inflated root is added with match-parent
 * params, so it fills whatever size the parent gives this view. The right text starts hidden and
 * appears once setRightText is called. setRightIcon hides that text again and shows the icon in
 * its place.
 */
package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

public class TitleView extends RelativeLayout {
    private RelativeLayout mRootView;
    protected View title_back;
    protected TextView title_content;
    private ImageView mRightIcon;
    private TextView title_other;
    private ImageView title_img;
    ViewGroup.LayoutParams params;

    public TitleView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so the layout is inflated
        // exactly once whichever one is used.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initlayout(context);

    }

    private void initlayout(Context context) {
        // The layout is inflated without a parent and then attached with match-parent params so it
        // fills this layout.
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.title_common, null);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        findViews(mRootView);
        addView(mRootView, params);
    }


    private void findViews(View v) {
        title_back = v.findViewById(R.id.title_back);

        title_content = (TextView) v.findViewById(R.id.title_content);
        mRightIcon = (ImageView) v.findViewById(R.id.right_icon);
        title_other = (TextView) v.findViewById(R.id.title_other);
        // The right text starts hidden; setRightText is what makes it visible.
        title_other.setVisibility(View.GONE);
        title_img = (ImageView) v.findViewById(R.id.title_img);
    }

    public void setTitle(String content) {
        title_content.setText(content);
    }


    /**
     * Shows the text but does not hide the icon, and it replaces any earlier click listener.
     */
    public void setRightText(String rightText, View.OnClickListener l) {
        this.title_other.setText(rightText);
        this.title_other.setVisibility(View.VISIBLE);
        this.title_other.setOnClickListener(l);
    }


    public void setRightIconListener(View.OnClickListener l) {
        if (mRightIcon != null) {
            mRightIcon.setOnClickListener(l);
        }
    }


    /**
     * Hides the right text so the icon takes that slot.
     */
    public void setRightIcon(int resId, View.OnClickListener l) {
        title_other.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(resId);
        mRightIcon.setOnClickListener(l);
    }

    public View getRightIcon() {
        return mRightIcon;
    }

    protected void setRightTextListener(View.OnClickListener l) {
        if (title_other != null) {
            title_other.setOnClickListener(l);
        }
    }

    public void setBackBtnListener(OnClickListener l) {
        // The null checks let this run even when the inflated layout has no view with that id.
        if (title_back != null) {
            title_back.setOnClickListener(l);
        }
    }


}
