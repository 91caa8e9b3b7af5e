/*
 * Exposes a media track's index and track type as ints.
 */
package media.track;

public interface TrackInfo {

    public int getIndex();

    public int getTrackType();
}
