/*
 * Holds a text cue with its text, start and end times and an index, all set only in the
 * constructor. It reports the fixed track type code 4097.
 */
package app.track;

public class TextTrackInfo implements media.track.TrackInfo{

    /**
     * Built from the runtime class, so a subclass gets its own simple name here.
     */
    protected final String tag = this.getClass().getSimpleName();

    private int startTime;
    private int endTime;
    private int trackIndex;
    private String text;

    public TextTrackInfo(String text, int startTime, int endTime, int index) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.trackIndex = index;
        this.text = text;
    }
    @Override
    public int getIndex() {
        return endTime;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getTrackType() {
        return 4097;
    }
}
