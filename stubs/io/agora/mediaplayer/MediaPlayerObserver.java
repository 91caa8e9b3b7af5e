// Stand-in for the unserved Agora media player library: the observer a player reports to.
package io.agora.mediaplayer;

public abstract class MediaPlayerObserver {

    public abstract void onPlayerStateChanged(Constants.MediaPlayerState state, Constants.MediaPlayerError reason);

    public abstract void onPlayerEvent(Constants.MediaPlayerEvent eventCode);

    public abstract void onPositionChanged(long positionMs);

    public abstract void onPlayBufferUpdated(long playCachedBuffer);

    public abstract void onMetaData(Constants.MediaPlayerMetadataType type, byte[] data);

    public abstract void onPreloadEvent(String src, Constants.MediaPlayerPreloadEvent event);
}
