package tracking;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one log event with a value and string parameters:
 * {@code EventTracker.getInstance().event("app_channel").setValue(channel).send(true)}. Each
 * getInstance() call starts a new event. The static helpers log the steps of entering a
 * classroom.
 */
public class EventTracker {

    private String event;
    private String value;
    private Map<String, String> params;

    public static EventTracker getInstance() {
        return new EventTracker();
    }

    public EventTracker event(String event) {
        this.event = event;
        return this;
    }

    public EventTracker setValue(String value) {
        this.value = value;
        return this;
    }

    public EventTracker setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Records the event; with immediately set, the collected logs are uploaded now instead of at
     * the next send interval.
     */
    public void send(boolean immediately) {
        LogDataMap data = new LogDataMap();
        if (value != null) {
            data.put("value", value);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                data.put(param.getKey(), param.getValue());
            }
        }
        LogCollector.event2(event, data);
        if (immediately) {
            LogCollector.sendImmediate();
        }
    }

    /**
     * Entering stopped at a step, for example "cancel" or "need_update".
     */
    public static void trackAction(String action) {
        getInstance().event("enter_classroom.action").setValue(action).send(true);
    }

    /**
     * Entering failed: an error code, the message shown and optional extra details.
     */
    public static void trackError(String code, String message, JsonObject extra) {
        EventTracker tracker = getInstance().event("enter_classroom.error").setValue(code);
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        if (extra != null) {
            params.put("extra", extra.toString());
        }
        tracker.setParams(params).send(true);
    }

    /**
     * A tip was shown instead of entering.
     */
    public static void trackTip(String tip) {
        getInstance().event("enter_classroom.tip").setValue(tip).send(true);
    }

    /**
     * A button of an entering dialog was clicked.
     */
    public static void trackClick(String button) {
        getInstance().event("enter_classroom.click").setValue(button).send(true);
    }

    /**
     * A request needed for entering failed; error is the error as a JSON text.
     */
    public static void trackRequest(String path, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("error", error);
        getInstance().event("enter_classroom.request").setValue(path).setParams(params).send(true);
    }
}
