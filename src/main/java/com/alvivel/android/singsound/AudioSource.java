package com.alvivel.android.singsound;

/**
 * A source of microphone frames for spoken-answer scoring that can be paused and resumed.
 */
public interface AudioSource {

    void pause();

    void resume();
}
