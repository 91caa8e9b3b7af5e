/*
 * Binds the current media item to the audio player screen: its name, subtitle, rounded cover image
 * and lyric view. Each call registers a new lyric callback with MusicController for the item's
 * lyric, and that callback updates the lyric view when loading fails, delivers text or finishes.
 * createContentView returns null, so this screen supplies no content view of its own.
 */
package com.alvivel.android.student.audio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.student.App;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lyric.MusicCallback;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

public class MoListenFragment extends AbsAudioFragment {
    public static MoListenFragment newInstance() {
        return new MoListenFragment();
    }


    private RequestOptions coverOptions;

    @Override
    public void onMediaItemChanged(MediaItem mediaItem) {
        getVoiceNameView().setText(mediaItem.getName());
        // A null or empty subtitle is shown as empty text.
        getVoiceSubtitleView().setText(TextUtils.isEmpty(mediaItem.getSubtitle()) ? "" : mediaItem.getSubtitle());
        // The options are built on the first change and reused after that. They centre-crop the
        // image, round it by the common corner radius, use the same default drawable as
        // placeholder and error image, and bypass the memory cache.
        if (coverOptions == null) {
            coverOptions = new RequestOptions()
                    .error(R.drawable.img_storydefault)
                    .placeholder(R.drawable.img_storydefault)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .transform(
                            new MultiTransformation(
                                    new CenterCrop(),
                                    new RoundedCorners(
                                            getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius))));
        }

        Glide.with(this)
                .load(mediaItem.getCover())
                .apply(coverOptions)
                .into(getCoverImage());

        MusicController.setCallback(mediaItem.getLyric(), new MusicCallback() {
            @Override
            public void onError(int error) {
                // The callback may run when no lyric view is present, so each handler checks for
                // the view first.
                if (getLrcView() == null) {
                    return;
                }
                // Error 1 shows the no-network tip and error 0 the no-lyric label; any other code
                // leaves the label unchanged.
                if (error == 1) {
                    getLrcView().setLabel(App.getAppContext().getString(com.alvivel.android.library.R.string.no_network_tip));
                } else if (error == 0) {
                    getLrcView().setLabel(App.getAppContext().getString(R.string.no_lrc));
                }
            }

            @Override
            public void onLoaded(String lrc) {
                if (getLrcView() != null) {
                    getLrcView().loadLrc(lrc);
                }
            }

            @Override
            public void onFinished() {
                if (getLrcView() != null) {
                    getLrcView().onLoadFinished();
                }
            }
        });
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return null;
    }
}
