package com.alvivel.android.dubbing.starshow;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;

import annotation.DubbingPage;

@Route(path = "/dubbing/starshow/album", extras = 100)
@DubbingPage
public class StarShowVideoAlbumActivity extends AlbumVideoListActivity {

    public String entityId;

    public String sourceType;

    @Override
    protected boolean isOperationMode() {
        return true;
    }

    @Override
    protected Class getDetailClass() {
        return StarShowVideoDetailActivity.class;
    }

    protected String sourceId;

    /**
     * The routed fields are copied into the base album fields before super.onCreate runs. The
     * copies come after the ARouter inject call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        albumId = entityId;
        albumSourceType = sourceType;
        albumSourceId = sourceId;
        super.onCreate(savedInstanceState);
    }
}
