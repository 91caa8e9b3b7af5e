/*
 * OkHttp interceptor that logs every call as a request event and a response event, and copies
 * Set-Cookie headers into the cookie manager from JsonHelper. intercept derives a path relative to
 * baseUrl, sends the request event and proceeds while timing the call. It maps I/O failures to
 * negative statuses and stores cookies from any response. It then sends the response event with
 * the status, the duration and any error message, and only after that rethrows the failure.
 */
package app.network;

import clock.TimePoint;
import timing.DurationUtils;

import text.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import collection.CollectionUtils;
import tracking.EventBuilder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import http.ResponseText;

import json.JsonHelper;

public class CookieInterceptor implements Interceptor {
    /**
     * buildLogRequest attaches tag and baseUrl to every logged event.
     */
    protected final String tag;
    protected final String baseUrl;

    public CookieInterceptor(String baseUrl) {
        this(baseUrl, "");
    }

    public CookieInterceptor(String baseUrl, String tag) {
        this.baseUrl = baseUrl;
        this.tag = tag;
    }

    private EventBuilder buildLogRequest(String fullUrl, String method, String path) {
        return EventBuilder.create(tag, baseUrl)
                .url(fullUrl)
                .method(method)
                .path(path);
    }

    protected void saveCookies(Response response) {
        if (response == null) {
            return;
        }

        Map<String, List<String>> headers = response.headers().toMultimap();
        List<String> cookieList = null;
        // Header names are compared ignoring case; if several keys match, the last one read wins.
        for (String key : headers.keySet()) {
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                cookieList = headers.get(key);
            }
        }
        if (CollectionUtils.isNotEmpty(cookieList)) {
            for (String line : cookieList) {
                if (StringUtils.isNotEmpty(baseUrl)) {
                    // Cookies are stored under baseUrl, and only when it is non-empty; flush still
                    // runs once per line either way.
                    JsonHelper.getCookieManager().setCookie(baseUrl, line);
                }
                JsonHelper.getCookieManager().flush();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();

        String fullUrl = request.url().toString();
        String path = "";
        if (fullUrl != null) {
            // The path is cut by length only. With a 20-character baseUrl and a 27-character url,
            // the path is the last 7 characters. A url no longer than baseUrl is logged whole.
            if (StringUtils.isNotEmpty(baseUrl) && fullUrl.length() > baseUrl.length()) {
                path = fullUrl.substring(baseUrl.length());
            } else {
                path = fullUrl;
            }
        }
        String method = request.method().toLowerCase(Locale.getDefault());
        buildLogRequest(fullUrl, method, path).send();

        int status;
        Throwable throwable = null;
        TimePoint stopwatch = TimePoint.now();
        // Network failures are logged with negative status codes and rethrown afterwards
        try {
            response = chain.proceed(request);
            status = response.code();
        } catch (UnknownHostException unknownHost) {
            throwable = unknownHost;
            status = -101;
        } catch (SocketTimeoutException socketTimeout) {
            throwable = socketTimeout;
            status = -102;
        } catch (IOException ioException) {
            throwable = ioException;
            status = -999;
        }
        // For non-2xx responses msg is the error text from ResponseText. An exception message
        // replaces it.
        String msg = null;
        if (response != null) {
            saveCookies(response);

            if (response.isSuccessful()) {
                // nothing
            } else {
                msg = ResponseText.errorMessage(response);
            }
        }
        // The duration runs from the TimePoint taken before proceed, so it also covers cookie
        // saving and reading the error text.
        long mTime = DurationUtils.elapsedSince(stopwatch);

        EventBuilder eventBuilder = buildLogRequest(fullUrl, method, path);
        eventBuilder.status(status).duration(mTime).asResponse();
        if (throwable != null) {
            msg = throwable.getMessage();
        }
        if (msg != null) {
            eventBuilder.message(msg);
        }
        eventBuilder.send();

        if (throwable != null) {
            // The cast holds because only IOException and its subclasses are caught. The rethrow
            // comes after the response event is sent, so failures are logged too.
            throw (IOException) throwable;
        }

        return response;
    }
}
