/*
 * Shows a theatre-style introduction: a title, an extra line with a formatted reading count, and a
 * full-width image whose URL is read from the item's description. bindAlbum takes the album's
 * first resource plus the album name, and bindItem takes a single item with a one-argument string.
 * Both load the image with Glide into a SimpleTarget with the memory cache skipped. When the
 * bitmap arrives, contentImage's layout params are resized to screen width and proportional height
 * before the drawable is set. Both return this so calls can chain.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import util.NumberFormatUtil;
import screen.ScreenUtil;

public class AlbumTheatreIntroduceView extends FrameLayout {

    TextView titleView;

    TextView titleExtraView;


    ImageView contentImage;

    public AlbumTheatreIntroduceView(Context context) {
        this(context, null);
    }

    public AlbumTheatreIntroduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumTheatreIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_album_theatre_introduce, this);
        titleView = view.findViewById(R.id.introduction_title);
        titleExtraView = view.findViewById(R.id.introduction_title_extra);
        contentImage = view.findViewById(R.id.theatre_introduction_content);
    }

    /**
     * Expects a non-null album; with a null or empty resource list it returns before touching any
     * view, so text and image from an earlier bind stay.
     */
    public AlbumTheatreIntroduceView bindAlbum(MediaAlbum mediaAlbum) {
        List<MediaItem> resources = mediaAlbum.getResources();

        if (resources == null || resources.isEmpty()) {
            return this;
        }

        MediaItem item = resources.get(0);
        titleView.setText(item.getName());
        // The format string gets two arguments in this order: album name, then the formatted
        // reading count of the first resource.
        titleExtraView.setText(
            String.format(
                getContext().getString(R.string.theatre_video_introduction_title_extra),
                mediaAlbum.getName(),
                NumberFormatUtil.format(item.getReadingCount())
            )
        );

        // The description field is used as the image URL. With the memory cache skipped, each bind
        // loads again from the disk cache or the network.
        Glide
            .with(this)
            .as(BitmapDrawable.class)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .load(item.getDescription())
            .into(new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    // The existing params object is changed in place; no setLayoutParams call
                    // follows.
                    ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
                    layoutParams.width = ScreenUtil.getScreenWidth();
                    // Keeps the bitmap's aspect ratio at screen width: a 400x800 image on a
                    // 1080-pixel screen gives 1.0f*800/400*1080 = 2160. The 1.0f makes the
                    // division floating point, so a 300x400 image gives 1440 instead of truncating
                    // 300/400 to 0.
                    layoutParams.height =
                        (int)(1.0f * resource.getIntrinsicHeight() / resource.getIntrinsicWidth() * ScreenUtil.getScreenWidth());

                    contentImage.setImageDrawable(resource);
                }
            });
        return this;
    }

    public AlbumTheatreIntroduceView bindItem(MediaItem item) {
        titleView.setText(item.getName());
        // Unlike bindAlbum, the single-item string takes only the reading count, and getString
        // formats it directly.
        titleExtraView.setText(
            getContext().getString(
                R.string.theatre_video_introduction_title_extra_single,
                NumberFormatUtil.format(item.getReadingCount())
            )
        );
        // Same cache settings, resize and drawable update as in bindAlbum.
        Glide
            .with(this)
            .as(BitmapDrawable.class)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .load(item.getDescription())
            .into(new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
                    layoutParams.width = ScreenUtil.getScreenWidth();
                    layoutParams.height =
                        (int)(1.0f * resource.getIntrinsicHeight() / resource.getIntrinsicWidth() * ScreenUtil.getScreenWidth());

                    contentImage.setImageDrawable(resource);
                }
            });
        return this;
    }
}
