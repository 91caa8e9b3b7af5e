package tracking;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Builds the log event of one HTTP call for the network interceptors: one "api.request" event
 * before the call and, marked as the end, one "api.response" event with the status code, the
 * duration and any error message.
 *
 * <p>Every setter has a short alias (url for setUrl, status for setCode, message and setError
 * for setMessage, asResponse and finish for markEnd, report for send).
 */
public class EventBuilder {

    private final String tag;
    private final String baseUrl;
    private String url;
    private String method;
    private String path;
    private Integer code;
    private Long duration;
    private String message;
    private boolean end;

    private EventBuilder(String tag, String baseUrl) {
        this.tag = tag;
        this.baseUrl = baseUrl;
    }

    /**
     * @param tag names the API the interceptor watches; may be empty
     */
    public static EventBuilder create(String tag, String baseUrl) {
        return new EventBuilder(tag, baseUrl);
    }

    public EventBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public EventBuilder url(String url) {
        return setUrl(url);
    }

    /**
     * The HTTP method, for example "get".
     */
    public EventBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public EventBuilder method(String method) {
        return setMethod(method);
    }

    /**
     * The URL below the base URL.
     */
    public EventBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public EventBuilder path(String path) {
        return setPath(path);
    }

    /**
     * The HTTP status, or a negative code for a call that got no response.
     */
    public EventBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public EventBuilder status(int code) {
        return setCode(code);
    }

    /**
     * Milliseconds the call took.
     */
    public EventBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public EventBuilder duration(long duration) {
        return setDuration(duration);
    }

    /**
     * The error body of a failed response or the exception message.
     */
    public EventBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public EventBuilder message(String message) {
        return setMessage(message);
    }

    public EventBuilder setError(String message) {
        return setMessage(message);
    }

    /**
     * Makes this the event sent after the call.
     */
    public EventBuilder markEnd() {
        this.end = true;
        return this;
    }

    public EventBuilder asResponse() {
        return markEnd();
    }

    public EventBuilder finish() {
        return markEnd();
    }

    public void send() {
        LogDataMap data = new LogDataMap();
        if (tag != null && !tag.isEmpty()) {
            data.put("tag", tag);
        }
        data.put("base_url", baseUrl);
        data.put("url", url);
        data.put("method", method);
        data.put("path", path);
        if (code != null) {
            data.put("code", code);
        }
        if (duration != null) {
            data.put("duration", duration);
        }
        if (message != null) {
            data.put("message", message);
        }
        LogCollector.event2(end ? "api.response" : "api.request", data);
    }

    public void report() {
        send();
    }
}
