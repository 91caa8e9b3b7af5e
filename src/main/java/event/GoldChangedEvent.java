package event;

/**
 * Posted when finishing a study plan task earned gold, so the task list can show the reward.
 */
public class GoldChangedEvent {

    /**
     * Which kind of task earned it: 1 audio or dubbing, 2 library book, 3 video.
     */
    private final int type;
    private final int gold;

    public GoldChangedEvent(int type, int gold) {
        this.type = type;
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }
}
