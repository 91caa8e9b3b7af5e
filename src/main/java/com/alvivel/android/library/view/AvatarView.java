/*
 * A circular avatar image with a Lottie decoration layer, both inflated from view_alo7_avatar. XML
 * attributes can set the avatar, a default decoration, the avatar's size as a percent of this
 * layout, and whether an undecorated avatar fills the whole layout. The decoration's animation is
 * cancelled when the view leaves the window.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends ConstraintLayout {

  private CircleImageView avatarView;
  private LottieAnimationView decorationView;

  public AvatarView(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AvatarView(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // initViews must run first, because every setter used by initAttributes returns silently while
    // its child view is still null.
    initViews(context);
    initAttributes(context, attrs, defStyleAttr);

  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    // Passing 0 as the default style resource means only the XML attributes and defStyleAttr
    // supply values.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarView,defStyleAttr,0);
    if (ta != null) {
      if (ta.hasValue(R.styleable.AvatarView_android_src)) {
        Drawable avatar = ta.getDrawable(R.styleable.AvatarView_android_src);
        if (avatar != null) {
          setAvatar(avatar);
        }
      }

      if (ta.hasValue(R.styleable.AvatarView_avatarDefaultDecoration)) {
        Drawable decoration = ta.getDrawable(R.styleable.AvatarView_avatarDefaultDecoration);
        if (decoration != null) {
          setAvatarDecoration(decoration);
        }
      }

      if (ta.hasValue(R.styleable.AvatarView_avatarRatio)) {
        // Any value read here still goes through setRatio's range check.
        setRatio(ta.getFloat(R.styleable.AvatarView_avatarRatio,0.5555556F));
      }

      if (ta.hasValue(R.styleable.AvatarView_avatarNonDecorationAutoFit)) {
        setNonDecorationAutoFit(ta.getBoolean(R.styleable.AvatarView_avatarNonDecorationAutoFit,false));
      }
      ta.recycle();
    }
  }

  private void initViews(Context context) {
    View parent = inflate(context, R.layout.view_alo7_avatar, this);
    avatarView = parent.findViewById(R.id.avatar);
    decorationView = parent.findViewById(R.id.avatar_decoration);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops a running decoration animation before the view is detached.
    if (decorationView != null) {
      decorationView.cancelAnimation();
    }
    super.onDetachedFromWindow();
  }

  public void setAvatar(Drawable avatar) {
    if (avatarView == null) {
      return;
    }

    avatarView.setImageDrawable(avatar);
  }

  public void setAvatarDecoration(Drawable decoration) {
    if (decorationView == null) {
      return;
    }

    decorationView.setImageDrawable(decoration);
  }

  /**
   * Only true has an effect: it sets both percent sizes to 1.0 so the avatar fills its constraint
   * area. false does not restore an earlier ratio. The cast requires the avatar's params to be
   * ConstraintLayout.LayoutParams.
   */
  public void setNonDecorationAutoFit(boolean nonDecorationAutoFit) {
    if (nonDecorationAutoFit && avatarView != null) {
      LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
      lp.matchConstraintPercentHeight = 1.0F;
      lp.matchConstraintPercentWidth = 1.0F;
      avatarView.setLayoutParams(lp);
    }
  }

  public void setRatio(float ratio) {
    // Ratios outside (0, 1] fall back to 0.5555556. For example, 1.5 or 0 becomes 0.5555556, while
    // 1.0 and 0.3 are kept.
    if (ratio <= 0 || ratio > 1) {
      ratio = 0.5555556F;
    }

    if (avatarView == null) {
      return;
    }

    LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
    // The same ratio is used for both height and width percent, so the avatar keeps equal
    // proportions relative to its constraints.
    lp.matchConstraintPercentHeight = ratio;
    lp.matchConstraintPercentWidth = ratio;
    avatarView.setLayoutParams(lp);
  }
}
