package com.alvivel.android.student.audio;

/**
 * Thrown when the requested audio is not one of the tracks of the album that was loaded for it.
 */
public class NonMatchAudioIdException extends Exception {

    public NonMatchAudioIdException() {
        super("The audio id does not match any track of the album");
    }

    public NonMatchAudioIdException(String message) {
        super(message);
    }
}
