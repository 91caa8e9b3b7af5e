package com.alvivel.android.aoc.vm;

/** The "hostChanged" command: the uuid of the new host teacher. */
public class HostChangedPayload {
    private String newHostId = "";

    public String getNewHostId() {
        return newHostId == null ? "" : newHostId;
    }

    public void setNewHostId(String newHostId) {
        this.newHostId = newHostId;
    }
}
