package error;

import com.alvivel.android.library.exception.HttpRequestException;
import com.alvivel.android.library.helper.RequestError;

/**
 * A request the server answered with a failure status; code, message and data are read from the
 * body it sent.
 */
public class HttpRequestError extends RequestError {

    private final HttpRequestException exception;

    public HttpRequestError(HttpRequestException exception) {
        super(exception);
        this.exception = exception;
    }

    public HttpRequestException getException() {
        return exception;
    }
}
