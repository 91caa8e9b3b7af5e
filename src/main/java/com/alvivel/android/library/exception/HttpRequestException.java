package com.alvivel.android.library.exception;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A request the server answered with a failure status, with the raw body and headers it sent.
 */
public class HttpRequestException extends HttpException {

    private final int statusCode;
    private final String body;
    private final Map<String, List<String>> headers;

    public HttpRequestException(int statusCode, String body, Map<String, List<String>> headers) {
        super(errorResponse(statusCode, body));
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers == null
                ? Collections.<String, List<String>>emptyMap()
                : Collections.unmodifiableMap(headers);
    }

    private static Response<?> errorResponse(int statusCode, String body) {
        // An error response needs a failure status; anything below 400 is carried as 400 here and
        // reported with its own code by code().
        int errorCode = statusCode >= 400 ? statusCode : 400;
        return Response.error(errorCode,
                ResponseBody.create(MediaType.parse("application/json"), body == null ? "" : body));
    }

    @Override
    public int code() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
