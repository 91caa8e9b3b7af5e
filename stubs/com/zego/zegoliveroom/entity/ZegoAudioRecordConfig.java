// Stand-in for the unserved Zego live-room SDK: which audio is delivered to the record callback.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    public int mask;
    public int sampleRate = 44100;
    public int channels = 1;
}
