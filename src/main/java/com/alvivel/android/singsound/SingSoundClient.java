/*
 * Holds one SingSoundApi for a page and the current AudioSource. init replaces any earlier api,
 * building it with the activity's cache directory. writeAudio only counts incoming bytes while an
 * api exists, and destroy pauses the source and releases the api.
 */
package com.alvivel.android.singsound;

import android.app.Activity;

import webcontainer.IWebView;

/**
 * Spoken-answer scoring for a classroom page: registers the page's ss* handlers and takes the
 * engine's microphone frames through its audio source.
 */
public class SingSoundClient implements SingSoundRecorder {

    private final Activity activity;
    private final IWebView webView;
    private SingSoundApi api;
    private AudioSource audioSource;
    private long receivedBytes;

    public SingSoundClient(Activity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void init(String appKey, String secretKey) {
        // The old api is released first, so its evaluator and handlers are dropped before the new
        // one registers the same handler names.
        if (api != null) {
            api.release();
        }
        api = new SingSoundApi(activity, webView, activity.getCacheDir().getAbsolutePath(), appKey, secretKey);
    }

    public void registerAudioStream(AudioSource source) {
        setAudioSource(source);
    }

    @Override
    public void setAudioSource(AudioSource source) {
        // A replaced source is paused; setting the same source again leaves it running.
        if (audioSource != null && audioSource != source) {
            audioSource.pause();
        }
        audioSource = source;
    }

    @Override
    public void writeAudio(byte[] data, int size) {
        if (api == null || data == null || size <= 0) {
            return;
        }
        // Counts the smaller of size and the array length: size 4096 with a 2048-byte array adds
        // 2048. Frames are ignored before init and after destroy.
        receivedBytes += Math.min(size, data.length);
    }


    public void destroy() {
        if (audioSource != null) {
            audioSource.pause();
            audioSource = null;
        }
        if (api != null) {
            api.release();
            api = null;
        }
    }
}
