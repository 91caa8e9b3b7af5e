/*
 * Sign-in progress bar with a status label that moves with the progress, plus start and end day
 * labels. The start label is fixed to day 0 at construction. setMax and setEndDay set the range,
 * and updateProgress both picks the status text and moves the label. setMax should come before
 * updateProgress, because the label's text and position use the bar's max.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;

public class DubbingSignProgressBar extends LinearLayout {

  private ProgressBar progressBar;
  private TextView statusText;
  private TextView startText;
  private TextView endText;

  public DubbingSignProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DubbingSignProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    View.inflate(context, R.layout.dubbing_sign_progress_bar, this);
    progressBar = this.findViewById(R.id.progress_bar_sign);
    statusText = this.findViewById(R.id.tv_status);
    startText = this.findViewById(R.id.tv_start);
    startText.setText(getContext().getString(R.string.count_day,0));
    endText = this.findViewById(R.id.tv_end);
  }

  /**
   * The checks run in order: 0 gives not_start, then reaching max gives completed, then a current
   * but unsigned state gives the signed string, and anything else gives the day count. So reaching
   * max shows completed even when isCurrent is true.
   */
  public void updateProgress(int new_sign, boolean signed, boolean isCurrent) {
    progressBar.setProgress(new_sign);
    statusText.setVisibility(VISIBLE);
    int max = progressBar.getMax();
    if (new_sign == 0) {
      statusText.setText(getContext().getString(R.string.not_start));
    } else if (new_sign == max) {
      statusText.setText(getContext().getString(R.string.completed));
    } else if (isCurrent && !signed) {
      statusText.setText(getContext().getString(R.string.signed));
    } else {
      statusText.setText(getContext().getString(R.string.sign_day, new_sign));
    }

    // move the status label along with the progress
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusText.getLayoutParams();
    // The offset is proportional to progress; for example, width 600, new_sign 3 and max 10 give a
    // left margin of 180. The width is 0 before the bar is laid out, so the margin is then 0.
    params.leftMargin = (int) ((float) (progressBar.getWidth() * new_sign) / max);
  }

  public void setEndDay(int endDay){
    endText.setText(getContext().getString(R.string.count_day,endDay));
  }

  /**
   * Sets the denominator used by updateProgress for both the completed check and the label offset.
   */
  public void setMax(int max){
    progressBar.setMax(max);
  }
}
