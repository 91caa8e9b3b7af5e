package com.alvivel.android.library.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.JZMediaSystem;

import com.alvivel.android.library.R;
import com.alvivel.android.media.AbsMediaPlayer;

/**
 * The app's video player: {@link AbsMediaPlayer} on the system media player, with its controls
 * under the names pages use.
 *
 * <p>coverView is the poster shown before playback (tapping it starts playing), playButton the
 * start/pause button, bottomLayout the progress bar row, hintLayout the retry hint shown after an
 * error, and playerContainer the view the video is drawn in.
 */
public class Alo7MediaPlayer extends AbsMediaPlayer {

    public ImageView coverView;
    public ImageView playButton;
    public ViewGroup bottomLayout;
    public LinearLayout hintLayout;
    public ViewGroup playerContainer;

    private boolean enhancedMode;

    /**
     * Also the constructor a fullscreen copy of the player is made with.
     */
    public Alo7MediaPlayer(Context context) {
        this(context, null);
    }

    public Alo7MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverView = posterImageView;
        playButton = startButton;
        bottomLayout = bottomContainer;
        hintLayout = mRetryLayout;
        playerContainer = textureViewContainer;
    }

    @Override
    protected Class getPlayerClass() {
        return JZMediaSystem.class;
    }

    /**
     * A start that failed leaves the player in its error state, with the retry hint.
     */
    @Override
    protected void handlePlayError(Exception e) {
        Log.e(tag, "start failed", e);
        onStateError();
    }

    public void setVideoUrl(String url, String title) {
        setUp(url, title);
    }

    /**
     * Starts the video set up, or resumes it when paused. Does nothing while it is preparing or
     * playing, or when there is no url.
     */
    public void start() {
        if (state == STATE_PAUSE) {
            if (mediaInterface != null) {
                mediaInterface.start();
                onStatePlaying();
            }
            return;
        }
        if (state != STATE_NORMAL && state != STATE_AUTO_COMPLETE && state != STATE_ERROR) {
            return;
        }
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null
                || jzDataSource.getCurrentUrl().toString().isEmpty()) {
            return;
        }
        startVideo();
    }

    public void play() {
        start();
    }

    /**
     * For enhanced lessons, whose pages lay their report and replay buttons over the player's
     * left edge: the control rows then start after that space. Applied once.
     */
    public void enableEnhancedMode() {
        if (enhancedMode) {
            return;
        }
        enhancedMode = true;
        int space = getResources().getDimensionPixelOffset(R.dimen.aoc_meida_player_left_space_size);
        topContainer.setPaddingRelative(topContainer.getPaddingStart() + space,
                topContainer.getPaddingTop(), topContainer.getPaddingEnd(), topContainer.getPaddingBottom());
        bottomContainer.setPaddingRelative(bottomContainer.getPaddingStart() + space,
                bottomContainer.getPaddingTop(), bottomContainer.getPaddingEnd(),
                bottomContainer.getPaddingBottom());
    }
}
