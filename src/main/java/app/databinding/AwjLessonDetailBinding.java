/*
 * Binds the activity_awj_lesson_detail layout, whose root is a PtrLayout, to typed fields,
 * including four groups that each pair an IconTextCard, a RelativeLayout and an ImageView. inflate
 * builds the tree and passes its root to bind. bind looks up twenty-one children in a fixed order,
 * wraps the included task item with TaskItemBinding.bind, and hands everything to the private
 * constructor. The root is stored twice, as rootView for getRoot and as the public refreshRoot
 * field. Any absent child ends binding with a NullPointerException naming its resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alvivel.android.student.view.CourseCountDownView;
import com.alvivel.android.student.view.ExpandableTextView;
import com.alvivel.android.student.view.IconTextCard;
import com.alvivel.android.student.view.PtrLayout;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The evaluate, kj, preview and report groups share one shape: a card, a RelativeLayout and a
 * state ImageView, paired by field-name prefix.
 */
public final class AwjLessonDetailBinding implements ViewBinding {
  /**
   * The inflated root, typed as PtrLayout; getRoot returns it.
   */
  @NonNull
  private final PtrLayout rootView;

  @NonNull
  public final RelativeLayout exerciseLayout;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final CourseCountDownView courseCountdown;

  @NonNull
  public final ExpandableTextView lessonName;

  @NonNull
  public final IconTextCard taskEvaluate;

  @NonNull
  public final RelativeLayout taskEvaluateContainer;

  @NonNull
  public final ImageView taskEvaluateState;

  @NonNull
  public final IconTextCard taskKj;

  @NonNull
  public final RelativeLayout taskKjContainer;

  @NonNull
  public final ImageView taskKjState;

  @NonNull
  public final IconTextCard taskPreview;

  @NonNull
  public final RelativeLayout taskPreviewContainer;

  @NonNull
  public final ImageView taskPreviewState;

  @NonNull
  public final IconTextCard taskReport;

  @NonNull
  public final RelativeLayout taskReportContainer;

  @NonNull
  public final ImageView taskReportState;

  /**
   * Kept as a plain View because bind applies no cast, so the XML may use any View type for this
   * id.
   */
  @NonNull
  public final View maskView;

  /**
   * Same object as rootView; bind fills both from a single cast of the root.
   */
  @NonNull
  public final PtrLayout refreshRoot;

  /**
   * A nested binding rather than a view, built from the view found under study_plan_task_item; the
   * views inside it are reached through its own fields.
   */
  @NonNull
  public final TaskItemBinding studyPlanTaskItem;

  @NonNull
  public final CircleImageView teacherIcon;

  @NonNull
  public final TextView teacherName;

  /**
   * Receives the root twice, as rootView and refreshRoot; bind passes the same reference for both.
   */
  private AwjLessonDetailBinding(@NonNull PtrLayout rootView,
      @NonNull RelativeLayout exerciseLayout, @NonNull LinearLayout contentContainer,
      @NonNull NestedScrollView contentScroll, @NonNull CourseCountDownView courseCountdown,
      @NonNull ExpandableTextView lessonName, @NonNull IconTextCard taskEvaluate,
      @NonNull RelativeLayout taskEvaluateContainer, @NonNull ImageView taskEvaluateState,
      @NonNull IconTextCard taskKj, @NonNull RelativeLayout taskKjContainer,
      @NonNull ImageView taskKjState, @NonNull IconTextCard taskPreview,
      @NonNull RelativeLayout taskPreviewContainer, @NonNull ImageView taskPreviewState,
      @NonNull IconTextCard taskReport, @NonNull RelativeLayout taskReportContainer,
      @NonNull ImageView taskReportState, @NonNull View maskView, @NonNull PtrLayout refreshRoot,
      @NonNull TaskItemBinding studyPlanTaskItem, @NonNull CircleImageView teacherIcon,
      @NonNull TextView teacherName) {
    this.rootView = rootView;
    this.exerciseLayout = exerciseLayout;
    this.contentContainer = contentContainer;
    this.contentScroll = contentScroll;
    this.courseCountdown = courseCountdown;
    this.lessonName = lessonName;
    this.taskEvaluate = taskEvaluate;
    this.taskEvaluateContainer = taskEvaluateContainer;
    this.taskEvaluateState = taskEvaluateState;
    this.taskKj = taskKj;
    this.taskKjContainer = taskKjContainer;
    this.taskKjState = taskKjState;
    this.taskPreview = taskPreview;
    this.taskPreviewContainer = taskPreviewContainer;
    this.taskPreviewState = taskPreviewState;
    this.taskReport = taskReport;
    this.taskReportContainer = taskReportContainer;
    this.taskReportState = taskReportState;
    this.maskView = maskView;
    this.refreshRoot = refreshRoot;
    this.studyPlanTaskItem = studyPlanTaskItem;
    this.teacherIcon = teacherIcon;
    this.teacherName = teacherName;
  }

