/*
 * Receives loading, progress-percent, ready and finished callbacks from an ASCLiveMediaPlayer, and
 * also supplies a source Observable through SourceProvider.
 */
package app.player.event;

import com.alvivel.android.asc.player.ASCLiveMediaPlayer;

public interface PlayerListener extends SourceProvider {

    void onLoadingChanged(boolean isLoading);

    void onProgress(ASCLiveMediaPlayer mediaPlayer, int percent);

    void onPlayerReady(ASCLiveMediaPlayer mediaPlayer);

    void onPlaybackFinished();
}
