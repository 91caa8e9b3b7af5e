/*
 * Plays one time range of the video at a time over the base dubbing player. Each play method stops
 * any recording, turns the voice track on or off, stores the range and calls startRangePlayback,
 * which seeks at once or waits until the video is prepared. A progress tick past the range end
 * ends the range, and so does autocompletion. Either way finishRange stops the recording, unmutes
 * the voice, clears the range and tells the listener. A raw PCM recording plays on its own thread
 * through an AudioTrack, which stops once recordedAudioThread no longer points at that thread.
 */
package com.alvivel.android.dubbing.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dubbing player that plays one time range of the video at a time: with the original voice, with
 * the voice muted (while recording), or with a raw PCM recording played over the muted video.
 * The listener is told when a range has played to its end.
 */
public class RawMediaPlayer extends DubbingMediaPlayer {

    /**
     * Same object as the base player's progressBar, assigned in the constructor and again in
     * initPlayerViews.
     */
    public SeekBar seekBar;

    private ReachEndPositionListener reachEndPositionListener;
    private boolean showReplayAfterAutoComplete = true;
    /**
     * Range bounds in milliseconds, where -1 means no range: startRangePlayback then does nothing,
     * and progress never ends a range.
     */
    private int rangeStartMs = -1;
    private int rangeEndMs = -1;
    private boolean recordedAudioPlaying;
    /**
     * Volatile because the caller's thread writes it and the playback thread reads it on every
     * chunk.
     */
    private volatile Thread recordedAudioThread;

    public RawMediaPlayer(Context context) {
        this(context, null);
    }