  /**
   * Narrows the return type to PtrLayout, so callers get the refresh container without casting.
   */
  @Override
  @NonNull
  public PtrLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent, so no layout params come from a container.
   */
  @NonNull
  public static AwjLessonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false; otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static AwjLessonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root and not parent; the manual
    // addView below does the attaching instead.
    View root = inflater.inflate(R.layout.activity_awj_lesson_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects an inflated tree whose root is a PtrLayout. The root cast sits between lookups, so a
   * wrong root type throws ClassCastException only after the first eighteen children have been
   * found.
   */
  @NonNull
  public static AwjLessonDetailBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    // Example: if lesson_task_kj_state is absent, the first ten checks pass, the eleventh breaks
    // out, and the message ends with the resource name of lesson_task_kj_state; nothing after it
    // is checked.
    missingId: {
      // The order of these lookups decides which id is reported when more than one child is
      // missing.
      id = R.id.exercise_layout;
      RelativeLayout exerciseLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (exerciseLayout == null) {
        break missingId;
      }

      id = R.id.lesson_content_container;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.lesson_content_container_scroll;
      // The XML element with this id must be a NestedScrollView or a subclass, or this cast throws
      // ClassCastException.
      NestedScrollView contentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.lesson_course_countdown;
      CourseCountDownView courseCountdown = (CourseCountDownView) ViewBindings.findChildViewById(rootView, id);
      if (courseCountdown == null) {
        break missingId;
      }

      id = R.id.lesson_name;
      ExpandableTextView lessonName = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
      if (lessonName == null) {
        break missingId;
      }

      id = R.id.lesson_task_evaluate;
      IconTextCard taskEvaluate = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (taskEvaluate == null) {
        break missingId;
      }

      id = R.id.lesson_task_evaluate_container;
      RelativeLayout taskEvaluateContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskEvaluateContainer == null) {
        break missingId;
      }

      id = R.id.lesson_task_evaluate_state;
      ImageView taskEvaluateState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (taskEvaluateState == null) {
        break missingId;
      }

      id = R.id.lesson_task_kj;
      IconTextCard taskKj = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (taskKj == null) {
        break missingId;
      }

      id = R.id.lesson_task_kj_container;
      RelativeLayout taskKjContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskKjContainer == null) {
        break missingId;
      }

      id = R.id.lesson_task_kj_state;
      ImageView taskKjState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (taskKjState == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview;
      IconTextCard taskPreview = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (taskPreview == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview_container;
      RelativeLayout taskPreviewContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskPreviewContainer == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview_state;
      ImageView taskPreviewState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (taskPreviewState == null) {
        break missingId;
      }

      id = R.id.lesson_task_report;
      IconTextCard taskReport = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (taskReport == null) {
        break missingId;
      }

      id = R.id.lesson_task_report_container;
      RelativeLayout taskReportContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskReportContainer == null) {
        break missingId;
      }

      id = R.id.lesson_task_report_state;
      ImageView taskReportState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (taskReportState == null) {
        break missingId;
      }

      // This id is taken from the commonlib module's R class rather than the app's R; no cast
      // follows, so any View type is accepted.
      id = com.alvivel.android.commonlib.R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // Not a lookup: the root itself becomes refreshRoot, so this step can fail only with
      // ClassCastException, never through the missing-view path.
      PtrLayout refreshRoot = (PtrLayout) rootView;

      // The include element in the XML must carry this id, since the lookup finds the included
      // layout's root by it.
      id = R.id.study_plan_task_item;
      View studyPlanTaskItem = ViewBindings.findChildViewById(rootView, id);
      if (studyPlanTaskItem == null) {
        break missingId;
      }
      // A failure inside TaskItemBinding.bind ends this method before teacher_icon and
      // teacher_name_view are checked.
      TaskItemBinding binding_studyPlanTaskItem = TaskItemBinding.bind(studyPlanTaskItem);

      id = R.id.teacher_icon;
      CircleImageView teacherIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (teacherIcon == null) {
        break missingId;
      }

      id = R.id.teacher_name_view;
      // findChildViewById searches only below rootView, so reusing teacher_name_view in other
      // layouts does not clash here.
      TextView teacherName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teacherName == null) {
        break missingId;
      }

      // refreshRoot appears twice in this call, once filling rootView and once the public field of
      // the same name.
      return new AwjLessonDetailBinding(refreshRoot, exerciseLayout, contentContainer,
          contentScroll, courseCountdown, lessonName, taskEvaluate, taskEvaluateContainer,
          taskEvaluateState, taskKj, taskKjContainer, taskKjState, taskPreview,
          taskPreviewContainer, taskPreviewState, taskReport, taskReportContainer, taskReportState,
          maskView, refreshRoot, binding_studyPlanTaskItem, teacherIcon, teacherName);
    }
    // Turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to survive a missing child must catch this NullPointerException around
    // inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
