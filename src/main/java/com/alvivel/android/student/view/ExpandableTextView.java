/*
 * Shows text limited to maxLines, with an indicator that toggles between the clipped and full
 * text. setText and onClick mark needsMeasure and request a layout. The next onMeasure measures
 * the text with no line limit to count its lines. Only when that count exceeds maxLines does it
 * apply the collapsed or full look, chosen by the expanded flag, and measure again. The flag is
 * true while the text is clipped, so FoldListener receives true when the text is folded.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

  private TextView contentText;
  private TextView expandIndicator;

  /**
   * The default is 2, and setMaxLines never lets the value fall below 2.
   */
  private int maxLines = 2;
  private boolean expanded = true;
  private boolean needsMeasure;

  private FoldListener foldListener;

  private int dpToPx(float dp) {
    final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
    // Converts dp to px rounded to nearest: 14 dp at density 3 gives 14 × 3 + 0.5 = 42.5,
    // truncated to 42.
    return (int) (dp * scale + 0.5f);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
    // Reads attributes by raw index into R.styleable.ExpandableTextView: 0 is text size, 1 colour,
    // 2 max lines and 3 line spacing. The indices must follow that styleable's array order.
    final int color = a.getColor(1, getResources().getColor(com.alvivel.android.dubbing.R.color.black));
    final float textSize = a.getDimension(0, dpToPx(14));
    final float lineSpacingExtra = a.getDimension(3, dpToPx(2));
    final int maxLines = a.getInt(2, 2);

    applyTextStyle(color, textSize, lineSpacingExtra);
    setMaxLines(maxLines);

    // The TypedArray is recycled only after all four values have been read.
    a.recycle();
  }

  private void initView(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.view_expand_text, this, true);
    contentText = (TextView) findViewById(R.id.expand_text);
    expandIndicator = (TextView) findViewById(R.id.expand_indicator);
    expandIndicator.setOnClickListener(this);
  }

  private void showCollapsed() {
    contentText.setMaxLines(maxLines);
    contentText.setEllipsize(TextUtils.TruncateAt.END);
    expandIndicator.setVisibility(VISIBLE);
    expandIndicator.setText(getResources().getString(R.string.show_all));
    expandIndicator.setCompoundDrawablesWithIntrinsicBounds(
        null,
        null,
        ContextCompat.getDrawable(getContext(),
            R.drawable.ic_arrow_down_grey_more),
        null);
    // Setting true here means the next click flips the flag to false, which makes the following
    // onMeasure call showExpanded.
    expanded = true;
  }

  private void showExpanded() {
    contentText.setMaxLines(Integer.MAX_VALUE);
    expandIndicator.setVisibility(VISIBLE);
    expandIndicator.setText(getResources().getString(R.string.fold));
    expandIndicator.setCompoundDrawablesWithIntrinsicBounds(
        null,
        null,
        ContextCompat.getDrawable(getContext(),
            R.drawable.ic_arrow_up_grey_more),
        null);
    expanded = false;
  }

  @Override
  public void onClick(View v) {
    // Example: setText with five lines and maxLines 2 leaves the flag true, so the text shows
    // clipped. A click flips it to false, and the next measure shows the full text with the fold
    // label.
    expanded = !expanded;

    needsMeasure = true;
    requestLayout();
    if (foldListener != null) {
      foldListener.onFoldChanged(expanded);
    }
  }

  private void applyTextStyle(
      int textColor, float textSize, float lineSpacingExtra) {
    contentText.setTextColor(textColor);
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    contentText.setLineSpacing(lineSpacingExtra, 1);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (needsMeasure && getVisibility() != GONE) {
      needsMeasure = false;
      // Hiding the indicator and lifting the line limit make getLineCount report the text's full
      // line count.
      expandIndicator.setVisibility(GONE);
      contentText.setMaxLines(Integer.MAX_VALUE);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      final int lineCount = contentText.getLineCount();
      // When the text fits, the method returns after a valid measurement with the indicator still
      // hidden and no line limit, so short text shows no toggle.
      if (lineCount <= maxLines) {
        return;
      }

      if (expanded) {
        showCollapsed();
      } else {
        showExpanded();
      }

      // A second measurement is needed because the line limit and the indicator's visibility just
      // changed.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setMaxLines(int maxLines) {
    // Example: setMaxLines(1) stores 2. Changing the value alone does not trigger a new
    // measurement.
    this.maxLines = Math.max(maxLines, 2);
  }

  public void setOnFoldListener(FoldListener listener) {
    foldListener = listener;
  }

  @Override
  public void setOrientation(int orientation) {
    if (orientation == LinearLayout.HORIZONTAL) {
      // initView passes VERTICAL, so construction succeeds; any later HORIZONTAL request throws.
      throw new IllegalArgumentException("Only support the vertical orientation.");
    }
    super.setOrientation(orientation);
  }

  public void setText(CharSequence text) {
    // Empty or null text hides the whole view and keeps the previous content in the TextView.
    if (TextUtils.isEmpty(text)) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      needsMeasure = true;
      contentText.setText(text);
      requestLayout();
    }
  }

  public void setTypeface(Typeface typeface) {
    contentText.setTypeface(typeface);
  }

  public interface FoldListener {
    void onFoldChanged(boolean isFolded);
  }
}
