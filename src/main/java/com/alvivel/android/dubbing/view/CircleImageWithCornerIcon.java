/*
 * Circular image with an optional corner icon and a caption below it. The constructor applies the
 * bkg_img, bottom_text and hide_corner_icon XML attributes. bindData later replaces the image with
 * one loaded from a URL and sets the caption. Selection is tracked in a private flag that the
 * view's own selected state doesn't see.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.alvivel.android.student.util.ImageLoader;

import ui.ViewUtils;

public class CircleImageWithCornerIcon extends FrameLayout {

  CircleImageView image;
  ImageView cornerIcon;
  TextView bottomText;


  private boolean selectedState = false;

  public CircleImageWithCornerIcon(Context context) {
    this(context, null);
  }

  public CircleImageWithCornerIcon(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageWithCornerIcon(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.image_view_with_corner_icon, this, true);

    image = this.findViewById(R.id.imageView);
    cornerIcon = this.findViewById(R.id.ivToggle);
    bottomText = this.findViewById(R.id.bottom_text);

    // When created from code, attrs is null and every read falls back to its default. A missing
    // bkg_img gives resource 0, and a missing hide_corner_icon leaves the icon shown. The array is
    // recycled after the last read.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageWithCornerIcon);
    int resourceId = ta.getResourceId(R.styleable.CircleImageWithCornerIcon_bkg_img,0);
    setImage(resourceId);
    setBottomText(ta.getString(R.styleable.CircleImageWithCornerIcon_bottom_text));
    setCornerIconHidden(ta.getBoolean(R.styleable.CircleImageWithCornerIcon_hide_corner_icon,false));
    ta.recycle();
  }

  public void bindData(String picUrl, String name) {
    ImageLoader.withContext(getContext()).load(picUrl).into(image);
    bottomText.setText(name);
  }

  /**
   * Restores a white border and the unknown-portrait drawable. ColumnGroupLayout calls this before
   * bindData, so the placeholder shows until the URL loads.
   */
  public void resetImage() {
    image.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
    setImage(R.drawable.portrait_unknown);
  }

  public void setCornerIconHidden(boolean isHidden){
    if(isHidden){
      ViewUtils.hide(cornerIcon);
    }else{
      ViewUtils.show(cornerIcon);
    }
  }

  public CircleImageView getImage() {
    return image;
  }

  /**
   * Returns only the private flag written by setSelected, not the framework's selected state.
   */
  @Override
  public boolean isSelected() {
    return selectedState;
  }


  public void setBottomText(String text){
    bottomText.setText(text);
  }

  public void setImage(int resourceId){
    image.setImageResource(resourceId);
  }
  /**
   * Only stores the flag. The View implementation is not called, so the drawable state and
   * children's selected state stay unchanged.
   */
  @Override
  public void setSelected(boolean selected) {
    this.selectedState = selected;
  }
}
