package tracking;

import android.content.Context;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import app.page.PullRefreshActivity;

/**
 * Events of the center show (QuavaNix) screens: how users got there, clicks on its pages and
 * shares of a work. Click events are named "&lt;page&gt;.&lt;button&gt;"; a share is logged as
 * a "share" event of the page with the channel ("wechat", "qq" or "moments"), the work and its
 * author.
 */
public abstract class ShareTracker {

    private static final String ENTRY = "center_show.entry";

    /** Entered from an advert banner. */
    public static void trackBanner() {
        trackEntry("banner");
    }

    /** Entered from an advert flip window. */
    public static void trackFlipWindow() {
        trackEntry("flip_window");
    }

    /** Entered from an advert float window. */
    public static void trackFloatWindow() {
        trackEntry("float_window");
    }

    /** Entered from the guide dialog of a lesson. */
    public static void trackQuavaNixGuide() {
        trackEntry("lesson_guide");
    }

    /** Entered from the guide dialog of the course page. */
    public static void onEntryClick() {
        trackEntry("course_guide");
    }

    public static void trackLike(String pageName) {
        trackClick(pageName, "like");
    }

    public static void trackLikeClick(String pageName) {
        trackLike(pageName);
    }

    public static void trackRecord(String pageName) {
        trackClick(pageName, "record");
    }

    public static void trackRecordOther(String pageName) {
        trackClick(pageName, "record_other");
    }

    /** Recording the same video as a shown work. */
    public static void trackRecordClick(String pageName, String workId, String videoName) {
        LogDataMap data = new LogDataMap();
        data.put("work_id", workId);
        data.put("video_name", videoName);
        LogCollector.event("click", pageName + ".record_same", data);
    }

    public static void trackRecordEntry(Context context) {
        trackClick(pageNameOf(context), "record_entry");
    }

    public static void trackVideoSelect(Context context) {
        trackClick(pageNameOf(context), "video_select");
    }

    public static void trackAllWorks(String pageName) {
        trackClick(pageName, "all_works");
    }

    public static void trackPrizeDirections(String pageName) {
        trackClick(pageName, "prize_directions");
    }

    public static void trackRanking(String pageName) {
        trackClick(pageName, "ranking");
    }

    public static void trackShareWechatSession(String pageName, String workId, String userId) {
        trackShare(pageName, "wechat", workId, userId);
    }

    public static void trackShareQq(String pageName, String workId, String userId) {
        trackShare(pageName, "qq", workId, userId);
    }

    public static void trackShareWechatMoment(String pageName, String workId, String userId) {
        trackShare(pageName, "moments", workId, userId);
    }

    public static void trackWechatSessionShare(String pageName, String workId, String userId) {
        trackShareWechatSession(pageName, workId, userId);
    }

    public static void trackQqShare(String pageName, String workId, String userId) {
        trackShareQq(pageName, workId, userId);
    }

    public static void trackWechatMomentShare(String pageName, String workId, String userId) {
        trackShareWechatMoment(pageName, workId, userId);
    }

    public static void shareToWechatSession(Context context, String workId, String userId) {
        trackShareWechatSession(pageNameOf(context), workId, userId);
    }

    public static void shareToQq(Context context, String workId, String userId) {
        trackShareQq(pageNameOf(context), workId, userId);
    }

    public static void shareToWechatMoment(Context context, String workId, String userId) {
        trackShareWechatMoment(pageNameOf(context), workId, userId);
    }

    private static void trackEntry(String source) {
        LogDataMap data = new LogDataMap();
        data.put("source", source);
        LogCollector.event("click", ENTRY, data);
    }

    private static void trackClick(String pageName, String button) {
        LogCollector.event("click", pageName + "." + button, null);
    }

    private static void trackShare(String pageName, String channel, String workId, String userId) {
        LogDataMap data = new LogDataMap();
        data.put("channel", channel);
        data.put("work_id", workId);
        data.put("user_id", userId);
        LogCollector.event("share", pageName, data);
    }

    /**
     * The page name of an app page, else the context's class name.
     */
    private static String pageNameOf(Context context) {
        if (context instanceof PullRefreshActivity) {
            return ((PullRefreshActivity) context).getPageName();
        }
        return context.getClass().getSimpleName();
    }
}
