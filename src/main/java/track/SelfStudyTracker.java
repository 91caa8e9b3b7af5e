package track;

import com.alvivel.logcollector.LogCollector;

/**
 * Logs the entry into self study from the find page.
 */
public abstract class SelfStudyTracker {

    public static void track() {
        LogCollector.event("click", "find.self_study", null);
    }
}
