package com.alvivel.android.quavanix.activity;

import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.model.WorkUri;

import api.service.QuavaNixManager;
import app.page.ViewBindingActivity;
import common.LoadingTransformer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import subscriber.ActionSubscriber;

/**
 * Base of the pages that show one work's video: fetches the work's playable address and hands it
 * to showVideo, or calls showInvalidWork when the work can no longer be played.
 */
public abstract class BaseWorkActivity extends ViewBindingActivity<ViewBinding> {

    protected abstract void showVideo(WorkUri uri);

    protected abstract void showInvalidWork();

    /**
     * Asks the server for the work again and plays its current video.
     */
    protected void loadWorkVideo(WorkUnit workUnit) {
        if (workUnit == null || TextUtils.isEmpty(workUnit.getId())) {
            showInvalidWork();
            return;
        }
        QuavaNixManager.getInstance()
            .getQuavaNixEntry(workUnit.getId())
            .compose(LoadingTransformer.create(this, false))
            .subscribe(new ActionSubscriber<WorkUnit>(this, true) {
                @Override
                public void onFailure(ApiError apiError) {
                    showInvalidWork();
                }

                @Override
                public void onSuccess(WorkUnit loaded) {
                    if (loaded == null || TextUtils.isEmpty(loaded.getMediaUrl())) {
                        showInvalidWork();
                    } else {
                        showVideo(new WorkUri(loaded.getMediaUrl(), loaded.getSmallMediaUrl()));
                    }
                }
            });
    }

    /**
     * Opens the list of videos to record along with.
     */
    protected void startRecord() {
        getNavigator().to(QuavaNixVideoListActivity.class).start();
    }

    /**
     * Pull-down refresh; by default it only ends the refresh animation.
     */
    public void onRefresh(PtrFrameLayout frame) {
        finishRefreshDelayed();
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        onRefresh(frame);
    }

    protected boolean isLoadMoreEnabled() {
        return hasMoreData();
    }

    @Override
    protected boolean canLoadMore() {
        return isLoadMoreEnabled();
    }
}
