/*
 * A grid card for one audio work, built by inflating audio_grid_item into this FrameLayout. It
 * shows a rounded cover, title, read count, like count with icon, author name and avatar, and a
 * sale icon. Each setter updates one child view, and none depends on another having run first.
 * Taps on the like view go through onLikeClick, which forwards them to the public clickListener
 * field.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.alvivel.android.student.util.ImageLoader;

import util.NumberFormatUtil;

import transform.RoundCornerTransform;

public class AudioGridItem extends FrameLayout {

  private final ImageView coverView;
  private final TextView titleView;
  private final TextView readCountView;
  private final View maskView;
  private final RelativeLayout infoLayout;
  private final TextView likeView;
  private final ImageView vipView;
  private final View overlayView;
  private final TextView authorView;
  private final CircleImageView avatarView;

  public AudioGridItem(Context context) {
    this(context, null);
  }

  public AudioGridItem(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioGridItem(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View.inflate(context, R.layout.audio_grid_item, this);
    coverView = findViewById(R.id.iv_audio_item_cover);
    titleView = findViewById(R.id.tv_audio_item_name);
    readCountView = findViewById(R.id.tv_audio_item_read_count);
    maskView = findViewById(R.id.mask_view);
    infoLayout = findViewById(R.id.ll_works_info);
    likeView = findViewById(R.id.tv_audio_grid_like);
    vipView = findViewById(R.id.iv_for_sale);
    overlayView = findViewById(R.id.view_mask);
    authorView = findViewById(R.id.tv_audio_grid_name);
    avatarView = findViewById(R.id.civ_audio_grid_avatar);

    // A method reference routes like taps through onLikeClick, so the listener can be swapped at
    // any time without rebinding the view.
    likeView.setOnClickListener(this::onLikeClick);
  }

  /**
   * The drawable and colour arguments are resource ids, not resolved values. When checked, the
   * caller's icon and text colour are used. When unchecked, only the icon comes from the caller,
   * and the text colour is fixed to gray_65.
   */
  public void setLikeState(boolean isChecked, int activeDrawable, int unActiveDrawable, int textActiveColor) {
    if (isChecked) {
      setLikeIcon(activeDrawable);
      likeView.setTextColor(getContext().getResources().getColor(textActiveColor));
    } else {
      setLikeIcon(unActiveDrawable);
      likeView.setTextColor(getContext().getResources().getColor(R.color.gray_65));
    }
  }

  /**
   * setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to its
   * minimum size first; otherwise it could draw at zero size. The icon is placed at the right of
   * the text.
   */
  private void setLikeIcon(int activeDrawable) {
    Drawable drawable = getContext().getResources().getDrawable(activeDrawable);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    likeView.setCompoundDrawables(null, null, drawable, null);
  }

  public void setReadCountVisibility(boolean visibility) {
    readCountView.setVisibility(visibility ? View.VISIBLE: View.GONE);
  }

  public void setInfoVisibility(boolean visibility) {
    infoLayout.setVisibility(visibility ? View.VISIBLE: View.GONE);
  }

  public void setAuthorName(String author) {
    authorView.setText(author);
  }

  /**
   * The corner radius is read from common_corner_radius in pixels and passed to
   * RoundCornerTransform. The translucent black placeholder shows while the image loads.
   */
  public void setCover(String cover) {
    int radius = getContext().getResources().getDimensionPixelOffset(R.dimen.common_corner_radius);
    ImageLoader.with(getContext())
        .load(cover)
        .placeholder(R.drawable.bg_black_alpha_10)
        .transform(new RoundCornerTransform(radius))
        .into(coverView);
  }

  public void setLikeCount(int likeCount) {
    likeView.setText(String.valueOf(likeCount));
  }

  /**
   * The gender string goes to ImageLoader's placeholder call.
   */
  public void loadAvatar(String avatar, String gender) {
    ImageLoader.with(getContext()).load(avatar).placeholder(gender).into(avatarView);
  }

  /**
   * Replaces any earlier like listener; null stops forwarding.
   */
  public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
    this.clickListener = onLikeClickListener;
  }

  public void setReadCount(long readCount) {
    readCountView.setText(NumberFormatUtil.formatCount(readCount));
  }

  /**
   * color is a colour resource id, resolved here against the context's resources.
   */
  public void setTextColor(int color) {
    titleView.setTextColor(getContext().getResources().getColor(color));
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Public, so it can also be assigned directly instead of through setOnLikeClickListener.
   */
  public OnLikeClickListener clickListener;

  public interface OnLikeClickListener {
    void onLikeClick(View view);
  }

  /**
   * Forwards only when a listener is set and the view is the like view. A call from any other
   * view, or with a null listener, does nothing.
   */
  public void onLikeClick(View view) {
    if (clickListener != null) {
      int id = view.getId();
      if (id == R.id.tv_audio_grid_like) {
        clickListener.onLikeClick(view);
      }
    }
  }

  /**
   * iconSale is a drawable resource id.
   */
  public void setVipIcon(int iconSale) {
    vipView.setImageResource(iconSale);
  }
}
