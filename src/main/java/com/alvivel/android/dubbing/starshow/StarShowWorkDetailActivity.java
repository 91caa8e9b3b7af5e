/*
 * Shows a finished star-show dubbing work with share and start-dubbing buttons, using the
 * star-show layout, player and share screens. onCreate moves the routed id and source fields into
 * the base workId, sourceType and sourceId before super.onCreate. Sharing fetches a share model
 * for the work and this sourceId and hands it to Alo7Share. Log events carry the source as
 * activity_id, and a result of 100 for request code 4 starts the player again with the stored
 * video download result.
 */
package com.alvivel.android.dubbing.starshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import share.ShareApi;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import common.ToastUtil;

import annotation.DubbingPage;

@Route(path = "/dubbing/starshow/work", extras = 100)
@DubbingPage
public class StarShowWorkDetailActivity extends DubbingWorkDetailActivity {

    public String entityId;

    protected String sourceType3;

    protected String sourceId3;


    @Override
    protected boolean isOperationMode() {
        return true;
    }

    @Override
    protected int getBottomLayoutId() {
        return R.layout.starshow_work_bottom_btn_container;
    }

    @Override
    protected Class getPlayerActivityClass() {
        return StarShowDubbingActivity.class;
    }

    @Override
    protected void logStartDubClick(String dubbingWorkId, String activityId) {
        LogDataMap customFields = new LogDataMap();
        customFields.put("activity_id", activityId);
        // Only activityId is recorded; the event name is the page name followed by
        // ".start_dub_click".
        LogCollector.event(getPageName() + ".start_dub_click", null, customFields);
    }

    @Override
    protected Class getShareActivityClass() {
        return StarShowWorkShareActivity.class;
    }


    @Override
    protected void shareWork() {
        // Shows a loading indicator while the share model is fetched; sourceId is the value copied
        // from sourceId3 in onCreate.
        ShareApi.getWorkShareModel(this, work.getId(), sourceId)
            .compose(LoadingTransformer.withLoading(this, true))
            .subscribe(new ActionSubscriber<ShareModel>(this) {
                @Override
                public void onFailure(ApiError error) {
                    // An error that carries a message is shown as the generic reload_again text,
                    // not the message itself; errors without a message go to the default handler.
                    if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                        ToastUtil.showMessage(getString(R.string.reload_again));
                    } else {
                        super.onFailure(error);
                    }
                }

                @Override
                public void onSuccess(ShareModel shareModel) {
                    share(shareModel);
                }

                private void share(ShareModel shareModel) {
                    Alo7Share.createBuilder(StarShowWorkDetailActivity.this).setShareModel(shareModel).share();
                }
            });
    }

    @Override
    protected void initBottomButtons() {
        super.initBottomButtons();
        // The labels are replaced after the base setup has run.
        shareButton.setText(R.string.share_dubbing_work);
        startButton.setText(R.string.start_dubbing);
    }
    
    @Override
    protected void logShareClick() {
        LogDataMap customFields = new LogDataMap();
        // Reports sourceId as the activity_id field of the share click event.
        customFields.put("activity_id", sourceId);
        LogCollector.event(getPageName() + ".share_dub_button_click", null, customFields);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == 100) {
                // StarShowDubbingActivity, the player class here, finishes with 100 when its
                // preview does; this starts the player again with the same download result.
                startPlayerActivity(videoDownloadResult);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // Must come before super.onCreate, so the base class sees the routed work id and source
        // values.
        workId = entityId;
        sourceType = sourceType3;
        sourceId = sourceId3;
        super.onCreate(savedInstanceState);
    }

}
