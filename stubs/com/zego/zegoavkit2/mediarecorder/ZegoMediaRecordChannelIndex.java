// Stand-in for the unserved Zego media kit: which channel to record.
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordChannelIndex {
    MAIN,
    AUX
}
