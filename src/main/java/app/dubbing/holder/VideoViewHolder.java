/*
 * Binds one video tile: formatted view count, title, a cover loaded with Glide, and a tag shown
 * only when the video has a work.
 */
package app.dubbing.holder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import util.NumberFormatUtil;

import app.dubbing.binding.VideoViewHolderBinding;

public class VideoViewHolder extends BindingViewHolder<VideoViewHolderBinding> {

    public VideoViewHolder(VideoViewHolderBinding binding) {
        super(binding);
    }

    public void bindVideo(Video video) {
        binding.readingCount.setText(NumberFormatUtil.formatCount(video.getReadingCount()));
        binding.title.setText(video.getTitle());
        // The cover is fitted, then rounded. The video id as signature keys the cache per video,
        // so equal cover URLs with different ids are cached apart. Error and placeholder use
        // different drawables.
        RequestOptions options = new RequestOptions().error(R.drawable.album_cover_holder)
                .placeholder(R.drawable.common_cover_placeholder)
                .signature(new ObjectKey(video.getId()))
                .transform(new FitCenter(), new RoundedCorners(itemView.getResources().getDimensionPixelSize(R.dimen.common_corner_radius)));

        // Glide replaces any earlier request on the same view, so a recycled tile doesn't later
        // receive the previous video's cover.
        Glide.with(itemView.getContext())
                .as(BitmapDrawable.class)
                .load(video.getCoverUrl())
                .apply(options)
                .into(binding.cover);
        // Visibility is set in both cases, so a recycled tile never keeps an old tag.
        binding.workTag.setVisibility(video.getHasWork() ? View.VISIBLE : View.GONE);
    }
}
