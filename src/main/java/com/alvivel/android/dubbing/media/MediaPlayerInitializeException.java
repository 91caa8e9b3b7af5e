package com.alvivel.android.dubbing.media;

/**
 * Thrown when a dubbing player cannot be set up with its video, subtitle or audio track files.
 */
public class MediaPlayerInitializeException extends Exception {

    public MediaPlayerInitializeException(String message) {
        super(message);
    }

    public MediaPlayerInitializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
