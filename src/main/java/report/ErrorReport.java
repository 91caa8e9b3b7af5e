package report;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * One error of a given type with a message, logged as an "error" event when sent.
 */
public class ErrorReport {

    private final String type;
    private String message;

    ErrorReport(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ErrorReport setMessage(String message) {
        this.message = message;
        return this;
    }

    public void send(boolean immediately) {
        LogDataMap map = new LogDataMap();
        map.put("message", message == null ? "" : message);
        LogCollector.event("error", type, map);
        if (immediately) {
            LogCollector.sendImmediate();
        }
    }
}
