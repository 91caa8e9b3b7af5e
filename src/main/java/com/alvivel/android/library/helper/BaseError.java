package com.alvivel.android.library.helper;

/**
 * An error a page is told about and shows to the user (see network.ErrorHandler). Failed API
 * calls are {@link ApiError}s.
 */
public abstract class BaseError {
}
