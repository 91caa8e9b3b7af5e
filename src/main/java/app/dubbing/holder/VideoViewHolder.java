package app.dubbing.holder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.bumptech.glide.Glide;

import util.NumberFormatUtil;

import q8.b0_2;

import app.dubbing.binding.VideoViewHolderBinding;

public class VideoViewHolder extends BindingViewHolder<VideoViewHolderBinding> {

    public VideoViewHolder(VideoViewHolderBinding binding) {
        super(binding);
    }

    /**
     * The video must not be null, because every field is read without a check.
     */
    public void bindVideo(Video video) {
        binding.readingCount.setText(NumberFormatUtil.formatCount(video.getReadingCount()));
        binding.title.setText(video.getTitle());
        // getDimensionPixelSize rounds to whole pixels, so a radius of 8.6 px becomes 9.
        y8.e_2 options = new y8.e_2().k(R.drawable.album_cover_holder)
                .X(R.drawable.common_cover_placeholder)
                .l()
                .f0(new b9.d_2(video.getId()))
                .k0(new b0_2(itemView.getResources().getDimensionPixelSize(R.dimen.common_corner_radius)));

        Glide.with(itemView.getContext())
                .as(BitmapDrawable.class)
                .load(video.getCoverUrl())
                .apply(options)
                .into(binding.cover);
        // Set on both branches so a recycled holder never keeps the tag from an earlier video.
        binding.workTag.setVisibility(video.getHasWork() ? View.VISIBLE : View.GONE);
    }
}
