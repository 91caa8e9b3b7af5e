package com.alvivel.android.student.audio.view;

/**
 * What the audio player shows over the cover: the lyrics text, or the cover image alone.
 */
public enum LrcStyle {
    LRC_TEXT,
    IMAGE_BACKGROUND
}
