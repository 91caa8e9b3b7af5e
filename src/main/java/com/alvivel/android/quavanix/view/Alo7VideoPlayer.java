package com.alvivel.android.quavanix.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plain inline video view: setUp gives it a url, then start, pause and stop; looping can be set
 * before or after the video is prepared.
 */
public class Alo7VideoPlayer extends VideoView {

    private boolean looping;
    private MediaPlayer preparedPlayer;

    public Alo7VideoPlayer(Context context) {
        this(context, null);
    }

    public Alo7VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Alo7VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparedPlayer = mp;
                mp.setLooping(looping);
            }
        });
    }

    /**
     * A null or empty url leaves the current video.
     */
    public void setUp(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        preparedPlayer = null;
        setVideoURI(Uri.parse(url));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (preparedPlayer != null) {
            try {
                preparedPlayer.setLooping(looping);
            } catch (IllegalStateException e) {
                preparedPlayer = null;
            }
        }
    }

    /**
     * Stops playback and drops the video; setUp loads it again.
     */
    public void stop() {
        preparedPlayer = null;
        stopPlayback();
    }
}
