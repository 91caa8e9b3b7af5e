package com.alvivel.android.quavanix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What publishing a work returns: the new work and other videos to record next.
 */
public class WorkPublishResult implements Serializable {

    private WorkUnit workUnit;
    private ArrayList<QuavaNixVideoUnit> otherVideos;

    public WorkUnit getWorkUnit() {
        return workUnit;
    }

    public List<QuavaNixVideoUnit> getOtherVideos() {
        return otherVideos == null ? new ArrayList<QuavaNixVideoUnit>() : otherVideos;
    }
}
