/*
 * A lesson card that shows time, name, tags, teacher, attendance status and, depending on the
 * lesson's state, a countdown, an enter-classroom button and an emergency-help entry. bindLesson
 * stores the lesson and derives all visibility from it. A ClassEnterTimer calls back onTimeUp to
 * rebind, so the card updates itself as the start time approaches. Clicks on the card, the button,
 * the teacher avatar and the emergency area all go through dispatchClick to a single
 * LessonClickListener.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Teacher;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

import clazz.join.ClassEnterTimer;
import image.ImageRequests;
import ui.ViewUtils;

public class LessonEntranceView extends ConstraintLayout implements ClassEnterTimer.EnterClassCallback {
    TextView timeView;
    LinearLayout emergencyLayout;
    TextView nameView;
    TextView tagView;
    TextView courseTagView;
    CircleImageView teacherIcon;
    TextView teacherNameView;
    TextView countdownView;
    Button enterButton;
    ImageView statusImage;
    ImageView lastTagImage;
    private LessonClickListener clickListener;
    /**
     * This is the lesson last bound. It is read by clicks, refresh, reattachment and timer
     * callbacks.
     */
    protected Lesson lesson;
    /**
     * This timer is cancelled on every bind and on detach, and is rescheduled only for a lesson
     * that has not started and shows the enter bar.
     */
    protected ClassEnterTimer countdownTimer;

    public LessonEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.view_lesson_entrance, this);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.default_clickable_bg));

        // The view passes itself as the callback, so each timer firing lands in onTimeUp.
        this.countdownTimer = ClassEnterTimer.create(1, this);
        timeView = contentView.findViewById(R.id.lesson_time);
        emergencyLayout = contentView.findViewById(R.id.lesson_emergency);
        nameView = contentView.findViewById(R.id.lesson_name);
        tagView = contentView.findViewById(R.id.lesson_tag);
        courseTagView = contentView.findViewById(R.id.lesson_course_tag);
        teacherIcon = contentView.findViewById(R.id.lesson_teacher_icon);
        teacherNameView = contentView.findViewById(R.id.lesson_teacher_name);
        countdownView = contentView.findViewById(R.id.lesson_countdown_time);
        enterButton = contentView.findViewById(R.id.lesson_btn_enter_classroom);
        statusImage = contentView.findViewById(R.id.lesson_img_tag);
        lastTagImage = contentView.findViewById(R.id.lesson_last_tag);

        setOnClickListener(this::onRootClick);
        enterButton.setOnClickListener(this::onEnterButtonClick);
        teacherIcon.setOnClickListener(this::onTeacherIconClick);
        emergencyLayout.setOnClickListener(this::onEmergencyClick);
    }

    private void onRootClick(View view) {
        dispatchClick(view);
    }

    private void onEnterButtonClick(View view) {
        dispatchClick(view);
    }

    private void onTeacherIconClick(View view) {
        dispatchClick(view);
    }

    private void onEmergencyClick(View view) {
        dispatchClick(view);
    }

    /**
     * With no listener set, clicks are ignored and the repeat-click guard is not applied. The root
     * view is matched by identity, and the child views are matched by id.
     */
    private void dispatchClick(View view) {
        if (clickListener == null) return;
        ViewUtils.preventRepeatClick(view, 1000);
        if (view == this) {
            clickListener.onCardClick(lesson);
        } else {
            switch (view.getId()) {
                case R.id.lesson_btn_enter_classroom:
                    clickListener.onEnterClassroomClick(lesson);
                    break;
                case R.id.lesson_emergency:
                    // The emergency callback receives only the lesson's resource id, not the whole
                    // lesson.
                    clickListener.onEmergencyClick(lesson.getResourceId());
                    break;
                case R.id.lesson_teacher_icon:
                    clickListener.onTeacherIconClick(lesson);
                    break;
            }
        }
    }

    /**
     * Rebinds the stored lesson. If no lesson is stored, the card is hidden.
     */
    public void refresh(){
        bindLesson(lesson);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding on attach reschedules the countdown that onDetachedFromWindow cancelled.
        if (lesson != null) {
            bindLesson(lesson);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        countdownTimer.cancel();
        super.onDetachedFromWindow();
    }


    @Override
    public void onTimeUp() {
        // The field is copied into a local, so the null check and the bind use the same reference.
        Lesson current = lesson;
        if (current == null) return;
        bindLesson(current);
    }

    /**
     * If the host Activity is already destroyed, the call returns before storing the lesson, so
     * the previous lesson stays in place. A null lesson hides the whole card.
     */
    public void bindLesson(Lesson lesson) {
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed()) return;
        }
        this.lesson = lesson;
        if (lesson == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Type 1 is uniform auto-sizing. The configuration allows sizes from 16 to 20 in steps
            // of 4 using unit 1 (dip), so only 16 dp and 20 dp are possible.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(timeView, 1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(timeView, 16, 20, 4, 1);
            timeView.setText(lesson.getDisplayTimeDesc(getContext()));
            nameView.setText(lesson.getDisplayName());

            Teacher teacher = lesson.getTeacher();
            // With no teacher, the name and avatar keep their values from the previous bind.
            if (teacher != null) {
                teacherNameView.setText(teacher.getDisplayName());
                ImageRequests.with(getContext())
                        .load(teacher.getAvatar())
                        .placeholderByGender(teacher.getGender())
                        .into(teacherIcon);
            }

            // There are three exclusive states, and each one cancels the timer first, so at most
            // one countdown is ever scheduled. The states are: post-class content enabled hides
            // every action, a started lesson offers the enter button, and any other lesson may
            // show a countdown.
            if (lesson.shouldEnablePostClassContent()) {
                countdownTimer.cancel();
                countdownView.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                emergencyLayout.setVisibility(View.GONE);
            } else if (lesson.isLessonStarted()) {
                countdownTimer.cancel();
                if (lesson.isLiveAttendMode()) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText(getContext().getString(R.string.course_ongoing));
                } else {
                    countdownView.setVisibility(View.GONE);
                }

                enterButton.setEnabled(true);
                LogCollector.event2("nextclass_button_show", null);
                enterButton.setVisibility(View.VISIBLE);
                emergencyLayout.setVisibility(lesson.supportShowEmergencyHelp() ? View.VISIBLE : View.GONE);
            } else {
                countdownTimer.cancel();
                if (lesson.isLiveShowEnterClassBar()) {
                    // The seconds are rounded up to minutes and then clamped to at least 1. For
                    // example, 61 s gives ceil(1.017) = 2, and 0 or negative seconds give 1.
                    int remainingMinutes = (int) Math.ceil(1.0 * lesson.getLiveLessonStartRemainingSeconds() / 60);
                    remainingMinutes = remainingMinutes > 0 ? remainingMinutes : 1;
                    countdownTimer.schedule(this.lesson);

                    enterButton.setVisibility(lesson.isLiveEnterButtonEnabled() ? View.VISIBLE : View.GONE);
                    // Emergency help appears only together with an enabled enter button.
                    emergencyLayout.setVisibility(lesson.isLiveEnterButtonEnabled() && lesson.supportShowEmergencyHelp() ? View.VISIBLE : View.GONE);

                    if (lesson.isLiveAttendMode()) {
                        countdownView.setText(getContext().getString(R.string.course_remain_time_text, remainingMinutes));
                        countdownView.setVisibility(View.VISIBLE);
                    } else {
                        countdownView.setVisibility(View.GONE);
                    }


                } else {
                    countdownView.setVisibility(View.GONE);
                    enterButton.setVisibility(View.GONE);
                    emergencyLayout.setVisibility(View.GONE);
                }

            }
            // Attendance icons appear only after class. An absent lesson shows the leave or the
            // unattended icon, and any other lesson shows the attended icon.
            if (lesson.shouldEnablePostClassContent()) {
                statusImage.setVisibility(View.VISIBLE);
                if (lesson.isAbsent()) {
                    statusImage.setImageResource(lesson.isLeaved() ? R.drawable.ic_leave_full : R.drawable.ic_unattend_full);
                } else {
                    statusImage.setImageResource(R.drawable.ic_attend_full);
                }
            } else {
                statusImage.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(lesson.getLessonTypeDesc())) {
                tagView.setVisibility(GONE);
            } else {
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundResource(R.drawable.bg_course_label);
                tagView.setText(lesson.getLessonTypeDesc());
            }
            if (TextUtils.isEmpty(lesson.getCourseName())) {
                courseTagView.setVisibility(GONE);
            } else {
                courseTagView.setVisibility(VISIBLE);
                courseTagView.setText(lesson.getCourseName());
            }

            if (lesson.isTheLastLesson()) lastTagImage.setVisibility(VISIBLE);
            else lastTagImage.setVisibility(GONE);
        }
    }

    public void setLessonClickListener(LessonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * These are the callbacks that dispatchClick routes to, one for each clickable area.
     */
    public interface LessonClickListener {
        void onCardClick(final Lesson lesson);

        void onEnterClassroomClick(final Lesson lesson);

        void onEmergencyClick(String resourceId);

        void onTeacherIconClick(Lesson lesson);
    }

}
