package com.alvivel.android.aoc.vm;

/** The "aocDataCollection" command: a tracking marker with its type and id. */
public class AocDataCollectionPayload {
    private String biType;
    private String biId;

    public String getBiType() {
        return biType;
    }

    public void setBiType(String biType) {
        this.biType = biType;
    }

    public String getBiId() {
        return biId;
    }

    public void setBiId(String biId) {
        this.biId = biId;
    }
}
