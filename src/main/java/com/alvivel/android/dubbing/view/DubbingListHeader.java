/*
 * Header for a video list showing a background image, a title and a count line. bindAlbum sets the
 * image and title. The count is set separately through setVideoCountText.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;

import com.alvivel.android.student.util.ImageLoader;

public class DubbingListHeader extends FrameLayout {

  TextView titleText;
  TextView videoCountText;
  ImageView background;

  public DubbingListHeader(Context context) {
    this(context, null);
  }

  public DubbingListHeader(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DubbingListHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.dubbing_list_header_layout, this);
    background = this.findViewById(R.id.title_bkg);
    titleText = this.findViewById(R.id.list_title);
    videoCountText = this.findViewById(R.id.video_number);
  }

  /**
   * isAlbum chooses the string: the videos format for albums, the works format otherwise. For
   * example, i = 12 is placed into whichever format is chosen.
   */
  public void setVideoCountText(int i, boolean isAlbum) {
    if(isAlbum) {
      videoCountText.setText(getContext().getString(R.string.x_videos, i));
    }else{
      videoCountText.setText(getContext().getString(R.string.x_works, i));
    }
  }

  public void bindAlbum(Album album) {
    ImageLoader.withView(this).load(album.getBackgroundImgUrl()).into(background);
    titleText.setText(album.getName());
  }
}
