/*
 * A course list item that shows a cover image, a course name, a course type label and, for some
 * courses, a start-to-end time description. The constructor inflates the layout and sets uniform
 * padding. setData fills every field from one LearningCourse and decides whether the date row is
 * shown.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.student.model.LearningCourse;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

public class ItemCourseLayout extends RelativeLayout {
    ImageView coverImage;
    TextView courseNameView;
    TextView courseTypeView;
    TextView dateView;

    public ItemCourseLayout(Context context) {
        this(context, null);
    }

    public ItemCourseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCourseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_course, this);
        coverImage = findViewById(R.id.iv_cover);
        courseNameView = findViewById(R.id.tv_course_name);
        courseTypeView = findViewById(R.id.label1);
        dateView = findViewById(R.id.tv_date);

        // The dimension comes from the dubbing module's resources and is applied to all four
        // sides, replacing any padding set in XML.
        int padding = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * The date is shown only when both the start and end times are non-empty. Otherwise, or when
     * the course is null, the date row is GONE.
     */
    private void showTimeDesc(LearningCourse course) {
        if (course == null) {
            dateView.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(course.getStartTime()) && !TextUtils.isEmpty(course.getEndTime())) {
            dateView.setText(LearningCourse.getTimeDesc(getContext(), course.getStartTime(), course.getEndTime()));
            dateView.setVisibility(VISIBLE);
        } else {
            dateView.setVisibility(GONE);
        }
    }

    public void setData(LearningCourse course) {
        // The same drawable serves as the placeholder while loading and as the fallback when
        // loading fails.
        Glide.with(this).load(course.getCourseCover()).placeholder(R.drawable.ic_course_cover).error(R.drawable.ic_course_cover).into(coverImage);
        courseNameView.setText(course.getCourseName());
        // Only courses with source "AOT" or lesson-plan courses can show a date. Both paths go
        // through the same check for start and end times.
        if ("AOT".equals(course.getSource())) {
            showTimeDesc(course);
        } else if (course.isLessonPlan()) {
            showTimeDesc(course);
        } else {
            dateView.setVisibility(GONE);
        }
        courseTypeView.setText(course.getCourseTypeDesc());
    }
}
