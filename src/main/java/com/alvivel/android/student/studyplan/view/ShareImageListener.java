/*
 * Bridges a Glide image request to an RxJava emitter. A failed load sends the error, and a ready
 * image sends true and then completes. Both are skipped once the subscriber is gone, for example
 * after a timeout.
 */
package com.alvivel.android.student.studyplan.view;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.alvivel.android.aoc.utils.DisplayUtils;

import io.reactivex.ObservableEmitter;

class ShareImageListener implements RequestListener<Drawable> {
    final ObservableEmitter emitter;
    final int                      imageType;
    final BaseStudyPlanShareView              shareView;

    ShareImageListener(BaseStudyPlanShareView shareView, ObservableEmitter emitter, int imageType) {
        this.shareView = shareView;
        this.emitter = emitter;
        this.imageType = imageType;
    }

    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                          boolean isFirstResource) {
        if (!emitter.isDisposed()) {
            emitter.onError(e);
        }
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }

    @Override public boolean onResourceReady(Drawable resource, Object model,
                                        Target<Drawable> target, DataSource dataSource,
                                        boolean isFirstResource) {

        if (!emitter.isDisposed()) {
            // Only type 1 resizes the logo; other types, such as the avatar's 2, pass straight
            // through.
            if (imageType == 1) {
                ViewGroup.LayoutParams params = BaseStudyPlanShareView.getLogoView(shareView).getLayoutParams();
                // For a 200 by 100 image with the height at 207 px, the width becomes 200 × 207 /
                // 100 = 414 px.
                params.height = DisplayUtils.dp2px(69.0F);
                // keep the logo's aspect ratio at the fixed height
                params.width =
                        resource.getIntrinsicWidth() * params.height / resource.getIntrinsicHeight();
            }
            emitter.onNext(true);
            emitter.onComplete();
        }
        // Returning false lets Glide still set the drawable on the view.
        return false;
    }
}
