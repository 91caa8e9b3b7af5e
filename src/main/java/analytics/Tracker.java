/*
 * Static helpers that log events for the "mine" overview page. Each click helper sends a "click"
 * event named after the page and the entry, some with one key/value pair. The dubbing panel's
 * appearance is sent as a "show" event instead.
 */
package analytics;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Click and show events of the panels on the "mine" overview page.
 */
public final class Tracker {

    private static final String PAGE = "mine_overview";

    private Tracker() {
    }

    /**
     * For example, "coin" is logged as "mine_overview.coin".
     */
    private static void click(String entry) {
        LogCollector.event("click", PAGE + "." + entry);
    }

    /**
     * Attaches one key/value pair, for example work_id with the tapped work's id.
     */
    private static void click(String entry, String key, String value) {
        LogCollector.event("click", PAGE + "." + entry, LogDataMap.create(key, value));
    }

    public static void trackStudyReportClick() {
        click("study_report");
    }

    public static void trackCoinClick() {
        click("coin");
    }

    public static void trackRankClick() {
        click("rank");
    }

    public static void trackProfileClick() {
        click("profile");
    }

    public static void trackDubbingWorkClick(String workId) {
        click("dubbing_work", "work_id", workId);
    }

    public static void trackDubbingPanelShow() {
        LogCollector.event("show", PAGE + ".dubbing_panel");
    }

    public static void trackDubbingMoreClick() {
        click("dubbing_more");
    }

    public static void trackDubbingFindClick() {
        click("dubbing_find");
    }

    public static void trackBadgeItemClick(String badgeName) {
        click("badge_item", "badge_name", badgeName);
    }

    public static void trackBadgePanelClick() {
        click("badge_panel");
    }
}
