/*
 * Builds its four TextView buttons in code and controls the player only through the IjkVideoView
 * given to setIjkVideoView. That view must be set before the bar is shown or tapped, since
 * updateState and the play button use it without a check. setAnchorView inserts the bar next to
 * the video. show restarts two tasks on the view's message queue, a refresh of the label and time
 * each second and the 3 s hide, and hide cancels both.
 */
package com.wellano.chat.carfriend_bus.video.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.Locale;

/**
 * Control bar laid over the bottom of the video: play/pause, the played time, the picture layout
 * and a fullscreen toggle. Tapping the video shows the bar; it hides itself after 3 s.
 * The fullscreen toggle reports the board it is leaving: onPortrait while in portrait,
 * onLandscape while in landscape.
 */
public class MediaController extends LinearLayout {
    /**
     * Milliseconds the bar stays up after the last show.
     */
    private static final int SHOW_TIME = 3000;
    /**
     * videoLayout cycles through 0 to 3: from the initial 1, taps give 2, 3, 0, 1.
     */
    private static final int LAYOUT_COUNT = 4;

    private IjkVideoView videoView;
    private OnBoardChangeListener onBoardChangeListener;
    private OnVideoChangeListener onVideoChangeListener;
    /**
     * Flipped by every fullscreen tap after the listener is told, whether a listener is set or
     * not.
     */
    private boolean landscape;
    private int videoLayout = 1;
    private final TextView playButton;
    private final TextView timeText;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reschedules itself only while the bar is visible, so it stops once hide has run.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateState();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context, boolean isLandscape) {
        super(context);
        this.landscape = isLandscape;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        // The initial label shows the action a tap would take, and updateState keeps it in line
        // with the player.
        playButton = addButton("暂停");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                // Calling show also restarts the 3 s hide timer, so the bar stays up after a tap.
                show();
            }
        });
        timeText = addButton("00:00");
        LayoutParams timeParams = (LayoutParams) timeText.getLayoutParams();
        // Width 0 with weight 1 makes the time text take all space the other buttons leave,
        // pushing them to the right end.
        timeParams.width = 0;
        timeParams.weight = 1;
        addButton("画面").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout = (videoLayout + 1) % LAYOUT_COUNT;
                if (onVideoChangeListener != null) {
                    onVideoChangeListener.onVideoChange(videoLayout);
                }
                show();
            }
        });
        addButton("全屏").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBoardChangeListener != null) {
                    if (landscape) {
                        onBoardChangeListener.onLandscape();
                    } else {
                        onBoardChangeListener.onPortrait();
                    }
                }
                // The flag flips after the report, so the next tap reports the other orientation.
                landscape = !landscape;
                show();
            }
        });
        // Hidden until show is called.
        setVisibility(GONE);
    }

    private TextView addButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // 10 dp converted to pixels for this screen's density.
        int padding = DeviceUtils.dip2px(getContext(), 10);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setIjkVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Puts the bar into the anchor's parent, over the anchor's bottom edge, and lets a tap on the
     * anchor show it.
     */
    public void setAnchorView(View anchor) {
        // A view can have only one parent and addView throws otherwise, so the bar leaves any
        // earlier parent first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) anchor.getParent();
        ViewGroup.LayoutParams params;
        if (parent instanceof RelativeLayout) {
            // ALIGN_BOTTOM refers to the anchor by id, so an anchor without one gets a generated
            // id.
            if (anchor.getId() == NO_ID) {
                anchor.setId(generateViewId());
            }
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relative.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
            params = relative;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        // Index + 1 puts the bar right after the anchor, so it is drawn on top of it.
        parent.addView(this, parent.indexOfChild(anchor) + 1, params);
        // This replaces any click listener the anchor already had.
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending tasks first keeps repeated show calls from stacking refreshes or
        // hides.
        removeCallbacks(progressTask);
        post(progressTask);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_TIME);
    }

    public void hide() {
        removeCallbacks(hideTask);
        removeCallbacks(progressTask);
        setVisibility(GONE);
    }

    private void updateState() {
        playButton.setText(videoView.isPlaying() ? "暂停" : "播放");
        // E.g. 125 s gives "02:05"; minutes do not wrap at an hour, so 3725 s gives "62:05".
        int seconds = videoView.getCurrentPosition() / 1000;
        timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
        this.onBoardChangeListener = listener;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        this.onVideoChangeListener = listener;
    }

    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    public interface OnVideoChangeListener {
        void onVideoChange(int layout);
    }
}
