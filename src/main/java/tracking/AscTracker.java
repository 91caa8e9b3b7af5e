package tracking;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import java.util.Map;

/**
 * Events of opening an ASC classroom, logged under "asc." plus the event name.
 */
public abstract class AscTracker {

    /**
     * Logs the event with its parameters; params may be null.
     */
    public static void trackEvent(String event, Map<String, String> params) {
        LogDataMap data = new LogDataMap();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                data.put(param.getKey(), param.getValue());
            }
        }
        LogCollector.event2("asc." + event, data);
    }
}
