/*
 * Base for screens with a three-tab title bar. findViews binds the three title texts and the back
 * button, so a subclass that overrides it must call super first, or the title helpers hit unbound
 * views. The helpers set left, center and right together and work from init on.
 */
package com.wellano.chat.carfriend_bus.base.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

/**
 * FragmentActivity whose title bar (widgets_tab_title) holds three tab titles and a back button.
 * onCreate sets the layout, then runs findViews and init.
 */
public abstract class Base3FragmentActivity extends FragmentActivity {

    private TextView titleLeft;

    private TextView titleCenter;

    private TextView titleRight;

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void findViews() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (TextView) findViewById(R.id.title_right);
        // Only this base makes the center title visible; the two-tab base never touches it.
        titleCenter.setVisibility(View.VISIBLE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        init();
    }

    /**
     * Call from init or later, once findViews has bound the views; this three-argument form sits
     * beside Activity's own setTitle.
     */
    protected void setTitle(String left, String center, String right) {
        titleLeft.setText(left);
        titleCenter.setText(center);
        titleRight.setText(right);
    }

    /**
     * A null argument clears that tab's click listener.
     */
    protected void setAllTitleOnClickLister(View.OnClickListener left, View.OnClickListener center,
                                           View.OnClickListener right) {
        titleLeft.setOnClickListener(left);
        titleCenter.setOnClickListener(center);
        titleRight.setOnClickListener(right);
    }

    /**
     * Takes drawable resource ids; setAllTitleTextColor takes color values such as 0xff333333, not
     * resource ids.
     */
    protected void setAllTitleBackground(int leftRes, int centerRes, int rightRes) {
        titleLeft.setBackgroundResource(leftRes);
        titleCenter.setBackgroundResource(centerRes);
        titleRight.setBackgroundResource(rightRes);
    }

    protected void setAllTitleTextColor(int leftColor, int centerColor, int rightColor) {
        titleLeft.setTextColor(leftColor);
        titleCenter.setTextColor(centerColor);
        titleRight.setTextColor(rightColor);
    }
}
