package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * One segment of a lesson's schedule.
 */
public class AOTLessonTime extends BaseJsonModel {

    private static final long serialVersionUID = 4410007622287386380L;

    private String startTime;
    private String endTime;
    /**
     * Length shown for the segment, in seconds.
     */
    private long displayDurationSeconds;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getDisplayDurationSeconds() {
        return displayDurationSeconds;
    }
}
