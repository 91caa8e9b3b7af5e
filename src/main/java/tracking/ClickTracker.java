/*
 * Logs clicks on the boards of the find page as "click" events named "find." plus the board kind.
 * Each event carries a LogDataMap built with create and chained appends.
 */
package tracking;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

/**
 * Logs clicks on the boards of the find page.
 */
public abstract class ClickTracker {

    private static final String PAGE = "find";

    /**
     * The board id and the position are logged exactly as given, with no offset applied to the
     * position.
     */
    public static void trackCategoryClick(String boardId, int position) {
        LogCollector.event("click", PAGE + ".category",
                LogDataMap.create("board_id", boardId).append("position", position));
    }

    public static void trackWideImageClick(String type, int position) {
        LogCollector.event("click", PAGE + ".wide_image",
                LogDataMap.create("type", type).append("position", position));
    }

    public static void trackDubbingSmallClick(String boardId, int position, String resourceId,
                                              String resourceType, String albumName) {
        // The board id, position, content id and album name are appended whether or not they are
        // null.
        LogDataMap dataMap = LogDataMap.create("board_id", boardId)
                .append("position", position)
                .append("content_id", resourceId)
                .append("album_name", albumName);
        // The content type is added only when it is non-null, so a null type leaves the
        // "content_type" key out of the event.
        if (resourceType != null) {
            dataMap.append("content_type", resourceType);
        }
        LogCollector.event("click", PAGE + ".dubbing", dataMap);
    }
}
