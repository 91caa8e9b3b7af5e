package com.alvivel.android.aoc.vm;

/** The "coursewareShareType" command: 1 screen share, 2 multi-client sync. */
public class CourseWareShareType {
    private Integer shareType;

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }
}
