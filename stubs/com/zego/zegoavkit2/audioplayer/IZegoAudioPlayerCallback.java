// Stand-in for the unserved Zego media kit: events of the effect player.
package com.zego.zegoavkit2.audioplayer;

public interface IZegoAudioPlayerCallback {
    void onPlayEffect(int soundId, int errorCode);

    void onPlayEnd(int soundId);

    void onPreloadEffect(int soundId, int errorCode);

    void onPreloadComplete(int soundId);
}
