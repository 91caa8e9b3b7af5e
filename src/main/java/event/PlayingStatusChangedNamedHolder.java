package event;

/**
 * EventBus event posted when the album being played changes, so album lists can refresh their
 * playing marks.
 */
public class PlayingStatusChangedNamedHolder {

    private final String albumId;

    public PlayingStatusChangedNamedHolder(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
