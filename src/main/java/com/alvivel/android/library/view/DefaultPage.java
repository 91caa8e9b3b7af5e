/*
 * A centered vertical placeholder page for empty and error states, inflating a text, an image and
 * a button from layout_default_page. The show methods swap only the text and image. The button's
 * visibility changes only through hideButton and setButtonText, so callers combine those with the
 * show methods.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.library.R;

public class DefaultPage extends LinearLayout {

  private TextView textView;
  private ImageView imageView;
  private Button button;

  public DefaultPage(Context context) {
    this(context, null);
  }

  public DefaultPage(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DefaultPage(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Orientation and gravity are set in code because the inflated children attach directly to
    // this LinearLayout, which arranges them.
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);

    // attachToRoot true makes the layout's views children of this view, so the findViewById calls
    // below can find them.
    LayoutInflater.from(context).inflate(R.layout.layout_default_page, this, true);
    textView = findViewById(R.id.tv_default);
    imageView = findViewById(R.id.iv_default);
    button = findViewById(R.id.btn_default);
  }

  public void hideButton() {
    button.setVisibility(View.GONE);
  }

  /**
   * Leaves the button's visibility unchanged.
   */
  public void showNetworkError() {
    textView.setText(getResources().getString(R.string.network_error_tip));
    imageView.setImageResource(R.drawable.img_network_error);
  }

  /**
   * For a load that failed: the load-failed text and the error image. Like showNetworkError, the
   * button keeps its current visibility.
   */
  public void showError() {
    textView.setText(getResources().getString(R.string.content_load_failed));
    imageView.setImageResource(R.drawable.img_network_error);
  }

  /**
   * Also makes the button visible, which undoes an earlier hideButton.
   */
  public void setButtonText(String text) {
    button.setVisibility(View.VISIBLE);
    button.setText(text);
  }

  public void setDrawable(Drawable drawable) {
    imageView.setImageDrawable(drawable);
  }

  public void setImageResource(int id) {
    imageView.setImageResource(id);
  }

  public void setOnButtonClickListener(OnClickListener clickListener) {
    button.setOnClickListener(clickListener);
  }

  public void setText(String text) {
    textView.setText(text);
  }
}
