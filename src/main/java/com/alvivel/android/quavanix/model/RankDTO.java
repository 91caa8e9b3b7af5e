package com.alvivel.android.quavanix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking: the ranked works, the top work and the current user's own work (null when none).
 */
public class RankDTO {

    private List<WorkUnit> rankList;
    private WorkUnit workUnit;
    private WorkUnit myWorkUnit;

    public List<WorkUnit> getRankList() {
        return rankList == null ? new ArrayList<WorkUnit>() : rankList;
    }

    public WorkUnit getWorkUnit() {
        return workUnit;
    }

    public WorkUnit getMyWorkUnit() {
        return myWorkUnit;
    }
}
