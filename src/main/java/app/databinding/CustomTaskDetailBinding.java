/*
 * Binds the activity_custom_task_detail layout, whose root is a LinearLayout, to twenty-two typed
 * view fields. The inflate methods create the tree and delegate to bind. bind resolves the
 * children one by one in a fixed order and builds the binding only when all of them exist. One
 * field, root, is not looked up at all: it is the root view itself. The plain View fields are
 * never cast, so any view type with their ids is accepted. A wrong type on any other id fails with
 * ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.customtask.view.StudentAnswerLayout;
import com.alvivel.android.student.customtask.view.TaskDetailFolderView;
import com.alvivel.android.student.customtask.view.TeacherMarkLayout;
import com.alvivel.android.student.customtask.view.VideoImageGridLayout;
import com.alvivel.android.student.customtask.view.VoiceView;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Creating this binding guarantees that every listed view exists below the given root. Callers can
 * use fields such as btnStartAnswering or teacherMark without null checks, but the binding says
 * nothing about their visibility or contents.
 */
public final class CustomTaskDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. It refers to the same object as the public field root, so either can be
   * used.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout answerAction;

  @NonNull
  public final CircleImageView assignTeacherAvatar;

  @NonNull
  public final TextView assignTeacherName;

  @NonNull
  public final Button btnStartAnswering;

  @NonNull
  public final Guideline endGuideline;

  /**
   * Declared as plain View because bind takes whatever view carries this id without a cast; the
   * same holds for taskInfoBg and taskVoiceBottomSpace.
   */
  @NonNull
  public final View markDivider;

  @NonNull
  public final StudentAnswerLayout myAnswer;

  /**
   * Not a child but the root LinearLayout itself. It is exposed under its own name next to the
   * private rootView that getRoot returns.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TaskDetailFolderView taskDetailFolder;

  @NonNull
  public final TextView taskEndTime;

  @NonNull
  public final TextView taskExpired;

  @NonNull
  public final VideoImageGridLayout taskImageGrid;

  @NonNull
  public final ConstraintLayout taskInfo;

  @NonNull
  public final View taskInfoBg;

  @NonNull
  public final TextView taskNotAllowDelay;

  @NonNull
  public final TextView taskText;

  @NonNull
  public final TextView taskTitle;

  @NonNull
  public final View taskVoiceBottomSpace;

  @NonNull
  public final TeacherMarkLayout teacherMark;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final VoiceView voiceContent;

  /**
   * Private and only called by bind, after every argument has been checked for null, so the
   * constructor itself does no checking.
   */
  private CustomTaskDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout answerAction, @NonNull CircleImageView assignTeacherAvatar,
      @NonNull TextView assignTeacherName, @NonNull Button btnStartAnswering,
      @NonNull Guideline endGuideline, @NonNull View markDivider,
      @NonNull StudentAnswerLayout myAnswer, @NonNull LinearLayout root,
      @NonNull Guideline startGuideline, @NonNull TaskDetailFolderView taskDetailFolder,
      @NonNull TextView taskEndTime, @NonNull TextView taskExpired,
      @NonNull VideoImageGridLayout taskImageGrid, @NonNull ConstraintLayout taskInfo,
      @NonNull View taskInfoBg, @NonNull TextView taskNotAllowDelay, @NonNull TextView taskText,
      @NonNull TextView taskTitle, @NonNull View taskVoiceBottomSpace,
      @NonNull TeacherMarkLayout teacherMark, @NonNull Guideline topGuideline,
      @NonNull VoiceView voiceContent) {
    this.rootView = rootView;
    this.answerAction = answerAction;
    this.assignTeacherAvatar = assignTeacherAvatar;
    this.assignTeacherName = assignTeacherName;
    this.btnStartAnswering = btnStartAnswering;
    this.endGuideline = endGuideline;
    this.markDivider = markDivider;
    this.myAnswer = myAnswer;
    this.root = root;
    this.startGuideline = startGuideline;
    this.taskDetailFolder = taskDetailFolder;
    this.taskEndTime = taskEndTime;
    this.taskExpired = taskExpired;
    this.taskImageGrid = taskImageGrid;
    this.taskInfo = taskInfo;
    this.taskInfoBg = taskInfoBg;
    this.taskNotAllowDelay = taskNotAllowDelay;
    this.taskText = taskText;
    this.taskTitle = taskTitle;
    this.taskVoiceBottomSpace = taskVoiceBottomSpace;
    this.teacherMark = teacherMark;
    this.topGuideline = topGuideline;
    this.voiceContent = voiceContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, for callers such as an activity that set the
    // returned root as content themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the layout root. With true,
    // the inflater would return the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_custom_task_detail, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent whenever it asks for attachment; a null parent
      // here throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTaskDetailBinding bind(@NonNull View rootView) {
    int id;
    // The block runs every lookup in sequence. Any break leaves it early and falls through to the
    // throw after it, so the return inside is reached only when all twenty-one child lookups found
    // a view.
    missingId: {
      // Setting id before each lookup is what lets the error name the view. If this assignment
      // were dropped for one view, its failure would report the previous id instead.
      id = R.id.answer_action;
      ConstraintLayout answerAction = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.answer_action);
      if (answerAction == null) {
        break missingId;
      }

      id = R.id.assign_teacher_avatar;
      CircleImageView assignTeacherAvatar = (CircleImageView) ViewBindings.findChildViewById(rootView, R.id.assign_teacher_avatar);
      if (assignTeacherAvatar == null) {
        break missingId;
      }

      id = R.id.assign_teacher_name;
      TextView assignTeacherName = (TextView) ViewBindings.findChildViewById(rootView, R.id.assign_teacher_name);
      if (assignTeacherName == null) {
        break missingId;
      }

      id = R.id.btn_start_answering;
      Button btnStartAnswering = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_start_answering);
      if (btnStartAnswering == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.end_guideline);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.mark_divider;
      // No cast here. Whatever view carries mark_divider is accepted, and only a missing one stops
      // binding.
      View markDivider = ViewBindings.findChildViewById(rootView, R.id.mark_divider);
      if (markDivider == null) {
        break missingId;
      }

      id = R.id.my_answer;
      StudentAnswerLayout myAnswer = (StudentAnswerLayout) ViewBindings.findChildViewById(rootView, R.id.my_answer);
      if (myAnswer == null) {
        break missingId;
      }

      // The root is taken by cast, not by search, and no id is recorded for it. The root need not
      // carry an id of its own, and a non-LinearLayout root fails here with ClassCastException
      // rather than through the missing-id path.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.start_guideline;
      // The guidelines are looked up like any other child, so removing one from the layout makes
      // bind fail even though it draws nothing.
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.start_guideline);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.task_detail_folder;
      TaskDetailFolderView taskDetailFolder = (TaskDetailFolderView) ViewBindings.findChildViewById(rootView, R.id.task_detail_folder);
      if (taskDetailFolder == null) {
        break missingId;
      }

      id = R.id.task_end_time;
      TextView taskEndTime = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_end_time);
      if (taskEndTime == null) {
        break missingId;
      }

      id = R.id.task_expired;
      TextView taskExpired = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_expired);
      if (taskExpired == null) {
        break missingId;
      }

      id = R.id.task_image_grid;
      VideoImageGridLayout taskImageGrid = (VideoImageGridLayout) ViewBindings.findChildViewById(rootView, R.id.task_image_grid);
      if (taskImageGrid == null) {
        break missingId;
      }

      id = R.id.task_info;
      ConstraintLayout taskInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.task_info);
      if (taskInfo == null) {
        break missingId;
      }

      id = R.id.task_info_bg;
      View taskInfoBg = ViewBindings.findChildViewById(rootView, R.id.task_info_bg);
      if (taskInfoBg == null) {
        break missingId;
      }

      id = R.id.task_not_allow_delay;
      TextView taskNotAllowDelay = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_not_allow_delay);
      if (taskNotAllowDelay == null) {
        break missingId;
      }

      id = R.id.task_text;
      TextView taskText = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_text);
      if (taskText == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_title);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.task_voice_bottom_space;
      View taskVoiceBottomSpace = ViewBindings.findChildViewById(rootView, R.id.task_voice_bottom_space);
      if (taskVoiceBottomSpace == null) {
        break missingId;
      }

      id = R.id.teacher_mark;
      TeacherMarkLayout teacherMark = (TeacherMarkLayout) ViewBindings.findChildViewById(rootView, R.id.teacher_mark);
      if (teacherMark == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.top_guideline);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.voice_content;
      VoiceView voiceContent = (VoiceView) ViewBindings.findChildViewById(rootView, R.id.voice_content);
      if (voiceContent == null) {
        break missingId;
      }

      // The root is cast a second time here for the private field, and root passes the same object
      // for the public field.
      return new CustomTaskDetailBinding((LinearLayout) rootView, answerAction, assignTeacherAvatar,
          assignTeacherName, btnStartAnswering, endGuideline, markDivider, myAnswer, root,
          startGuideline, taskDetailFolder, taskEndTime, taskExpired, taskImageGrid, taskInfo,
          taskInfoBg, taskNotAllowDelay, taskText, taskTitle, taskVoiceBottomSpace, teacherMark,
          topGuideline, voiceContent);
    }
    // Example: if the first twelve lookups succeed but task_image_grid is absent, id holds
    // R.id.task_image_grid. The message then names that resource, and the remaining lookups, from
    // task_info on, never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
