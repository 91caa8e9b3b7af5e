/*
 * Shows a titled list of learning courses. The constructor inflates a header and a RecyclerView,
 * puts a LearningCourseAdapter into the list, and uses the dp_16 dimension for both the top
 * padding and the gap between items. Callers replace the list with setCourseList and receive taps
 * through setOnItemClickListener. The static openCourse maps a course's source string to the
 * lesson-list screen to launch, so a click handler can pass the tapped course to it.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.student.activity.course.AOFCLessonListActivity;
import com.alvivel.android.student.activity.course.AOTLessonListActivity;
import com.alvivel.android.student.activity.course.HomeWorkListActivity;
import com.alvivel.android.student.activity.course.StudyPlanLessonListActivity;
import com.alvivel.android.student.model.LearningCourse;
import com.anyang.android.student.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LearningCourseAdapter;

public class CourseSectionLayout extends LinearLayout {
  TaskSectionHeader header;
  RecyclerView recyclerView;
  private LearningCourseAdapter adapter;

  public CourseSectionLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CourseSectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Passing this as the root attaches the layout's children directly to this view, so the
    // lookups below search those children.
    View inflate = View.inflate(context, R.layout.layout_course_section, this);
    header = inflate.findViewById(R.id.task_header);
    recyclerView = inflate.findViewById(R.id.recycler_view);
    setOrientation(LinearLayout.VERTICAL);
    setClipToOutline(true);

    // One pixel value serves two purposes: the top padding set next and the spacing between items
    // added below.
    final int dpToPx = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_16);

    // Only the top padding is replaced; left, right and bottom keep whatever padding the view
    // already had from XML.
    setPadding(getPaddingLeft(), dpToPx, getPaddingRight(), getPaddingBottom());

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter starts with an empty list and gets its data only through setCourseList.
    adapter = new LearningCourseAdapter(new ArrayList<>());
    adapter.setAnimationEnabled(true);

    recyclerView.setAdapter(adapter);
    // With nested scrolling off, the list does not take part in nested scrolling with an enclosing
    // scrolling parent.
    recyclerView.setNestedScrollingEnabled(false);
    final SpacingItemDecoration itemDecoration =
        new SpacingItemDecoration(context, LinearLayoutManager.VERTICAL, false);
    itemDecoration.setSpacing(dpToPx);
    recyclerView.addItemDecoration(itemDecoration);
    header.setTitle(getContext().getString(R.string.my_course));
  }

  public static void openCourse(Activity activity, LearningCourse course) {
    // The switch is on a String, so a null source throws NullPointerException. Any unlisted source
    // falls to default and launches nothing.
    switch (course.getSource()) {
      case "AOT":
        AOTLessonListActivity.launch(activity, course.getClazzId(), course.getCourseId());
        break;
      case "AOFC":
        // Only the AOFC branch passes the AOFC course type, and only STUDY_PLAN passes the class
        // type, ahead of the ids.
        AOFCLessonListActivity.launch(
            activity, course.getClazzId(), course.getCourseId(), course.getAOFCCourseType());
        break;
      case "STUDY_PLAN":
        {
          StudyPlanLessonListActivity.start(
              activity, course.getClazzType(), course.getClazzId(), course.getCourseId());
        }
        break;
      case "HOMEWORK":
        HomeWorkListActivity.start(activity, course.getClazzId(), course.getCourseId());
        break;
      default:
        break;
    }
  }

  public void setCourseList(List<LearningCourse> courseList) {
    // Clearing before adding makes this a full replacement; calling it twice with the same list
    // does not duplicate the rows.
    adapter.clearData();
    adapter.addData(courseList);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    adapter.setOnItemClickListener(listener);
  }

  public void setOnSubtitleClickListener(TaskSectionHeader.OnSubtitleClickListener listener) {
    header.setOnSubtitleClickListener(listener);
  }
}
