package com.alvivel.android.student.audio;

/**
 * How the music service moves on when a track ends: through the whole playlist, or the same track again.
 */
public enum MusicRepeatMode {
    REPEAT_ALL,
    REPEAT_CURRENT
}
