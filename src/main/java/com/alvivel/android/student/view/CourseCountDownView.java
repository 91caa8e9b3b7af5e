/*
 * Bar shown before and during a lesson, with a countdown to its start, an enter-classroom button
 * and an emergency-help link. bindLesson reads the lesson's flags and picks a state: hidden,
 * counting down in whole minutes, or started with the button enabled. A ClassEnterTimer scheduled
 * in the counting state calls onTimeUp, which re-runs bindLesson with the stored lesson, so the
 * view moves between states by rebinding. Attaching rebinds the stored lesson and detaching
 * cancels the timer; clicks are forwarded to the CourseEventListener.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.student.model.Lesson;
import com.anyang.android.student.R;

import clazz.join.ClassEnterTimer;
import popup.ThemeProvider;
import ui.ViewUtils;

public class CourseCountDownView extends ConstraintLayout implements ClassEnterTimer.EnterClassCallback {

    /**
     * Receives the button and emergency-text clicks; while it is null, clicks go unreported.
     */
    protected CourseEventListener courseEventListener;

    /**
     * Timer whose callback is this view; each non-null branch of bindLesson cancels it first, and
     * only the countdown branch schedules it again.
     */
    protected ClassEnterTimer countDownHelper;

    /**
     * Last lesson passed to bindLesson, kept so the timer callback and a re-attach can rebind it.
     */
    protected Lesson lesson;

    TextView prefixText;
    TextView durationText;
    TextView unitText;
    Button enterButton;
    ImageView emergencyIcon;
    TextView emergencyText;

    public CourseCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.course_countdown_layout, this);
        countDownHelper = ClassEnterTimer.create(1, this);
        prefixText = view.findViewById(R.id.course_start_or_end_remaining_duration_prefix);
        durationText = view.findViewById(R.id.course_start_or_end_remaining_duration);
        unitText = view.findViewById(R.id.course_countdown_unit);
        enterButton = view.findViewById(R.id.btn_enter_classroom);
        emergencyIcon = view.findViewById(R.id.emergency_icon);
        emergencyText = view.findViewById(R.id.emergency_text);

        enterButton.setOnClickListener(this::onEnterButtonClick);
        emergencyText.setOnClickListener(this::onEmergencyTextClick);

        applyThemeColors();
    }

    private void applyThemeColors() {
        prefixText.setTextColor(ThemeProvider.getInstance().getTintColor());
        durationText.setTextColor(ThemeProvider.getInstance().getTintColor());
        unitText.setTextColor(ThemeProvider.getInstance().getTintColor());
        enterButton.setBackground(ThemeProvider.getInstance().getBackground());
    }

    private void onEnterButtonClick(View view) {
        notifyEnterClassroom(view);
    }

    private void onEmergencyTextClick(View view) {
        notifyEmergencyHelp(view);
    }

    /**
     * Icon and text share one rule: they show only when requested and the lesson both enables the
     * enter button and supports emergency help. Needs a non-null lesson, which every caller has
     * already checked.
     */
    private void updateEmergencyViews(boolean isVisible) {
        emergencyIcon.setVisibility(isVisible && lesson.isLiveEnterButtonEnabled() && lesson.supportShowEmergencyHelp() ? VISIBLE : GONE);
        emergencyText.setVisibility(isVisible && lesson.isLiveEnterButtonEnabled() && lesson.supportShowEmergencyHelp() ? VISIBLE : GONE);
    }

    /**
     * Swallows repeated taps before forwarding.
     */
    void notifyEmergencyHelp(View view) {
        ViewUtils.preventRepeatedClick(view,1000);
        if (courseEventListener != null) {
            courseEventListener.onEmergencyHelpClick(view);
        }
    }

    void notifyEnterClassroom(View view) {
        ViewUtils.preventRepeatedClick(view,1000);
        if (courseEventListener != null) {
            courseEventListener.onEnterClassroomClick(view);
        }
    }

    /**
     * Does nothing once the hosting Activity is destroyed. Otherwise the checks run in order: a
     * null lesson hides the bar, and post-class content hides it too. A started lesson shows the
     * bar with the button enabled, and a lesson not yet started shows the countdown only when it
     * asks for the enter-class bar.
     */
    public void bindLesson(Lesson lesson) {
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        this.lesson = lesson;
        if (lesson == null) {
            this.setVisibility(GONE);
            return;
        }

        if (lesson.shouldEnablePostClassContent()) {
            countDownHelper.cancel();
            this.setVisibility(GONE);
            return;
        }

        // In the started state only live attend mode shows the ongoing prefix; the remaining time
        // and unit are hidden.
        if (lesson.isLessonStarted()) {
            countDownHelper.cancel();
            this.setVisibility(VISIBLE);
            enterButton.setEnabled(true);

            if (this.lesson.isLiveAttendMode()) {
                prefixText.setVisibility(VISIBLE);
                prefixText.setText(R.string.course_ongoing);
            } else {
                prefixText.setVisibility(GONE);
                prefixText.setText("");
            }

            durationText.setVisibility(GONE);
            unitText.setVisibility(GONE);
            updateEmergencyViews(true);
        } else {
            countDownHelper.cancel();

            if (lesson.isLiveShowEnterClassBar()) {
                this.setVisibility(VISIBLE);
                // Remaining minutes, rounded up and at least 1
                int duration = (int) Math.ceil(this.lesson.getLiveLessonStartRemainingSeconds() * 1.0 / 60);
                // E.g. 61 seconds gives ceil(1.02) = 2, 60 seconds gives 1, and 0 or a negative
                // remaining time gives 1.
                duration =  duration <= 0 ? 1: duration;
                // Scheduling the timer here is what later triggers onTimeUp, which rebinds this
                // lesson.
                countDownHelper.schedule(this.lesson);

                String durationText = String.valueOf(duration);
                this.durationText.setText(durationText);

                this.unitText.setText(R.string.course_countdown_unit_min);

                // The minutes are computed and set in every case, but only live attend mode shows
                // them with their prefix and unit.
                if (this.lesson.isLiveAttendMode()) {
                    this.prefixText.setVisibility(VISIBLE);
                    this.prefixText.setText(R.string.course_start_remaining_duration_prefix);
                    this.durationText.setVisibility(VISIBLE);
                    this.unitText.setVisibility(VISIBLE);
                } else {
                    this.prefixText.setVisibility(GONE);
                    this.durationText.setVisibility(GONE);
                    this.unitText.setVisibility(GONE);
                }
                // The button follows the lesson's enter flag, which also gates the emergency
                // views.
                enterButton.setEnabled(this.lesson.isLiveEnterButtonEnabled());
                updateEmergencyViews(true);
            } else {
                this.setVisibility(GONE);
                updateEmergencyViews(false);
            }
        }

    }

    @Override
    public void onTimeUp() {
        // Timer callback: rebinds the stored lesson, which re-evaluates its state and may schedule
        // the timer again.
        bindLesson(lesson);
    }

    /**
     * Rebinding on attach restarts the countdown that a detach cancelled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lesson != null) {
            bindLesson(lesson);
        }
    }

    /**
     * Stops the timer so onTimeUp no longer rebinds the view while it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        countDownHelper.cancel();
        super.onDetachedFromWindow();
    }

    public CourseEventListener getCourseEventListener() {
        return courseEventListener;
    }

    public void setCourseEventListener(CourseEventListener courseEventListener) {
        this.courseEventListener = courseEventListener;
    }

    public interface CourseEventListener {
        void onEnterClassroomClick(View view);
        void onEmergencyHelpClick(View view);
    }
}
