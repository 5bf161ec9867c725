// Stand-in for the polyv SDK's IjkVideoView: a player that draws nothing. setVid prepares the video on the main
// thread and plays it; it completes after DURATION_MS of playing (SystemClock time), telling its listeners what a
// real player would tell them. An empty vid fails with ErrorType.VID_ERROR.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View {
    /**
     * Every video lasts this fixed minute here, whatever vid is set, whereas the polyv player
     * plays for the length of the video it loads and reports that length.
     */
    public static final int DURATION_MS = 60000;

    private enum State {IDLE, PREPARING, PLAYING, PAUSED, COMPLETED}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String vid;
    private int position;
    private long playStartedAt;
    private View bufferingIndicator;
    private OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private OnPlayPauseListener onPlayPauseListener;
    private OnVideoPlayErrorLisener onVideoPlayErrorLisener;

    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public void release() {
            stopPlayback();
        }
    };

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (vid == null || vid.isEmpty()) {
                state = State.IDLE;
                if (onVideoPlayErrorLisener != null) {
                    onVideoPlayErrorLisener.onVideoPlayError(new ErrorReason(ErrorReason.ErrorType.VID_ERROR));
                }
                return;
            }
            info(IMediaPlayer.MEDIA_INFO_BUFFERING_END);
            play();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            state = State.COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onCompletion();
            }
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        setVid(vid, 0);
    }

    public void setVid(String vid, int bitRate) {
        stopPlayback();
        this.vid = vid;
        state = State.PREPARING;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        info(IMediaPlayer.MEDIA_INFO_BUFFERING_START);
        handler.post(prepare);
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(player, what, 0);
        }
    }

    private void play() {
        state = State.PLAYING;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(complete, DURATION_MS - position);
    }

    public void start() {
        if (state == State.PAUSED || state == State.COMPLETED) {
            if (state == State.COMPLETED) {
                position = 0;
            }
            play();
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onPlay();
            }
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(complete);
            state = State.PAUSED;
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onPause();
            }
        }
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public int getCurrentPosition() {
        if (state == State.PLAYING) {
            return (int) Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playStartedAt);
        }
        return position;
    }

    public void seekTo(int msec) {
        if (state == State.IDLE || state == State.PREPARING) {
            return;
        }
        position = Math.max(0, Math.min(DURATION_MS, msec));
        if (state == State.PLAYING) {
            handler.removeCallbacks(complete);
            play();
        }
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(player);
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        state = State.IDLE;
        position = 0;
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    /** The player, or null while nothing is loaded. */
    public IMediaPlayer getMediaPlayer() {
        return state == State.IDLE ? null : player;
    }

    public void setMediaBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    /** Accepts any controller view; the stand-in has nothing for it to control on screen. */
    public void setMediaController(View controller) {
    }

    public void setVideoLayout(int layout) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener listener) {
        onVideoPlayErrorLisener = listener;
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public static class ErrorReason {
        private final ErrorType type;

        public ErrorReason(ErrorType type) {
            this.type = type;
        }

        public ErrorType getType() {
            return type;
        }

        public enum ErrorType {
            USER_TOKEN_ERROR, VID_ERROR
        }
    }
}
