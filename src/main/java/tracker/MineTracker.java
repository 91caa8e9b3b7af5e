/*
 * Logs clicks on the entries of the mine tab. Each public method passes a fixed entry name to
 * trackClick, which logs a "click" event with no extra data.
 */
package tracker;

import com.alvivel.logcollector.LogCollector;

/**
 * Click events of the "mine" tab's entries.
 */
public abstract class MineTracker {

    private static final String PAGE = "mine";

    /**
     * Joins the page and the entry with a dot, so trackVisaClick logs the event "mine.visa".
     */
    private static void trackClick(String entry) {
        LogCollector.event("click", PAGE + "." + entry);
    }

    public static void trackSettingClick() {
        trackClick("setting");
    }

    public static void trackActivityClick() {
        trackClick("activity");
    }

    public static void trackClassClick() {
        trackClick("class");
    }

    public static void trackVisaClick() {
        trackClick("visa");
    }

    public static void trackMistakeBookClick() {
        trackClick("mistake_book");
    }

    public static void trackFeedbackClick() {
        trackClick("feedback");
    }
}
