/*
 * An AppCompat image view that rounds its corners through CornerHelper. The radius comes from the
 * civ_radius attribute, or from common_corner_radius when the attribute is absent, and can be
 * changed later with setRoundCorner.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvivel.android.library.R;

import corner.CornerHelper;

public class CornerImageView extends AppCompatImageView {

  public CornerImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setRoundCorner(int dp) {
    CornerHelper.setRoundCorner(this, dp);
  }

  public CornerImageView(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // When built with null attrs, no corner setup happens at all, not even the default radius.
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
      // getDimensionPixelOffset returns pixels, and that value is what setRoundCorner receives.
      int dp =
          typedArray.getDimensionPixelOffset(
              R.styleable.CornerImageView_civ_radius,
              getResources().getDimensionPixelOffset(R.dimen.common_corner_radius));
      setRoundCorner(dp);
      typedArray.recycle();
    }
  }
}
