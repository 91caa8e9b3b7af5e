// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): its live-stream player view,
// here backed by the platform VideoView; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a stream URL in a VideoView and reports prepared and completed. The platform player does
 * not expose SEI messages, so the SEI listener is kept but never called.
 */
public class ASCLiveMediaPlayer extends FrameLayout {

    public interface MediaCompletedListener {
        void onCompleted(ASCLiveMediaPlayer player);
    }

    public interface MediaPreparedListener {
        void onPrepared(ASCLiveMediaPlayer player);
    }

    private final VideoView videoView;
    private SeiDataListener seiDataListener;
    private MediaCompletedListener completedListener;
    private MediaPreparedListener preparedListener;
    private boolean playing;

    public ASCLiveMediaPlayer(Context context) {
        this(context, null);
    }

    public ASCLiveMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared(ASCLiveMediaPlayer.this);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                if (completedListener != null) {
                    completedListener.onCompleted(ASCLiveMediaPlayer.this);
                }
            }
        });
    }

    public void setSeiDataListener(SeiDataListener listener) {
        this.seiDataListener = listener;
    }

    public void setMediaCompletedListener(MediaCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setMediaPreparedListener(MediaPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Points the player at a stream; playback waits for {@link #startPlay()}.
     */
    public void setUp(String url) {
        playing = false;
        videoView.setVideoURI(Uri.parse(url));
    }

    public void startPlay() {
        playing = true;
        videoView.start();
    }

    /**
     * The position in milliseconds; 0 when nothing is playing.
     */
    public long getCurrentPositionWhenPlaying() {
        return playing ? videoView.getCurrentPosition() : 0L;
    }

    /**
     * Stops playback and frees the player; the view can be set up again afterwards.
     */
    public void release() {
        playing = false;
        videoView.stopPlayback();
    }
}
