/*
 * Renders one exam row and runs its countdown. setData chooses the layout from getExamState. State
 * 0 counts down to the start time behind a disabled-style button, state 1 counts down to the end
 * time, and state 2 hides the state area and shows the result. When the CountdownView finishes it
 * calls back into this view, which posts a sticky ExamCountdownFinishEvent. onAttachedToWindow
 * recomputes the remaining time against ServerTime. Row taps go to the ExamItemListener set by the
 * caller.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.library.view.CountdownView;
import com.alvivel.android.student.model.Exam;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import click.ClickUtils;
import config.AppConfig;
import model.ExamCountdownFinishEvent;
import time.ServerTime;

public class ExamItemView extends ConstraintLayout implements CountdownView.OnCountDownFinishListener {
  ImageView coverImage;
  TextView examName;
  TextView examTime;
  View divider;
  CountdownView countdown;
  TextView actionButton;
  TextView scoreText;
  RelativeLayout stateLayout;
  private Exam exam;

  /**
   * Joda DateTime pattern that includes the year; formatTime uses it when the date falls outside
   * the device's current year.
   */
  private String yearPattern;

  /**
   * Joda DateTime pattern without the year; setExamResult also uses it for the close time in every
   * case.
   */
  private String pattern;

  private ExamItemListener clickListener;

  public ExamItemView(Context context) {
    this(context, null);
  }

  public ExamItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExamItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_exam, this, true);
    coverImage = inflate.findViewById(R.id.iv_exam);
    examName = inflate.findViewById(R.id.tv_exam_name);
    examTime = inflate.findViewById(R.id.tv_exam_time);
    divider = inflate.findViewById(R.id.view_line);
    countdown = inflate.findViewById(R.id.count_down);
    actionButton = inflate.findViewById(R.id.btn_exam);
    scoreText = inflate.findViewById(R.id.tv_exam_score);
    stateLayout = inflate.findViewById(R.id.exam_state);
    // The countdown text colour is set once here, so it stays the same for every exam bound later.
    countdown.setCountdownTextColor(getResources().getColor(com.alvivel.android.commonlib.R.color.alo7_blue));

    yearPattern = getResources().getString(R.string.exam_countdown_pattern_with_year);
    pattern = getResources().getString(R.string.exam_countdown_pattern);
  }

  /**
   * Uses the shorter pattern when the device's current year equals date.getYear(), and the pattern with
   * the year otherwise.
   */
  private String formatTime(DateTime date) {
    // The comparison uses the device calendar, not ServerTime, so a wrong device clock can change
    // which pattern is chosen.
    Calendar current = Calendar.getInstance();
    if (current.get(Calendar.YEAR) == date.getYear()){
      return date.toString(pattern);
    } else {
      return date.toString(yearPattern);
    }
  }

  private String formatScore(float score) {
    String result;
    // A zero remainder means a whole number, which is printed without a decimal: 85.0 becomes "85"
    // and 85.5 stays "85.5".
    if (score % 1 == 0) {
      result = String.valueOf((int) score);
    } else {
      result = String.valueOf(score);
    }
    return result;
  }

  private SpannableString buildScoreText(Exam exam) {
    String actualScore = formatScore(exam.getActualScore());
    String totalScore = formatScore(exam.getTotalScore());
    String text = getResources().getString(R.string.exam_score, actualScore, totalScore);
    SpannableString spannableString = new SpannableString(text);
    // First the whole string is coloured grey. Then the first actualScore.length() characters are
    // coloured black and enlarged, which assumes the exam_score format starts with the actual
    // score. For "85" that means characters 0 to 2.
    ForegroundColorSpan scoreCharSpan =
        new ForegroundColorSpan(
            getResources().getColor(com.alvivel.android.dubbing.R.color.black_alpha_45));
    spannableString.setSpan(scoreCharSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    ForegroundColorSpan scoreSpan =
        new ForegroundColorSpan(
            getResources().getColor(com.alvivel.android.dubbing.R.color.black));
    AbsoluteSizeSpan scoreSizeSpan =
        new AbsoluteSizeSpan(
            (int)getResources().getDimension(com.alvivel.android.dubbing.R.dimen.alo7_title_22));
    spannableString.setSpan(scoreSpan, 0, actualScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableString.setSpan(scoreSizeSpan, 0, actualScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    return spannableString;
  }

  private void setExamResult(Exam exam) {
    String commitTime;
    // When the close time is empty nothing is updated, so a reused row keeps the score text and
    // time from its previous exam.
    if (!TextUtils.isEmpty(exam.getCloseTime())) {
      // The close time is always formatted with the pattern that omits the year, unlike the start
      // and end times, which go through formatTime.
      commitTime = AppConfig.parseDateTime(exam.getCloseTime()).toString(pattern);
      switch (exam.getState()) {
        case "unfinished":
          scoreText.setTextColor(getResources().getColor(R.color.alo7_dark_red));
          scoreText.setText(getResources().getString(R.string.exam_unfinished));
          examTime.setText(getResources().getString(R.string.exam_off_time, commitTime));
          break;
        case "finished":
          scoreText.setText(buildScoreText(exam));
          examTime.setText(getResources().getString(R.string.exam_commit_time, commitTime));
          break;
        case "unmarked":
          scoreText.setTextColor(getResources().getColor(com.alvivel.android.dubbing.R.color.black_alpha_45));
          scoreText.setText(getResources().getString(R.string.waiting_exam_result));
          examTime.setText(getResources().getString(R.string.exam_commit_time, commitTime));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onCountDownFinish() {
    // Posting sticky lets subscribers that register after the countdown ends still receive the
    // last event.
    EventBus.getDefault().postSticky(new ExamCountdownFinishEvent());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This only recomputes the remaining time; starting the countdown, and choosing its prefix and
    // listener, happen in setData.
    DateTime dateTime = getDateTime();
    if (dateTime != null) {
      countdown.setTimestamp(dateTime.getMillis() - ServerTime.now().getMillis());
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  private void startCountdown(DateTime dateTime) {
    // Remaining time is the target minus the server's now. For example, a target of 10:00:00 and a
    // server time of 09:58:30 give 90000 ms.
    countdown.setTimestamp(dateTime.getMillis() - ServerTime.now().getMillis());
    countdown.start();
    countdown.setInterval(30000);
    countdown.setOnCountDownFinishListener(this);
  }

  /**
   * Returns null when no exam is set or the state is anything other than 0 or 1, so finished exams
   * get no countdown update on attach.
   */
  private DateTime getDateTime() {
    DateTime dateTime = null;
    if (exam != null) {
      switch (exam.getExamState()) {
        case 0:
          dateTime = AppConfig.parseDateTime(exam.getStartTime());
          break;
        case 1:
          dateTime = AppConfig.parseDateTime(exam.getEndTime());
          break;
        default:
          break;
      }
    }
    return dateTime;
  }

  public void setData(final Exam e) {
    // The previous countdown is stopped before rebinding, because this view may be reused for a
    // different exam.
    countdown.stop();
    exam = e;
    ImageLoader.load(exam.getCover(),coverImage, R.drawable.img_test, R.drawable.img_test);
    examName.setText(exam.getExamName());
    switch (exam.getExamState()) {
      case 0:
        divider.setVisibility(VISIBLE);
        stateLayout.setVisibility(VISIBLE);
        actionButton.setText(getContext().getString(R.string.start_exam));
        final DateTime startTime = AppConfig.parseDateTime(exam.getStartTime());
        examTime.setText(getContext().getString(R.string.exam_start_time, formatTime(startTime)));
        countdown.setCountdownPrefix(getContext().getString(R.string.start_time_left));
        startCountdown(startTime);
        actionButton.setBackgroundResource(com.alvivel.android.dubbing.R.drawable.btn_medium_gradient_disabled);
        break;
      case 1:
        actionButton.setBackgroundResource(com.alvivel.android.dubbing.R.drawable.btn_medium_gradient_enabled);
        stateLayout.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        final DateTime endTime = AppConfig.parseDateTime(exam.getEndTime());
        examTime.setText(getContext().getString(R.string.exam_end_time, formatTime(endTime)));
        actionButton.setText(getContext().getString(R.string.start_exam));
        countdown.setCountdownPrefix(getContext().getString(R.string.end_time_left));
        startCountdown(endTime);
        break;
      case 2:
        stateLayout.setVisibility(GONE);
        divider.setVisibility(GONE);
        setExamResult(exam);
        break;
      default:
        break;
    }
    // The listener is replaced on each call and captures the exam that was just bound, so taps
    // always report the current exam.
    setOnClickListener((v)->handleClick(e, v));
  }

  private void handleClick(Exam exam, View v) {
    // With no listener set, a tap does nothing and the view is not temporarily disabled.
    if (clickListener != null) {
      ClickUtils.disableTemporarily(this, 1000);
      clickListener.onExamClick(exam);
    }
  }

  public void setExamItemClickListener(ExamItemListener l) {
    clickListener = l;
  }

  public interface ExamItemListener {
    void onExamClick(Exam e);
  }
}
