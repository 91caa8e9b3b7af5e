// Stand-in for the unserved Zego media kit: what to record.
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordType {
    AUDIO,
    VIDEO,
    BOTH
}
