/*
 * Grid card that shows a video's cover, title and formatted read count, with a mask view over the
 * cover. bindVideo fills these from a Video, or hides the count and the mask when given null.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.utils.Utils;
import com.bumptech.glide.Glide;

import util.NumberFormatUtil;

import imagecache.CacheStrategy;

import imageload.ImageRequestOptions;

import transformation.RoundedCornersTransformation;

public class DubbingGridItem extends FrameLayout {
  ImageView cover;

  TextView nameText;
  TextView readCountText;
  View maskView;

  public DubbingGridItem(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public DubbingGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.dubbing_grid_item, this);
    cover = findViewById(R.id.grid_video_cover);
    nameText = findViewById(R.id.grid_video_name);
    readCountText = findViewById(R.id.read_count);
    maskView = findViewById(R.id.mask_view);
  }


  /**
   * On null only the count and the mask are hidden; the title and cover keep whatever was bound
   * before.
   */
  public void bindVideo(Video video) {
    if (video == null) {
      readCountText.setVisibility(GONE);
      maskView.setVisibility(GONE);
      return;
    } else {
      readCountText.setVisibility(VISIBLE);
      maskView.setVisibility(VISIBLE);
    }
    readCountText.setText(NumberFormatUtil.formatCount(video.getReadingCount()));
    nameText.setText(video.getTitle());
    // The cover is center-cropped with rounded corners. The radius is the common_corner_radius
    // dimension truncated to int pixels. Glide.with(this) ties the request to this view's
    // lifecycle.
    final ImageRequestOptions requestOptions = new ImageRequestOptions();
    requestOptions.centerCrop().transform(
        new RoundedCornersTransformation(
            (int)Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius)))
        .diskCacheStrategy(CacheStrategy.STANDARD);
    Glide.with(this).load(video.getCoverUrl()).apply(requestOptions).into(cover);
  }
}
