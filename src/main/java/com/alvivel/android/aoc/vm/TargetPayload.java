package com.alvivel.android.aoc.vm;

import java.util.List;

/** Base of the command payloads that address a list of participants. */
public class TargetPayload {
    private String targetType;
    private List<String> targetIds;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }
}
