/*
 * Shows one tab entry with an icon and a caption, stacked vertically and centred horizontally. The
 * constructor inflates the item layout into this view and binds both children; after that,
 * setImage and setText fill them.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import ui.ViewUtils;

public class FindTabItemView extends LinearLayout {
  private ImageView icon;
  private TextView title;
  private View root;

  public FindTabItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    // When attaching to a root, View.inflate returns that root, so root is this view and the
    // lookups in bindViews search its children.
    root = View.inflate(context, R.layout.find_fragment_tab_item_view, this);
    ViewUtils.apply(this);
    bindViews();
  }

  public FindTabItemView(Context context) {
    this(context, null);
  }

  private void bindViews() {
    icon = root.findViewById(R.id.item_image);
    title = root.findViewById(R.id.item_text);
  }

  public void setImage(String url) {
    // The URL is loaded through Glide with a request tied to this view; the int overload instead
    // takes a drawable resource id.
    Glide.with(this).load(url).into(icon);
  }

  public void setImage(int drawable) {
    icon.setImageDrawable(getResources().getDrawable(drawable));
  }

  public void setText(String string) {
    title.setText(string);
  }
}
