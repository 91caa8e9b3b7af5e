/*
 * Horizontal strip of up to five column avatars on a white, padded background. Each setColumns
 * call rebuilds the strip and gives every entry equal weight. Each entry's click reports its
 * column to the given listener.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Column;

import java.util.List;

import collection.CollectionUtils;

public class ColumnGroupLayout extends LinearLayout {

  public interface OnColumnClickListener{
    void onColumnClick(Column column);
  }

  public ColumnGroupLayout(Context context) {
    this(context, null);
  }

  public ColumnGroupLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public ColumnGroupLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(HORIZONTAL);
    setBackgroundColor(ContextCompat.getColor(context, R.color.alo7_white));
    int padding = context.getResources().getDimensionPixelSize(R.dimen.longer_margin_length);
    setPadding(padding,padding,padding,padding);
  }

  /**
   * Existing children are removed first, so repeated calls don't stack entries, and a null or
   * empty list leaves the strip empty. Lists longer than five are cut to the first five; for
   * example, 7 columns show columns 0 to 4. The listener is called on click without a null check.
   */
  public void setColumns(List<Column> columns,  OnColumnClickListener listener) {
    this.removeAllViews();
    if (!CollectionUtils.isNotEmpty(columns)) {
      return;
    }
    int count;
    if (columns.size() > 5) {
      count = 5;
    } else {
      count = columns.size();
    }
    for (int i = 0; i < count; i++) {
      final Column column = columns.get(i);
      CircleImageWithCornerIcon circleImage = new CircleImageWithCornerIcon(getContext());
      circleImage.resetImage();
      LayoutParams params = generateDefaultLayoutParams();
      // With weight 1 on each entry, the width is shared equally; for example, 4 columns each take
      // a quarter.
      params.weight = 1.0f;
      circleImage.setLayoutParams(params);
      circleImage.setCornerIconHidden(true);
      circleImage.bindData(column.getPicUrl(), column.getName());
      this.addView(circleImage);
      circleImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onColumnClick(column);
        }
      });
    }
  }
}
