package http;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the text of HTTP responses for error reports and request logs.
 */
public abstract class ResponseText {

    /**
     * Error bodies are read for logging only, so longer ones are cut at this many bytes.
     */
    private static final long MAX_ERROR_BYTES = 8 * 1024;

    /**
     * The error text of a failed OkHttp response: its body, or the status message when the body
     * is empty or unreadable. The body is peeked, not consumed, so an interceptor can call this
     * and still pass the response on. Null for a null response.
     */
    public static String errorMessage(okhttp3.Response response) {
        if (response == null) {
            return null;
        }
        try {
            String body = response.peekBody(MAX_ERROR_BYTES).string();
            if (!body.isEmpty()) {
                return body;
            }
        } catch (IOException | IllegalStateException ignored) {
            // Falls back to the status line below.
        }
        return response.message();
    }

    /**
     * The raw body text of a Retrofit response: the error body of a failed response, or the body
     * itself when the call was declared to return an unconverted ResponseBody. A converted body
     * has no raw text left, and an unreadable one gives null. Reading consumes the body.
     */
    public static String readBody(retrofit2.Response<?> response) {
        if (response == null) {
            return null;
        }
        ResponseBody raw = response.errorBody();
        if (raw == null && response.body() instanceof ResponseBody) {
            raw = (ResponseBody) response.body();
        }
        if (raw == null) {
            return null;
        }
        try {
            return raw.string();
        } catch (IOException e) {
            return null;
        }
    }
}
