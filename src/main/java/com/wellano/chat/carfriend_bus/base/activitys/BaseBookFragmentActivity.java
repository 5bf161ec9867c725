/*
 * Base for two-tab screens. onCreate keeps the activity in mContext and binds the title views and
 * back button itself, before any subclass hook. The title helpers therefore work inside findViews,
 * init and setListener with no super call.
 */
package com.wellano.chat.carfriend_bus.base.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

/**
 * FragmentActivity whose title bar (widgets_tab_title) holds two tab titles, a back button and an
 * optional right text. onCreate sets the layout, then runs findViews, init and setListener.
 */
public abstract class BaseBookFragmentActivity extends FragmentActivity {

    /**
     * Set first in onCreate, so it is ready in every subclass hook.
     */
    protected Context mContext;

    private TextView titleLeft;

    private TextView titleRight;

    private TextView titleRightText;

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void init();

    /**
     * Optional last hook of onCreate, empty by default; it runs after init.
     */
    protected void setListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);
        // setRightText makes this view visible, and no method here hides it again.
        titleRightText = (TextView) findViewById(R.id.title_comment_right);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViews();
        init();
        setListener();
    }

    protected void setTitle(String left, String right) {
        titleLeft.setText(left);
        titleRight.setText(right);
    }

    protected void setRightText(String text) {
        titleRightText.setText(text);
        titleRightText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the right text's listener; the two tab titles take theirs through
     * setBothTitleOnClickLister.
     */
    protected void setRightTextListener(View.OnClickListener listener) {
        titleRightText.setOnClickListener(listener);
    }

    protected void setBothTitleOnClickLister(View.OnClickListener left, View.OnClickListener right) {
        titleLeft.setOnClickListener(left);
        titleRight.setOnClickListener(right);
    }

    /**
     * Takes drawable resource ids, while setBothTitleTextColor takes color values.
     */
    protected void setBothTitleBackground(int leftRes, int rightRes) {
        titleLeft.setBackgroundResource(leftRes);
        titleRight.setBackgroundResource(rightRes);
    }

    protected void setBothTitleTextColor(int leftColor, int rightColor) {
        titleLeft.setTextColor(leftColor);
        titleRight.setTextColor(rightColor);
    }
}
