// Stand-in for the unserved Zego live-room SDK: receives recorded audio frames.
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {
    void onAudioRecordCallback(byte[] data, int sampleRate, int numOfChannels, int bitDepth, int frameCount);
}
