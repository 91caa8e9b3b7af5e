/*
 * Plays one sound at a time for the page through a single MediaPlayer and answers requests with a
 * JSON reply carrying errorCode and errorMessage. Two flags keep pause reasons apart: pausedByPage
 * comes from the pauseAudio handler, pausedByHost from the screen's pause and resume calls.
 * releasePlayer is the one teardown path, used by a new play, stopAudio, completion, errors, stop
 * and destroy.
 */
package com.alvivel.android.library.web;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.EventMessage;
import bridge.MessageListener;
import webcontainer.IWebView;

/**
 * JS API for audio playback in a web page: "playAudio" ({"url"}), "pauseAudio", "resumeAudio" and
 * "stopAudio". The page hears "onAudioEnded" when a sound finishes. Playback follows the
 * screen's lifecycle.
 */
public class JsApi {

    private static final String TAG = "JsApi";

    private IWebView webView;
    private MediaPlayer player;
    private boolean prepared;
    private boolean pausedByPage;
    private boolean pausedByHost;

    public JsApi(Activity activity, IWebView webView) {
        this.webView = webView;
        // Lets the hardware volume keys change media volume while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        registerHandlers();
    }

    private void registerHandlers() {
        webView.registerHandler("playAudio", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                String url = null;
                try {
                    // optString with a null fallback gives null for a missing key; unparsable data
                    // also leaves url null, so both end in the -1 reply.
                    url = new JSONObject(data == null ? "{}" : data).optString("url", null);
                } catch (JSONException e) {
                    Log.w(TAG, "bad playAudio data: " + data);
                }
                if (TextUtils.isEmpty(url)) {
                    reply(callback, -1, "url is empty");
                    return;
                }
                // The success or failure reply is sent later from the player's listeners, not
                // here.
                play(url, callback);
            }
        });
        webView.registerHandler("pauseAudio", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Only a prepared, playing sound is paused; the page gets a success reply either
                // way.
                if (player != null && prepared && player.isPlaying()) {
                    player.pause();
                    pausedByPage = true;
                }
                reply(callback, 0, "success");
            }
        });
        webView.registerHandler("resumeAudio", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (player != null && prepared && pausedByPage) {
                    player.start();
                    pausedByPage = false;
                }
                reply(callback, 0, "success");
            }
        });
        webView.registerHandler("stopAudio", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                releasePlayer();
                reply(callback, 0, "success");
            }
        });
    }

    private void play(final String url, final EventMessage callback) {
        // Any earlier sound is released first, so at most one player exists.
        releasePlayer();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            // If the screen was paused while preparing, the sound stays prepared but silent until
            // resume() starts it.
            if (!pausedByHost) {
                mp.start();
            }
            reply(callback, 0, "success");
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            notifyEnded(url);
            releasePlayer();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reply(callback, -1, "play failed: " + what);
            releasePlayer();
            // Returning true marks the error handled, so the completion listener is not called as
            // well.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reply(callback, -1, "play failed: " + e.getMessage());
            releasePlayer();
        }
    }

    private void notifyEnded(String url) {
        if (webView == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
        } catch (JSONException e) {
            Log.w(TAG, "cannot build onAudioEnded data", e);
        }
        // The page receives {"url": ...} naming the sound that ended.
        webView.callHandler("onAudioEnded", data.toString(), null);
    }

    private void reply(EventMessage callback, int code, String message) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", code);
            data.put("errorMessage", message);
        } catch (JSONException e) {
            Log.w(TAG, "cannot build reply", e);
        }
        callback.reply(data.toString());
    }

    private void releasePlayer() {
        if (player != null) {
            // Listeners are detached before release so no late callback replies or reports an end
            // for this player.
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
        }
        player = null;
        prepared = false;
        // pausedByHost is left as is, since it follows the screen, not the sound.
        pausedByPage = false;
    }

    public void pause() {
        // Set even with no player, so a sound still preparing does not start once ready.
        pausedByHost = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        pausedByHost = false;
        // A sound the page paused stays paused when the screen comes back.
        if (player != null && prepared && !pausedByPage && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        releasePlayer();
    }

    public void destroy() {
        releasePlayer();
        if (webView != null) {
            // Each handler is replaced with null, and webView is cleared so notifyEnded sends
            // nothing afterwards.
            webView.registerHandler("playAudio", null);
            webView.registerHandler("pauseAudio", null);
            webView.registerHandler("resumeAudio", null);
            webView.registerHandler("stopAudio", null);
        }
        webView = null;
    }
}
