package com.alvivel.android.library.helper;

/**
 * A failed request as an API helper reports it to its error observer.
 */
public class RequestError extends ApiError {

    public RequestError(Throwable throwable) {
        super(throwable);
    }
}
