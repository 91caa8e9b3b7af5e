/*
 * Holds a parsed JSON ranking: the ranked works in rank, one work kept apart as self, and the id
 * that getId returns.
 */
package com.alvivel.android.dubbing.sign.model;

import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

public class DubbingSignRanking extends BaseJsonModel {

    private String id;
    
    private Work self;

    private List<Work> rank;

    public List<Work> getRank() {
        return rank;
    }

    public Work getSelf() {
        return self;
    }

    @Override
    public String getId() {
        return id;
    }
    
}
