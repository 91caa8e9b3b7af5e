package tracking;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Click and paging events of the find tab ("learn_at_home_overview").
 */
public abstract class FindTracker {

    private static final String PAGE = "learn_at_home_overview";

    /**
     * A recommended dubbing work was opened.
     */
    public static void trackWorkClick(String workId) {
        LogDataMap data = new LogDataMap();
        data.put("work_id", workId);
        LogCollector.event("click", PAGE + ".recommend_work", data);
    }

    /**
     * A channel of the banner row was opened; position is 0-based and logged 1-based.
     */
    public static void trackChannelClick(int position, String channelName) {
        LogDataMap data = new LogDataMap();
        data.put("position", position + 1);
        data.put("channel_name", channelName);
        LogCollector.event("click", PAGE + ".channel", data);
    }

    /**
     * How many pages of recommendations were loaded when the page was left.
     */
    public static void trackPageCount(int pageCount, String pageName) {
        LogDataMap data = new LogDataMap();
        data.put("page_count", pageCount);
        LogCollector.event2(pageName + ".page_count", data);
    }
}
