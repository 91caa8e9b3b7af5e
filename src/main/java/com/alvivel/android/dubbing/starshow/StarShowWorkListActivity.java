/*
 * Work list screen registered at the router path "/dubbing/starshow/mine". It reuses the generic
 * dubbing work list but opens the star-show detail and share screens, and it passes the routed
 * source values on to the base class.
 */
package com.alvivel.android.dubbing.starshow;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;

import router.Router;

@Route(path = "/dubbing/starshow/mine")
public class StarShowWorkListActivity extends DubbingWorkListActivity {

    protected String sourceType4;
    protected String sourceId4;


    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Class getDetailActivityClass() {
        return StarShowWorkDetailActivity.class;
    }

    @Override
    protected Class getShareActivityClass() {
        return StarShowWorkShareActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run first so that sourceType4 and sourceId4 hold the intent extras. They
        // are copied into the inherited fields, so the values are already set when super.onCreate
        // runs.
        Router.getInstance().inject(this);
        sourceType = sourceType4;
        sourceId = sourceId4;
        super.onCreate(savedInstanceState);
    }
}
