/*
 * Row view that shows a day and month tile, a title, a subtitle and an action label. One setData
 * overload fills it from a Lesson. The other fills it from a CustomTask, restyling the title and
 * subtitle and turning the task status into an action label. Both parse their date string through
 * AppConfig.parseDate and render day and month the same way.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.model.Lesson;
import com.anyang.android.student.R;

import config.AppConfig;
import org.joda.time.base.AbstractDateTime;
import util.DateUtils2;

public class CommonTaskItem extends RelativeLayout {

    private TextView dayText;
    private TextView monthText;
    private TextView titleText;
    private TextView subTitleText;
    private TextView actionText;

    public CommonTaskItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the item layout into this view and pads all four sides by the padding_big
     * dimension.
     */
    public CommonTaskItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_common_task, this);
        dayText = findViewById(R.id.tv_date);
        monthText = findViewById(R.id.tv_month);
        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
        actionText = findViewById(R.id.tv_action);

        int nPadding = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big);
        setPadding(nPadding, nPadding, nPadding, nPadding);
    }

    /**
     * A null lesson leaves the row unchanged. Only text is set here; colors, typefaces and the
     * action label keep their current state.
     */
    public void setData(Lesson lesson) {
        if (lesson == null) {
            return;
        }
        subTitleText.setText(lesson.getDisplayName());
        titleText.setText(lesson.getCourseName());
        // Without a display time, the day and month views keep whatever they showed before.
        if (!TextUtils.isEmpty(lesson.getDisplayTime())) {
            AbstractDateTime dateFormatter = AppConfig.parseDate(lesson.getDisplayTime());
            int month = dateFormatter.getMonthOfYear();
            int day = dateFormatter.getDayOfMonth();
            // Days 1 to 9 go through the day_bigger_10 format string, while days 10 and above are
            // shown as the plain number, e.g. 15 becomes "15".
            if (day < 10) {
                dayText.setText(getContext().getString(R.string.day_bigger_10, day));
            } else {
                dayText.setText(String.valueOf(day));
            }
            monthText.setText(getContext().getResources().getString(R.string.pending_task_month, month));
        }
    }

    /**
     * Nothing happens when the task or its detail is null; otherwise the row is restyled, filled
     * from the detail and given a status label.
     */
    public void setData(CustomTask task) {
        if (task == null || task.getTaskDetail() == null) {
            return;
        }

        // setTextSize(float) uses sp, so the title becomes 16sp bold and the subtitle 13sp normal.
        titleText.setTextColor(ContextCompat.getColor(getContext(), com.alvivel.android.dubbing.R.color.black_alpha_75));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSize(16);

        subTitleText.setTextColor(ContextCompat.getColor(getContext(), com.alvivel.android.library.R.color.black_alpha_35));
        subTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        subTitleText.setTextSize(13);

        CustomTask.Detail detail = task.getTaskDetail();
        titleText.setText(detail.getName());

        // The subtitle shows the end time, formatted by DateUtils2 and placed in the
        // custom_task_end_time string.
        subTitleText.setText(getContext().getString(R.string.custom_task_end_time, DateUtils2.formatDateTime(getContext(), detail.getEndTime(), true)));

        // Same date handling as for lessons, but taken from the publish time; an empty value
        // leaves the tile as it was.
        if (!TextUtils.isEmpty(detail.getPublishTime())) {
            AbstractDateTime dateFormatter = AppConfig.parseDate(detail.getPublishTime());
            int month = dateFormatter.getMonthOfYear();
            int day = dateFormatter.getDayOfMonth();
            if (day < 10) {
                dayText.setText(getContext().getString(R.string.day_bigger_10, day));
            } else {
                dayText.setText(String.valueOf(day));
            }
            monthText.setText(getContext().getResources().getString(R.string.pending_task_month, month));

        }

        actionText.setVisibility(VISIBLE);
        actionText.setTextColor(ContextCompat.getColor(getContext(), com.alvivel.android.library.R.color.black_alpha_35));
        if (CustomTask.Status.END.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setText(getContext().getString(R.string.ended));
        } else if (CustomTask.Status.FINISHED_DELAY.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setText(getContext().getString(R.string.finished_delay));
        } else if (CustomTask.Status.MARKED.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setText(getContext().getString(R.string.corrected));
        } else if (CustomTask.Status.FINISHED.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setText(getContext().getString(R.string.have_completed));
        } else if (CustomTask.Status.TODO_DELAY.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setTextColor(ContextCompat.getColor(getContext(), com.alvivel.android.commonlib.R.color.alo7_blue));
            actionText.setText(getContext().getString(R.string.go_to_make_up));
        } else if (CustomTask.Status.EXPIRED.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setText(getContext().getString(R.string.out_of_date));
        } else if (CustomTask.Status.TODO.name().equalsIgnoreCase(task.getTaskStatus())) {
            actionText.setTextColor(ContextCompat.getColor(getContext(), com.alvivel.android.commonlib.R.color.alo7_blue));
            actionText.setText(getContext().getString(R.string.go_to_finish));
        } else {
            // A null or unmatched status shows an empty but still visible label.
            actionText.setText(null);
        }
    }
}
