/*
 * Wraps the views of the activity_aofc_lesson_detail layout in one object, so callers reach each
 * child through a typed field instead of repeated lookups. Both inflate methods build the view
 * tree and hand its root to bind. bind finds all thirteen required children, casts each to its
 * declared type and passes them with the root to the private constructor. A child that cannot be
 * found stops binding with an exception naming its resource id, so a returned binding always has
 * every field set to a found view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.view.ExpandableTextView;
import com.alvivel.android.student.view.IconTextCard;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each public field is final and set once by the constructor, so a binding keeps pointing at the
 * same views for its whole life; a new tree needs a new inflate or bind.
 */
public final class AofcLessonDetailBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to ScrollView; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView attendStatus;

  @NonNull
  public final ExpandableTextView courseName;

  @NonNull
  public final LinearLayout detailRoot;

  @NonNull
  public final IconTextCard taskPreview;

  @NonNull
  public final RelativeLayout taskPreviewGroup;

  @NonNull
  public final ImageView taskPreviewState;

  @NonNull
  public final RelativeLayout reportContainer;

  @NonNull
  public final ImageView reportState;

  @NonNull
  public final IconTextCard reportPointCard;

  @NonNull
  public final CircleImageView teacherFirstIcon;

  @NonNull
  public final TextView teacherName;

  @NonNull
  public final CircleImageView teacherSecondIcon;

  @NonNull
  public final TextView timeView;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * its null check.
   */
  private AofcLessonDetailBinding(@NonNull ScrollView rootView, @NonNull ImageView attendStatus,
      @NonNull ExpandableTextView courseName, @NonNull LinearLayout detailRoot,
      @NonNull IconTextCard taskPreview, @NonNull RelativeLayout taskPreviewGroup,
      @NonNull ImageView taskPreviewState, @NonNull RelativeLayout reportContainer,
      @NonNull ImageView reportState, @NonNull IconTextCard reportPointCard,
      @NonNull CircleImageView teacherFirstIcon, @NonNull TextView teacherName,
      @NonNull CircleImageView teacherSecondIcon, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.attendStatus = attendStatus;
    this.courseName = courseName;
    this.detailRoot = detailRoot;
    this.taskPreview = taskPreview;
    this.taskPreviewGroup = taskPreviewGroup;
    this.taskPreviewState = taskPreviewState;
    this.reportContainer = reportContainer;
    this.reportState = reportState;
    this.reportPointCard = reportPointCard;
    this.teacherFirstIcon = teacherFirstIcon;
    this.teacherName = teacherName;
    this.teacherSecondIcon = teacherSecondIcon;
    this.timeView = timeView;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers can use scroll methods without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root's layout attributes from
   * XML have no container to build layout params for.
   */
  @NonNull
  public static AofcLessonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true and no parent,
   * the addView call throws a NullPointerException.
   */
  @NonNull
  public static AofcLessonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params that suit it; attachToRoot is false so
    // that inflate returns the layout root itself rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_aofc_lesson_detail, parent, false);
    // Attaching happens before the children are checked, so if a child is missing the exception is
    // thrown with the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as its root is a ScrollView; a root of
   * another type fails the cast with ClassCastException only after every child has been found.
   */
  @NonNull
  public static AofcLessonDetailBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    // The block's only normal exit is the return, and each break lands after it with id still
    // holding the last id tried. Example: if attend_status is found but expandable_course_name is
    // not, the message is the prefix followed by the package:id/expandable_course_name form that
    // getResourceName produces.
    missingId: {
      // Lookups run in this fixed order, so when several children are missing only the first one
      // in this order is reported.
      id = R.id.attend_status;
      // The cast assumes the XML puts this id on an ImageView or a subclass; any other widget type
      // throws ClassCastException here instead of the missing-view error.
      ImageView attendStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (attendStatus == null) {
        break missingId;
      }

      id = R.id.expandable_course_name;
      ExpandableTextView courseName = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
      if (courseName == null) {
        break missingId;
      }

      id = R.id.lesson_detail_root;
      LinearLayout detailRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailRoot == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview;
      IconTextCard taskPreview = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (taskPreview == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview_group;
      RelativeLayout taskPreviewGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskPreviewGroup == null) {
        break missingId;
      }

      id = R.id.lesson_task_preview_state;
      ImageView taskPreviewState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (taskPreviewState == null) {
        break missingId;
      }

      id = R.id.lesson_task_report_container;
      RelativeLayout reportContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportContainer == null) {
        break missingId;
      }

      id = R.id.lesson_task_report_state;
      ImageView reportState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (reportState == null) {
        break missingId;
      }

      id = R.id.report_point_card;
      IconTextCard reportPointCard = (IconTextCard) ViewBindings.findChildViewById(rootView, id);
      if (reportPointCard == null) {
        break missingId;
      }

      id = R.id.teacher_first_icon;
      CircleImageView teacherFirstIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (teacherFirstIcon == null) {
        break missingId;
      }

      id = R.id.teacher_name_view;
      TextView teacherName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teacherName == null) {
        break missingId;
      }

      id = R.id.teacher_second_icon;
      CircleImageView teacherSecondIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (teacherSecondIcon == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups have passed.
      return new AofcLessonDetailBinding((ScrollView) rootView, attendStatus, courseName,
          detailRoot, taskPreview, taskPreviewGroup, taskPreviewState, reportContainer, reportState,
          reportPointCard, teacherFirstIcon, teacherName, teacherSecondIcon, timeView);
    }
    // Turns the numeric id into its readable resource name, so the message names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a layout without this child must catch this
    // NullPointerException around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
