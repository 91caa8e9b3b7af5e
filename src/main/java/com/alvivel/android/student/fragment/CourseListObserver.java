/*
 * Handles the course list response for ASCourseFragment. Both outcomes end the pull refresh, hide
 * the home placeholder and re-run updateEmptyState. Success shows courseSection only for a
 * non-empty list and routes item clicks to fragment.onCourseClicked. It relies on package access
 * to the fragment's onCourseClicked, showTaskCardMask and updateEmptyState.
 */
package com.alvivel.android.student.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.logcollector.LogCollector;

import app.databinding.FragmentNewCourseBinding;

import java.util.List;

import loading.LoadingHost;

import subscriber.ActionSubscriber;

class CourseListObserver extends ActionSubscriber<List> {
  final ASCourseFragment fragment;

  CourseListObserver(ASCourseFragment fragment, LoadingHost host) {
    super(host);
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(List list) {
    onCoursesLoaded(list);
  }

  private void openCourseDetail(View v, RecyclerView.ViewHolder holder, LearningCourse item) {
    fragment.onCourseClicked(item);
  }

  @Override
  public void onFailure(ApiError e) {
    super.onFailure(e);
    fragment.ptrFrameLayout.refreshComplete();

    ((FragmentNewCourseBinding) fragment.getBinding()).homePlaceholder.setVisibility(View.GONE);
    fragment.updateEmptyState();
  }

  /**
   * An empty list hides the course section and leaves its previous list and listener in place. The
   * task-card mask is attempted after visibility is set, because that mask requires a visible
   * course section.
   */
  public void onCoursesLoaded(List list) {
    fragment.ptrFrameLayout.refreshComplete();
    ((FragmentNewCourseBinding) fragment.getBinding()).homePlaceholder.setVisibility(View.GONE);

    ((FragmentNewCourseBinding) fragment.getBinding())
            .courseSection.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    if (list.size() > 0) {
      LogCollector.event(fragment.getPageName() + ".course_lessons_impression", null);
      ((FragmentNewCourseBinding) fragment.getBinding())
              .courseSection.setCourseList(list);

      ((FragmentNewCourseBinding) fragment.getBinding())
              .courseSection.setOnItemClickListener(
                  (view, holder, item) -> openCourseDetail(view, holder, (LearningCourse) item));
    }

    fragment.showTaskCardMask();
    fragment.updateEmptyState();
  }
}
