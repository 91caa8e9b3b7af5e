/*
 * A full-width header that inflates album_header and wires its drop-down button, description text
 * and background image. Taps on the top area or the description go to one OnSubViewClickListener.
 * The drop-down's list data and selection callback pass straight through to the embedded
 * DropDownButton. The cover image is loaded with Glide, or a fallback resource is shown.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.library.R;
import com.alvivel.android.library.model.DropBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AlbumHeader extends ConstraintLayout implements View.OnClickListener {

  DropDownButton dropDownButton;
  TextView describeView;
  ImageView backgroundView;

  private OnSubViewClickListener subViewClickListener;

  public AlbumHeader(Context context) {
    this(context, null);
  }

  public AlbumHeader(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflating with this as root attaches the layout's children to this view, which is why the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.album_header, this);
    dropDownButton = findViewById(R.id.btn_album_menu);
    describeView = findViewById(R.id.tv_album_describe);
    backgroundView = findViewById(R.id.iv_album_bg);
    // Both click targets share this view's onClick, which maps either one to the same callback.
    findViewById(R.id.album_header_top_layout).setOnClickListener(this);
    findViewById(R.id.tv_album_describe).setOnClickListener(this);

    // Forces match-parent width and wrap-content height at construction time.
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }


  public AlbumHeader(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * A non-empty URL is always loaded through Glide. Center-crop and automatic disk caching are
   * applied only when defaultBackgroundResource is nonzero, and that resource is not used as a
   * Glide placeholder. With a null or empty cover, a nonzero resource is shown directly;
   * loadCover(null, 0) leaves the image as it was.
   */
  public void loadCover(String cover, int defaultBackgroundResource) {
    if (cover != null && cover.length() > 0) {
      BaseRequestOptions defaultOptions = null;
      if (defaultBackgroundResource != 0) {
        defaultOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
      }
      RequestBuilder<Drawable> builder = Glide.with(getContext()).load(cover);
      if (defaultOptions != null) {
        // centerCrop changes the options object before it is applied, so both settings reach the
        // request.
        defaultOptions.centerCrop();
        builder.apply(defaultOptions);
      }
      builder.into(backgroundView);
    } else if (defaultBackgroundResource != 0) {
      backgroundView.setImageResource(defaultBackgroundResource);
    }

  }

  /**
   * false uses GONE rather than INVISIBLE, so the button gives up its layout space.
   */
  public void setDropDownVisibility(boolean visibility){
    dropDownButton.setVisibility(visibility ? View.VISIBLE: View.GONE);
  }

  /**
   * 获取可选列表
   */
  public List<DropBean> getDropItemData() {
    return dropDownButton.getData();
  }

  @Override
  public void onClick(View v) {
    // With no listener set, taps on both views are ignored.
    if (subViewClickListener != null) {
      int id = v.getId();
      if (id == R.id.album_header_top_layout || id == R.id.tv_album_describe) {
        subViewClickListener.onSubViewClick();
      }
    }
  }

  /**
   * Takes a raw View visibility constant, unlike setDropDownVisibility's boolean.
   */
  public void setDescriptionButtonVisibility(int visibility) {
    describeView.setVisibility(visibility);
  }

  /**
   * 设置可选列表以及默认选中项
   */
  public void setDropItemData(List<DropBean> data) {
    dropDownButton.setData(data);
  }

  /**
   * 监听选中事件
   */
  public void setOnDropItemSelectListener(
      DropDownButton.OnDropItemSelectListener onDropItemSelectListener) {
    dropDownButton.setOnDropItemSelectListener(onDropItemSelectListener);
  }

  public void setOnSubViewClickListener(OnSubViewClickListener onSubViewClickListener) {
    this.subViewClickListener = onSubViewClickListener;
  }

  public interface OnSubViewClickListener {
    void onSubViewClick();
  }
}
