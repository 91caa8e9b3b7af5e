package event;

/**
 * Posted after a dubbing work was submitted, naming the source it was made for (for example an
 * "ACTIVITY" and its id).
 */
public class DubbingChangeEvent {

    private final String sourceId;
    private final String sourceType;

    public DubbingChangeEvent(String sourceId, String sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
