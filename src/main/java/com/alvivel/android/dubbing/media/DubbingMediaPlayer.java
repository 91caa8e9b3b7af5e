/*
 * Extends AbsMediaPlayer on JZMediaSystem and keeps up to three android MediaPlayer tracks in step
 * with the video through its state callbacks. onStatePlaying starts the tracks at the video
 * position. Pause, error, reset and completion pause them, seek completion moves them, and
 * onProgress corrects drift while playing. Tracks are opened synchronously in setUpDubbing and
 * released on the next setup, on a plain setUp, or when the hosting activity is finishing.
 * preparePlayer with auto play off lets the video reach the playing state once and then pauses it
 * at its start.
 */
package com.alvivel.android.dubbing.media;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;

import com.alvivel.android.media.AbsMediaPlayer;

import java.io.File;
import java.io.IOException;

import subtitleparser.Subtitles;

/**
 * Video player of the dubbing pages. Besides the video it can play up to three audio track files
 * kept in step with it: the original voice, the background music and a recorded voice. While a
 * background track is set up the video's own sound is muted, since the tracks replace it.
 */
public class DubbingMediaPlayer extends AbsMediaPlayer {

    /**
     * The allowed gap between a playing track and the video before onProgress seeks the track;
     * e.g. a track at 10,450 ms and the video at 10,100 ms differ by 350 and are re-aligned, while
     * 250 would not be.
     */
    private static final long MAX_TRACK_DRIFT_MS = 300;

    public ImageView thumbImageView;
    public ImageView coverImageView;
    public ImageView topRightIconView;
    public TextView replayButton;

    private MediaPlayer voiceTrack;
    private MediaPlayer backgroundTrack;
    private MediaPlayer recordedTrack;
    /**
     * Both flags start true and carry over to new setups; applyVolumes turns them into volumes of
     * 1 or 0.
     */
    private boolean voiceTrackEnabled;
    private boolean backgroundTrackEnabled;
    /**
     * Together, autoPlay and holdAfterPrepare decide whether the first playing state after
     * preparePlayer is kept or turned into a pause.
     */
    private boolean autoPlay;
    private boolean holdAfterPrepare;

    public DubbingMediaPlayer(Context context) {
        this(context, null);
    }

