/*
 * Shows a list row with left text, optional right text, a right-hand icon and a divider. The
 * constructors inflate the layout and then apply the styled attributes: texts, a shared text color
 * with a gray default, and an icon with an arrow default. The setters update single views after
 * that.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anyang.android.student.R;

public class TextItemView extends RelativeLayout {
  TextView textView;
  ImageView rightIconView;
  TextView rightTextView;
  View dividerView;

  public TextItemView(Context context) {
    // Passes null attributes, so loadAttributes uses its defaults: the gray color and the arrow
    // icon. The texts read as null.
    this(context, null);
  }

  public TextItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.item_text_view, this);
    textView = findViewById(R.id.tv_content);
    rightIconView = findViewById(R.id.iv_right_icon);
    rightTextView = findViewById(com.alvivel.android.dubbing.R.id.tv_right);
    dividerView = findViewById(R.id.v_divider);

    loadAttributes(attrs, context);
  }

  private void loadAttributes(final AttributeSet attrs, final Context context) {
    final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);
    if (attributes != null) {
      setText(attributes.getString(2));
      setRightText(attributes.getString(1));
      // One color is applied to both the left and right text through setTextColor.
      setTextColor(
          attributes.getColor(
              3,
              context.getResources().getColor(R.color.gray_21_alpha_75)));
      setRightIcon(
          attributes.getResourceId(
              0, R.drawable.ic_arrow_right_list));
      attributes.recycle();
    }
  }

  public void updateText(String text) {
    textView.setText(text);
  }

  public void setRightIcon(int rightIconResId) {
    // Sets the icon as the view's background, not its image source, so it is scaled to the view's
    // bounds.
    rightIconView.setBackgroundResource(rightIconResId);
  }

  public void setRightText(String rightText) {
    this.rightTextView.setText(rightText);
  }

  public void setShowDivider(boolean showDivider) {
    if (showDivider) {
      dividerView.setVisibility(VISIBLE);
    } else {
      // INVISIBLE keeps the divider's space, so rows keep the same height whether the divider
      // shows or not.
      dividerView.setVisibility(INVISIBLE);
    }
  }

  public void setText(String text) {
    textView.setText(text);
  }

  public void setTextColor(int textColor) {
    textView.setTextColor(textColor);
    // Also recolors the right text, so both labels always share one color.
    rightTextView.setTextColor(textColor);
  }
}
