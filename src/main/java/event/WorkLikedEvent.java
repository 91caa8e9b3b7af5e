package event;

import com.alvivel.android.dubbing.model.Work;

/**
 * Posted after a dubbing work was liked or changed, so lists showing it can update their copy.
 */
public class WorkLikedEvent {

    private final Work work;

    public WorkLikedEvent(Work work) {
        this.work = work;
    }

    public Work getWork() {
        return work;
    }
}
