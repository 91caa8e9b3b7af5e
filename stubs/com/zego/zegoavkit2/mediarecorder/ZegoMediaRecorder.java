// Stand-in for the unserved Zego media kit: remembers which channel records to which file; writes nothing.
package com.zego.zegoavkit2.mediarecorder;

import java.util.EnumMap;
import java.util.Map;

public class ZegoMediaRecorder {

    private final Map<ZegoMediaRecordChannelIndex, String> recordings = new EnumMap<>(ZegoMediaRecordChannelIndex.class);

    public boolean startRecord(ZegoMediaRecordChannelIndex channel, ZegoMediaRecordType type, String storagePath,
                               boolean enableStatusCallback, int interval, ZegoMediaRecordFormat format) {
        if (channel == null || storagePath == null || storagePath.isEmpty()) {
            return false;
        }
        recordings.put(channel, storagePath);
        return true;
    }

    public void stopRecord(ZegoMediaRecordChannelIndex channel) {
        recordings.remove(channel);
    }
}
