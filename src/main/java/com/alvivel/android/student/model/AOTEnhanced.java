package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * How an enhanced lesson is split into two halves with a rest between them.
 */
public class AOTEnhanced extends BaseJsonModel {

    private static final long serialVersionUID = 7387425315453599733L;

    private String splitStartTime;
    private String splitEndTime;
    private String firstHalfEndTime;
    private String secondHalfBeginTime;
    private int restTimeSeconds;
}
