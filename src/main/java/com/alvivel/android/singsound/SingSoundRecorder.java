package com.alvivel.android.singsound;

/**
 * Takes microphone frames from an AudioSource for spoken-answer scoring.
 */
public interface SingSoundRecorder {

    void setAudioSource(AudioSource source);

    void writeAudio(byte[] data, int size);
}
