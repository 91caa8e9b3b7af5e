/*
 * Share screen for a star-show work that, on create, fetches a share model for the work and the
 * "sourceId" activity while the share channels stay hidden. On success the model is cached and the
 * channel layout is shown on a white background. On failure the layout is hidden and a reload
 * control appears instead, which re-runs the fetch. A share request for a platform uses the cached
 * model and is dropped while none is loaded. The finish button ends the task through
 * finishAffinity instead of returning a result, and share events are logged with the activity id
 * taken from the intent.
 */
package com.alvivel.android.dubbing.starshow;

import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.DubbingWorkShareActivity;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import share.ShareApi;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

public class StarShowWorkShareActivity extends DubbingWorkShareActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected void logShareEvent(String eventType) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("activity_id", getIntent().getStringExtra("sourceId"));
        LogCollector.event(getPageName() + ".voice_share", eventType, logDataMap);
    }

    /**
     * Null until the first successful fetch; each later success replaces it.
     */
    private ShareModel shareModel;

    @Override
    protected void finishWithResult() {
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity.
        finishAffinity();
    }

    @Override
    protected void requestShareModel(int platform) {
        // A tap before the model has loaded does nothing, and nothing queues the request for
        // later.
        if (shareModel != null) {
            shareToChannel(platform, shareModel);
        }
    }

    private void onWechatClick(View v) {
        onSendPressed(v);
    }

    private void onMomentsClick(View v) {
        exit();
    }

    public void exit() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The reload control's handler re-runs loadShareModel through onSendPressed.
        binding.reloadShareChannel.setOnClickListener(this::onWechatClick);

        View finishBtn = binding.btnFinish;
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setOnClickListener(this::onMomentsClick);

        binding.shareImg.setImageResource(R.drawable.starshow_pic_sent);
        showPublishedToast = false;
        // shareLayout starts hidden and is shown only by a successful fetch.
        ViewUtils.hide(binding.shareLayout);
        loadShareModel();
    }

    void onSendPressed(View v) {
        // Ignores further taps on the same view for 1000 ms, so one tap does not start overlapping
        // fetches.
        ViewUtils.preventDoubleClick(v, 1000);

        loadShareModel();
    }

    private void loadShareModel() {
        // Relies on the inherited work being non-null; the first call happens only after
        // super.onCreate has run.
        String workId = work.getId();
        String activityId = getIntent().getStringExtra("sourceId");
        ShareApi.getShareModel(this, workId, activityId)
                .compose(LoadingTransformer.create(this, true))
                .subscribe(new ActionSubscriber<ShareModel>(this) {
                    @Override
                    public void onSuccess(ShareModel shareModel) {
                        setShareModel(StarShowWorkShareActivity.this, shareModel);
                        ViewUtils.hide(binding.reloadShareChannel);
                        ViewUtils.show(binding.shareLayout);
                        binding.shareContainer.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ViewUtils.hide(binding.shareLayout);
                        ViewUtils.show(binding.reloadShareChannel);
                        binding.shareContainer.setBackgroundColor(getResources().getColor(R.color.alo7_background));
                    }
                });
    }

    static void setShareModel(StarShowWorkShareActivity shareActivity, ShareModel shareModel) {
        shareActivity.shareModel = shareModel;
    }
}