    public RawMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = progressBar;
    }

    public void setReachEndPositionListener(ReachEndPositionListener listener) {
        reachEndPositionListener = listener;
    }

    public void setShowReplayAfterAutoComplete(boolean show) {
        showReplayAfterAutoComplete = show;
    }

    public void initPlayerViews() {
        seekBar = progressBar;
        setAutoPlay(false);
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    public void refreshViews() {
        if (!showReplayAfterAutoComplete && replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * The video with its subtitles, original voice and background tracks.
     */
    public void setUpMedia(String videoPath, String title, String subtitlePath, String voiceTrackPath,
                           String backgroundTrackPath) throws MediaPlayerInitializeException {
        setUpMedia(videoPath, title, subtitlePath, voiceTrackPath, backgroundTrackPath, null);
    }

    public void setCoverUrl(String coverUrl) {
        setThumbImageUrl(coverUrl);
    }

    /**
     * Prepares the video without starting it.
     */
    public void prepareMedia() {
        setAutoPlay(false);
        preparePlayer();
    }

    public void setOriginalMuted(boolean muted) {
        setVoiceTrackEnabled(!muted);
    }

    public void setRecordedAudioPlaying(boolean playing) {
        recordedAudioPlaying = playing;
        if (!playing) {
            stopRecordedAudio();
        }
    }

    public void resetPlayRange() {
        rangeStartMs = -1;
        rangeEndMs = -1;
    }

    public void playOriginalRange(int startMs, int endMs) {
        setRecordedAudioPlaying(false);
        setOriginalMuted(false);
        setPlayRange(startMs, endMs);
        startRangePlayback();
    }

    public void playMutedRange(int startMs, int endMs) {
        setRecordedAudioPlaying(false);
        setOriginalMuted(true);
        setPlayRange(startMs, endMs);
        startRangePlayback();
    }

    /**
     * Plays the muted range together with a raw PCM recording of the given format.
     */
    public void playRecordedRange(int sampleRate, int bitsPerSample, int channels, String recordedPath,
                                  int startMs, int endMs) throws IOException {
        // The file is checked before any state changes, so a missing recording throws and leaves
        // the current playback as it was.
        File file = new File(recordedPath);
        if (!file.isFile()) {
            throw new IOException("Missing recording " + recordedPath);
        }
        // Clearing recordedAudioThread here makes a recording that is already playing exit its
        // loop before the new thread starts.
        setRecordedAudioPlaying(false);
        setOriginalMuted(true);
        setPlayRange(startMs, endMs);
        startRangePlayback();
        recordedAudioPlaying = true;
        startRecordedAudio(file, sampleRate, bitsPerSample, channels);
    }

    /**
     * Seeks to the start of the current range and plays; a video still being prepared starts there
     * once it is prepared.
     */
    public void startRangePlayback() {
        if (rangeStartMs < 0) {
            return;
        }
        if (state == STATE_PREPARING) {
            setPositionToSeekToAfterPrepared(rangeStartMs);
            setAutoPlay(true);
            return;
        }
        // With no player yet, or one not started, startVideo begins preparing, and the stored seek
        // and autoplay start the range once the video is prepared.
        if (mediaInterface == null || state == STATE_NORMAL || state == STATE_IDLE || state == STATE_ERROR) {
            setPositionToSeekToAfterPrepared(rangeStartMs);
            setAutoPlay(true);
            startVideo();
            return;
        }
        // A prepared player seeks directly and is started only when not already playing, so a
        // running range just jumps back to its start.
        try {
            mediaInterface.seekTo(rangeStartMs);
            if (state != STATE_PLAYING) {
                mediaInterface.start();
                onStatePlaying();
            }
        } catch (IllegalStateException e) {
            Log.w(tag, "cannot play range", e);
        }
    }

    public void releasePlayer() {
        setRecordedAudioPlaying(false);
        resetPlayRange();
        reset();
    }

    @Override
    public void onProgress(int state, long currentPosition, long duration) {
        super.onProgress(state, currentPosition, duration);
        // Example: with range 2000 to 5000 ms, a tick at 5010 while playing pauses and finishes
        // the range. finishRange sets rangeEndMs to -1, so later ticks don't call the listener
        // again.
        if (this.state == STATE_PLAYING && rangeEndMs >= 0 && currentPosition >= rangeEndMs) {
            onRangeEnd();
        }
    }

    @Override
    public void onStateAutoComplete() {
        // Read before the base handling, so that only a range active at completion leads to
        // finishRange.
        boolean inRange = rangeStartMs >= 0;
        super.onStateAutoComplete();
        if (!showReplayAfterAutoComplete && replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
        if (inRange) {
            finishRange();
        }
    }

    private void onRangeEnd() {
        pausePlayback();
        finishRange();
    }

    private void finishRange() {
        setRecordedAudioPlaying(false);
        setOriginalMuted(false);
        resetPlayRange();
        if (reachEndPositionListener != null) {
            reachEndPositionListener.onReachEndPosition();
        }
    }

    private void setPlayRange(int startMs, int endMs) {
        // A negative start becomes 0, so -300 gives 0. The end is kept as given, so a negative end
        // means no end check.
        rangeStartMs = Math.max(startMs, 0);
        rangeEndMs = endMs;
    }

    private void startRecordedAudio(final File file, final int sampleRate, final int bitsPerSample,
                                    final int channels) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playPcm(file, sampleRate, bitsPerSample, channels);
            }
        }, "RawMediaPlayer");
        recordedAudioThread = thread;
        thread.start();
    }

    private void stopRecordedAudio() {
        // Only clears the field. The playback thread sees after its current write that the field
        // no longer matches it, then stops and releases its track.
        recordedAudioThread = null;
    }

    private void playPcm(File file, int sampleRate, int bitsPerSample, int channels) {
        // Any channel count other than 2 plays as mono, and any depth other than 8 bits plays as
        // 16-bit PCM.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        // getMinBufferSize returns a negative error code for a format it cannot serve, and then
        // nothing is played.
        if (bufferSize <= 0) {
            return;
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding,
                bufferSize * 2, AudioTrack.MODE_STREAM);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            track.play();
            byte[] buffer = new byte[bufferSize];
            int read;
            // Stops at end of file, or once another call has replaced or cleared
            // recordedAudioThread.
            while (recordedAudioThread == Thread.currentThread() && (read = in.read(buffer)) > 0) {
                track.write(buffer, 0, read);
            }
        } catch (IOException | IllegalStateException e) {
            Log.w("RawMediaPlayer", "cannot play recording", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // stop throws IllegalStateException on a track that was never initialized; it is
            // ignored so that release still runs.
            try {
                track.stop();
            } catch (IllegalStateException ignored) {
            }
            track.release();
        }
    }

    public interface ReachEndPositionListener {
        void onReachEndPosition();
    }
}
