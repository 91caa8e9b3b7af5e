/*
 * Reports each HTTP call through EventBuilder twice: a start event before proceeding, and an end
 * event with status code, duration and any error message. Failures are mapped to negative codes,
 * reported, and then rethrown unchanged so the chain sees the original exception.
 */
package network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import tracking.EventBuilder;
import http.ResponseReader;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class ApiMonitorInterceptor implements Interceptor {
    protected final String baseUrl;

    public ApiMonitorInterceptor(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private EventBuilder newEvent(String fullUrl, String method, String uri) {
        return EventBuilder.create("", baseUrl).setUrl(fullUrl).setMethod(method).setPath(uri);
    }

    @Override
    public Response intercept(Chain chain) {
        Response response = null;
        String msg = null;
        int code = 0;
        Throwable throwable = null;
        Request request = chain.request();
        String fullUrl = request.url().toString();
        String uri = "";
        if (fullUrl != null) {
            // The path is cut by length only. A base of 10 characters and a full URL of 15 give
            // its last 5 characters; an empty base, or a full URL no longer than the base, keeps
            // the whole URL.
            uri = !TextUtils.isEmpty(baseUrl) && fullUrl.length() > baseUrl.length()
                    ? fullUrl.substring(baseUrl.length()) : fullUrl;
        }
        String method = request.method().toLowerCase(Locale.getDefault());
        EventBuilder eventBuilder = newEvent(fullUrl, method, uri);
        eventBuilder.report();
        long start = System.currentTimeMillis();
        try {
            response = chain.proceed(request);
            code = response.code();
        } catch (UnknownHostException e) {
            throwable = e;
            code = -101;
        } catch (SocketTimeoutException e) {
            throwable = e;
            code = -102;
        } catch (IOException e) {
            throwable = e;
            code = -999;
        }
        // Only non-successful responses have their body read for the message. On a failure the
        // response is null and the exception message is used instead.
        if (response != null && !response.isSuccessful()) {
            msg = ResponseReader.readBody(response.body());
        }
        long duration = System.currentTimeMillis() - start;
        eventBuilder = newEvent(fullUrl, method, uri);
        eventBuilder.setCode(code).setDuration(duration).markEnd();
        if (null != throwable) {
            msg = throwable.getMessage();
        }
        if (null != msg) {
            eventBuilder.setMessage(msg);
        }
        eventBuilder.report();
        // intercept declares no IOException, so sneakyThrow rethrows the checked exception; its
        // return value is never used. Runtime exceptions from proceed are not caught and skip the
        // end event.
        if (null != throwable) {
            throw sneakyThrow(throwable);
        }
        return response;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
