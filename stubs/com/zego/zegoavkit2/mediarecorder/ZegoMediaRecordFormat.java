// Stand-in for the unserved Zego media kit: the file format of a recording.
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordFormat {
    FLV,
    MP4,
    AAC
}