    public DubbingMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // topRightIcon is read once the base constructor has run.
        topRightIconView = topRightIcon;
        voiceTrackEnabled = true;
        backgroundTrackEnabled = true;
        autoPlay = true;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The thumb and cover fields both point at the same poster view.
        thumbImageView = posterImageView;
        coverImageView = posterImageView;
        replayButton = replayTextView;
    }

    @Override
    protected Class getPlayerClass() {
        return JZMediaSystem.class;
    }

    @Override
    protected void handlePlayError(Exception e) {
        // Logs the failure, then reports the error state, which also pauses the tracks through
        // onStateError.
        Log.e(tag, "start failed", e);
        onStateError();
    }

    /**
     * Plays a single video with its own sound; any tracks set up before are dropped.
     */
    @Override
    public void setUp(String url, String title) {
        // Released first so that no earlier track keeps playing next to a video that now uses its
        // own sound.
        releaseTracks();
        super.setUp(url, title);
    }

    /**
     * The video with its subtitles and the original voice track.
     */
    public void initMedia(String videoPath, String title, Subtitles subtitles, File voiceTrackFile)
            throws MediaPlayerInitializeException {
        setUpDubbing(videoPath, title, subtitles, voiceTrackFile, null, null);
    }

    /**
     * The video with its subtitles and any of the three track files; a null file is left out.
     */
    public void setUpDubbing(String videoPath, String title, Subtitles subtitles, File voiceTrackFile,
                             File backgroundTrackFile, File recordedTrackFile)
            throws MediaPlayerInitializeException {
        // Checked before the current tracks are touched, so a call without a video leaves the
        // previous setup in place.
        if (videoPath == null || videoPath.isEmpty()) {
            throw new MediaPlayerInitializeException("No video to play");
        }
        releaseTracks();
        try {
            voiceTrack = createTrack(voiceTrackFile);
            backgroundTrack = createTrack(backgroundTrackFile);
            recordedTrack = createTrack(recordedTrackFile);
        } catch (MediaPlayerInitializeException e) {
            releaseTracks();
            throw e;
        }
        // The video is set up only after every given track has opened; applyVolumes then mutes the
        // video's sound when a background track exists.
        setUpWithSubtitle(videoPath, title, subtitles);
        applyVolumes();
    }

    /**
     * As setUpDubbing, with files given by path; the subtitle file is parsed here and a file
     * that cannot be parsed leaves the video without subtitles.
     */
    public void setUpMedia(String videoPath, String title, String subtitlePath, String voiceTrackPath,
                           String backgroundTrackPath, String recordedTrackPath)
            throws MediaPlayerInitializeException {
        // Null or empty paths become null files, so that track is skipped rather than failing the
        // setup.
        setUpDubbing(videoPath, title, loadSubtitleFromPath(subtitlePath), toFile(voiceTrackPath),
                toFile(backgroundTrackPath), toFile(recordedTrackPath));
    }

    /**
     * Starts preparing the video set up; it plays when prepared unless auto play is off, in which
     * case it stops at its start.
     */
    public void preparePlayer() {
        // The flag is used up by the next onStatePlaying.
        holdAfterPrepare = true;
        startVideo();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Whether the subtitles are shown.
     */
    public void setDisplay(boolean display) {
        setSubtitleEnabled(display);
    }

    /**
     * Mutes or unmutes the original voice and the recorded voice tracks.
     */
    public void setVoiceTrackEnabled(boolean enabled) {
        // One flag drives both voice tracks, while the background track keeps its own flag.
        voiceTrackEnabled = enabled;
        applyVolumes();
    }

    public void setBackgroundTrackEnabled(boolean enabled) {
        backgroundTrackEnabled = enabled;
        applyVolumes();
    }

    public void setControlsEnabled(boolean enabled) {
        startButton.setEnabled(enabled);
        progressBar.setEnabled(enabled);
        fullscreenButton.setEnabled(enabled);
    }

    public void showLoading() {
        startButton.setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void pausePlayback() {
        // The tracks are paused directly here as well as through onStatePause.
        pauseIfPlaying();
        pauseTracks();
    }

    /**
     * Continues a paused video and its tracks.
     */
    public void resumePlayback() {
        // Only a paused video that has a player continues, and onStatePlaying then restarts the
        // tracks at the video position; in any other state, e.g. a video never started, nothing
        // happens.
        if (state == STATE_PAUSE && mediaInterface != null) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    public void resetProgress() {
        resetProgressAndTime();
    }

    /**
     * The tracks are released once the page is closing; moving the player to fullscreen and back
     * keeps them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Activity activity = JZUtils.scanForActivity(getContext());
        // A context that is not inside an activity counts as closing too.
        if (activity == null || activity.isFinishing()) {
            releaseTracks();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // This is the first playing state after preparePlayer: with auto play off the video pauses
        // at once and the tracks are never started, so everything stays at the start.
        if (holdAfterPrepare) {
            holdAfterPrepare = false;
            if (!autoPlay) {
                pauseIfPlaying();
                return;
            }
        }
        // Volumes are applied again here in case mediaInterface was null when setUpDubbing applied
        // them, so the video is muted whenever a background track is set.
        applyVolumes();
        // Tracks start from the video's current position, e.g. 0 on first play or the paused
        // position on resume.
        startTracks(getCurrentPositionWhenPlaying());
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        pauseTracks();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        pauseTracks();
    }

    @Override
    public void onStateAutoComplete() {
        // Tracks are paused and rewound to 0 before the base completion handling, so a replay
        // starts them in step from the beginning.
        pauseTracks();
        seekTracks(0);
        super.onStateAutoComplete();
    }

    @Override
    public void reset() {
        // Reset pauses the tracks but does not release them; only releaseTracks frees them.
        pauseTracks();
        super.reset();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // After a seek, each track jumps to the new video position, clamped to its own length by
        // seekTrack.
        seekTracks(getCurrentPositionWhenPlaying());
    }

    @Override
    public void onProgress(int state, long currentPosition, long duration) {
        super.onProgress(state, currentPosition, duration);
        // Drift is corrected only while playing, so ticks in a paused or other state do not
        // restart tracks.
        if (this.state == STATE_PLAYING) {
            syncTrack(voiceTrack, currentPosition);
            syncTrack(backgroundTrack, currentPosition);
            syncTrack(recordedTrack, currentPosition);
        }
    }

    private static File toFile(String path) {
        return path == null || path.isEmpty() ? null : new File(path);
    }

    private MediaPlayer createTrack(File file) throws MediaPlayerInitializeException {
        if (file == null) {
            return null;
        }
        // A missing path or a directory fails the setup rather than playing without that track.
        if (!file.isFile()) {
            throw new MediaPlayerInitializeException("Missing track file " + file.getPath());
        }
        MediaPlayer track = new MediaPlayer();
        try {
            track.setDataSource(file.getAbsolutePath());
            // prepare() is synchronous, so setUpDubbing blocks until each file is ready, and the
            // track can later take seekTo and start directly.
            track.prepare();
        } catch (IOException | RuntimeException e) {
            // The half-opened player is released before the rethrow, so it is not left holding
            // resources.
            track.release();
            throw new MediaPlayerInitializeException("Cannot open track file " + file.getPath(), e);
        }
        return track;
    }

    private void applyVolumes() {
        float voice = voiceTrackEnabled ? 1f : 0f;
        setTrackVolume(voiceTrack, voice);
        setTrackVolume(recordedTrack, voice);
        setTrackVolume(backgroundTrack, backgroundTrackEnabled ? 1f : 0f);
        if (mediaInterface != null) {
            // With a background track present, the video's own sound is silenced whether or not
            // that track is enabled; e.g. with the background disabled, only the voice tracks are
            // heard.
            float video = backgroundTrack != null ? 0f : 1f;
            try {
                mediaInterface.setVolume(video, video);
            } catch (Exception e) {
                Log.w(tag, "cannot set video volume", e);
            }
        }
    }

    private static void setTrackVolume(MediaPlayer track, float volume) {
        if (track != null) {
            track.setVolume(volume, volume);
        }
    }

    private void startTracks(long position) {
        startTrack(voiceTrack, position);
        startTrack(backgroundTrack, position);
        startTrack(recordedTrack, position);
    }

    private static void startTrack(MediaPlayer track, long position) {
        if (track == null) {
            return;
        }
        try {
            // A track shorter than the position is not started, e.g. a 40 s voice file stays
            // silent when the video resumes at 45 s.
            if (position < track.getDuration()) {
                // The long position is narrowed to int because MediaPlayer.seekTo takes an int of
                // milliseconds.
                track.seekTo((int) position);
                track.start();
            }
        } catch (IllegalStateException e) {
            Log.w("DubbingMediaPlayer", "track cannot start", e);
        }
    }

    private void pauseTracks() {
        pauseTrack(voiceTrack);
        pauseTrack(backgroundTrack);
        pauseTrack(recordedTrack);
    }

    private static void pauseTrack(MediaPlayer track) {
        try {
            if (track != null && track.isPlaying()) {
                track.pause();
            }
        } catch (IllegalStateException e) {
            Log.w("DubbingMediaPlayer", "track cannot pause", e);
        }
    }

    private void seekTracks(long position) {
        seekTrack(voiceTrack, position);
        seekTrack(backgroundTrack, position);
        seekTrack(recordedTrack, position);
    }

    private static void seekTrack(MediaPlayer track, long position) {
        try {
            if (track != null) {
                // Clamped to the track length, so seeking a short track past its end lands at its
                // end.
                track.seekTo((int) Math.min(position, track.getDuration()));
            }
        } catch (IllegalStateException e) {
            Log.w("DubbingMediaPlayer", "track cannot seek", e);
        }
    }

    /**
     * Moves a track back in step when it drifts from the video, e.g. after the video looped.
     */
    private static void syncTrack(MediaPlayer track, long videoPosition) {
        if (track == null) {
            return;
        }
        try {
            // Once the video is past the track's end, the track is paused rather than left to
            // finish on its own.
            if (videoPosition >= track.getDuration()) {
                if (track.isPlaying()) {
                    track.pause();
                }
                return;
            }
            long drift = Math.abs(track.getCurrentPosition() - videoPosition);
            // A stopped track whose length covers the video position is restarted there, e.g. a
            // track paused at its 40 s end restarts at 2 s once the video has looped and reports 2
            // s.
            if (!track.isPlaying()) {
                track.seekTo((int) videoPosition);
                track.start();
            } else if (drift > MAX_TRACK_DRIFT_MS) {
                track.seekTo((int) videoPosition);
            }
        } catch (IllegalStateException e) {
            Log.w("DubbingMediaPlayer", "track cannot sync", e);
        }
    }

    private void releaseTracks() {
        // Each field takes the null returned by releaseTrack, so later calls see no track and a
        // second release does nothing.
        voiceTrack = releaseTrack(voiceTrack);
        backgroundTrack = releaseTrack(backgroundTrack);
        recordedTrack = releaseTrack(recordedTrack);
    }

    private static MediaPlayer releaseTrack(MediaPlayer track) {
        if (track != null) {
            try {
                // A release error is logged, and the field is still cleared by the caller.
                track.release();
            } catch (RuntimeException e) {
                Log.w("DubbingMediaPlayer", "track cannot release", e);
            }
        }
        return null;
    }
}
