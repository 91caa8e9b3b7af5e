/*
 * Alo7VideoPlayer whose constructor rounds its corners with the center_show_video_corner
 * dimension; setRoundCorner can apply another dimension resource later.
 */
package com.alvivel.android.quavanix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alvivel.android.quavanix.R;

import corner.CornerHelper;

public class QuavaNixVideoView extends Alo7VideoPlayer {
  public QuavaNixVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuavaNixVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setRoundCorner(R.dimen.center_show_video_corner);
  }

  public void setRoundCorner(int roundCornerId) {
    float cornerRadius = getContext().getResources().getDimension(roundCornerId);
    // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
    CornerHelper.setRoundCorner(this, (int) cornerRadius);
  }
}
