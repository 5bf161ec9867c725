package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 点击选中时监听
 */
public class ClickRadioGroup extends RadioGroup {
    private ClickRadioGroup.OnItemClickListener onItemClickListener;
    private View.OnClickListener mChildOnClickListener;
    private ClickRadioGroup.PassThroughHierarchyChangeListener mPassThroughListener;

    public ClickRadioGroup(Context context) {
        super(context);
        init();
    }

    public ClickRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Each direct RadioButton child gets this one shared click listener.
        mChildOnClickListener = new ClickRadioGroup.ClickTracker();
        mPassThroughListener = new ClickRadioGroup.PassThroughHierarchyChangeListener();
        // This registers through super, so RadioGroup keeps its own child handling and forwards
        // add and remove events to this listener.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    /**
     * The caller's listener is chained behind the pass-through one instead of replacing it, so
     * child click wiring keeps working.
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    /**
     * Fires the item callback from code, with no actual click.
     */
    public void setClick(int id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, id);
        }
    }

    private void setClickedId(int id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, id);
        }
    }

    /**
     * Forwards clicks on child radio buttons to the item click listener.
     */
    private class ClickTracker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            ClickRadioGroup.this.setClickedId(id);
        }
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are tracked. Nested buttons get no click listener.
            if (parent == ClickRadioGroup.this && child instanceof RadioButton) {

                final RadioButton button = (RadioButton) child;
                // Buttons without an ID are given one, so onItemClick always receives a real
                // identifier.
                if (button.getId() == View.NO_ID) {
                    // If the child radio button has no ID, generate one.
                    button.setId(View.generateViewId());
                }

                // A click listener fires on every tap, including on the button that is already
                // checked. This replaces any click listener the button already had.
                button.setOnClickListener(mChildOnClickListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // A removed button loses its click listener, so it no longer reports to this group.
            if (parent == ClickRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnClickListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    public void setOnItemClickListener(ClickRadioGroup.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Interface definition for a callback to be invoked when a radio
     * button in this group is clicked.
     */
    public interface OnItemClickListener {
        /**
         * Called when a radio button in the group is clicked.
         *
         * @param group     the group containing the clicked radio button
         * @param checkedId the identifier of the clicked radio button
         */
        void onItemClick(RadioGroup group, int checkedId);
    }

}
