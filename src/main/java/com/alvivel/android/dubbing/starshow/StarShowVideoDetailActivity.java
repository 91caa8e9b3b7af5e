/*
 * Shows a star-show video detail page and starts StarShowDubbingActivity from it. onCreate fills
 * the base entityId, sourceType and sourceId from the routed fields so they are already set when
 * super.onCreate runs, then hides the recommendation group. openDubbing passes the downloaded
 * video with request code 5, and when dubbing returns 100, dubbing is opened again.
 */
package com.alvivel.android.dubbing.starshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.activity.DubbingVideoDetailActivity;

import app.dubbing.binding.DubbingVideoDetailBinding;

import annotation.DubbingPage;

@Route(path = "/dubbing/starshow/item", extras = 100)
@DubbingPage
public class StarShowVideoDetailActivity extends DubbingVideoDetailActivity {

    public String entityId2;

    protected String sourceType2;

    protected String sourceId2;

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Class getDubbingClass() {
        return StarShowDubbingActivity.class;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from StarShowDubbingActivity, which forwards it from its preview screen.
        if (requestCode == 5) {
            if (resultCode == 100) {
                openDubbing();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        entityId = entityId2;
        sourceType = sourceType2;
        sourceId = sourceId2;

        super.onCreate(savedInstanceState);

        ((DubbingVideoDetailBinding) binding).videoDetailRecommendGroup.setVisibility(View.GONE);
    }

    @Override
    protected void openDubbing() {
        getPageLauncher()
            .setTargetClass(getDubbingClass())
            .putSerializable("key_video_download_result", videoResult)
            .withRequestCode(5)
            .start();

        // Logged right after the launch request has been made.
        logStartDubClick();
    }

}
