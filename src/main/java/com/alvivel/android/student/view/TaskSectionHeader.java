/*
 * Draws a horizontal section header with a title on the left and a clickable subtitle. The
 * constructor calls initViews, which applies page-margin side padding and a minimum height,
 * inflates the layout and wires subtitle taps. Each tap goes through dispatchClick to the
 * overridable clickHandler. clickHandler debounces the tap and then notifies the
 * OnSubtitleClickListener if one is set.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.library.R;

import ui.ViewUtils;

public class TaskSectionHeader extends LinearLayout {

  protected TextView titleView;
  protected TextView subtitleView;
  protected TaskSectionHeader.OnSubtitleClickListener subtitleClickListener;

  public TaskSectionHeader(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TaskSectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void dispatchClick(View view) {
    // Sends the tap through the protected clickHandler, so subclasses can change click handling by
    // overriding that one method.
    this.clickHandler(view);
  }

  protected void clickHandler(View view) {
    // Ignores repeat taps for 1000 ms before notifying the listener.
    ViewUtils.preventDoubleClick(view, 1000);
    // The listener is read when the tap happens, so one set after construction still receives
    // clicks.
    if (subtitleClickListener != null) {
      subtitleClickListener.onSubtitleClick(view);
    }
  }

  protected void initViews() {
    Resources resources = getResources();
    int paddingHorizontal = resources.getDimensionPixelSize(R.dimen.common_page_margin);
    // Only the left and right padding are replaced; the top and bottom values from the XML stay.
    setPadding(
        paddingHorizontal, getPaddingTop(), paddingHorizontal, getPaddingBottom());
    setMinimumHeight(
        resources.getDimensionPixelSize(
            com.anyang.android.student.R.dimen.task_section_header_min_height));
    View rootView =
        LayoutInflater.from(getContext())
            .inflate(com.anyang.android.student.R.layout.task_section_header, this);
    setOrientation(LinearLayout.HORIZONTAL);
    titleView = rootView.findViewById(com.anyang.android.student.R.id.section_title);
    subtitleView = rootView.findViewById(com.anyang.android.student.R.id.section_subtitle);
    // The lambda captures this view, so the listener field is read at click time, not when the
    // lambda is bound.
    subtitleView.setOnClickListener(v -> dispatchClick(v));
  }

  public void setSectionSubtitle(String subtitle) {
    subtitleView.setText(subtitle);
  }

  public void setOnSubtitleClickListener(
      TaskSectionHeader.OnSubtitleClickListener onSubtitleClickListener) {
    this.subtitleClickListener = onSubtitleClickListener;
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public interface OnSubtitleClickListener {
    void onSubtitleClick(View sender);
  }
}
