/*
 * Holds a timed cell with a start and end time and a row and column position. It exposes the end
 * time both as its index and through a getter, and reports the fixed track type code 4098.
 */
package app.track;

public class TrackInfo implements media.track.TrackInfo {

    private int startTime;
    private int endTime;
    private int rowIndex;
    private int columnIndex;

    public TrackInfo(int startTime, int endTime, int rowIndex, int columnIndex) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    /**
     * Returns the same value as getEndTime.
     */
    @Override
    public int getIndex() {
        return endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    @Override
    public int getTrackType() {
        return 4098;
    }
}
