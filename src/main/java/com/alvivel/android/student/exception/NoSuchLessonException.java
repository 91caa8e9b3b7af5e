package com.alvivel.android.student.exception;

/**
 * Thrown when the lesson asked for is not there.
 */
public class NoSuchLessonException extends Exception {

    public NoSuchLessonException() {
        super();
    }

    public NoSuchLessonException(String message) {
        super(message);
    }
}
