/*
 * Binds the new course layout, rooted at a CoordinatorLayout, to thirty-one typed fields: thirty
 * children found by id, plus the root itself under a second name. Callers inflate through the
 * three-argument inflate or pass an existing view to bind. bind checks the thirty lookups in order
 * and throws a NullPointerException naming the first missing id. Only when all of them succeed
 * does it call the private constructor, so a returned binding has no null field. The root is cast
 * to CoordinatorLayout partway through the lookups, so a root of another type fails with
 * ClassCastException before the later ids are checked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.student.view.CourseSectionLayout;
import com.alvivel.android.student.view.LessonEntranceView;
import com.alvivel.android.student.view.ReportSection;
import com.alvivel.android.student.view.TaskSection;
import com.anyang.android.student.R;

/**
 * Immutable: every field is final and set once, so the instance stays bound to the single view
 * tree it was built from.
 */
public final class FragmentNewCourseBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LessonEntranceView courseHeader;

  @NonNull
  public final CourseSectionLayout courseSection;

  @NonNull
  public final DefaultPage defaultPage;

  /**
   * Guideline, Barrier, Group and Space children are layout helpers that draw nothing, yet bind
   * requires them like any other view, so removing one from the layout makes binding fail.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final View examBg;

  @NonNull
  public final ImageView examEndImg;

  /**
   * A ConstraintLayout Group applies visibility changes to the views it references, so toggling
   * this group shows or hides those views together.
   */
  @NonNull
  public final Group examGroup;

  /**
   * A Barrier takes its position from the edges of the views it references, so it moves when those
   * views change size or visibility.
   */
  @NonNull
  public final Barrier examPicbookBarrier;

  @NonNull
  public final FrameLayout floatingIconLayout;

  @NonNull
  public final ImageView homePlaceholder;

  @NonNull
  public final ImageView imgActClose;

  @NonNull
  public final LottieAnimationView imgActEntrance;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final TaskSection pendingTask;

  @NonNull
  public final View picBookBg;

  @NonNull
  public final ImageView picBookEndImg;

  @NonNull
  public final Group picBookGroup;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final ReportSection reportSection;

  /**
   * The same object as rootView, exposed publicly; bind takes it from the root by a cast rather
   * than by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Space spaceView;

  @NonNull
  public final Guideline startGuideline;

  /**
   * Its id comes from a library module's R class rather than this app's R, so the layout must use
   * that module's title_layout id for the lookup to succeed.
   */
  @NonNull
  public final Alo7Toolbar titleLayout;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final TextView tvCourseTable;

  @NonNull
  public final TextView tvCourseTask;

  @NonNull
  public final TextView tvExam;

  @NonNull
  public final TextView tvFutureCourseRemind;

  @NonNull
  public final TextView tvPendingExam;

  @NonNull
  public final TextView tvPicBook;

  @NonNull
  public final TextView tvPicBookDesc;

  /**
   * Private so that bind is the only constructor caller; it copies the references without checking
   * them, relying on bind's null checks.
   */
  private FragmentNewCourseBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LessonEntranceView courseHeader, @NonNull CourseSectionLayout courseSection,
      @NonNull DefaultPage defaultPage, @NonNull Guideline endGuideline, @NonNull View examBg,
      @NonNull ImageView examEndImg, @NonNull Group examGroup, @NonNull Barrier examPicbookBarrier,
      @NonNull FrameLayout floatingIconLayout, @NonNull ImageView homePlaceholder,
      @NonNull ImageView imgActClose, @NonNull LottieAnimationView imgActEntrance,
      @NonNull ImageView ivHeader, @NonNull TaskSection pendingTask, @NonNull View picBookBg,
      @NonNull ImageView picBookEndImg, @NonNull Group picBookGroup,
      @NonNull PtrClassicLayout ptrLayout, @NonNull ReportSection reportSection,
      @NonNull CoordinatorLayout coordinator, @NonNull Space spaceView,
      @NonNull Guideline startGuideline, @NonNull Alo7Toolbar titleLayout, @NonNull Space topSpace,
      @NonNull TextView tvCourseTable, @NonNull TextView tvCourseTask, @NonNull TextView tvExam,
      @NonNull TextView tvFutureCourseRemind, @NonNull TextView tvPendingExam,
      @NonNull TextView tvPicBook, @NonNull TextView tvPicBookDesc) {
    this.rootView = rootView;
    this.courseHeader = courseHeader;
    this.courseSection = courseSection;
    this.defaultPage = defaultPage;
    this.endGuideline = endGuideline;
    this.examBg = examBg;
    this.examEndImg = examEndImg;
    this.examGroup = examGroup;
    this.examPicbookBarrier = examPicbookBarrier;
    this.floatingIconLayout = floatingIconLayout;
    this.homePlaceholder = homePlaceholder;
    this.imgActClose = imgActClose;
    this.imgActEntrance = imgActEntrance;
    this.ivHeader = ivHeader;
    this.pendingTask = pendingTask;
    this.picBookBg = picBookBg;
    this.picBookEndImg = picBookEndImg;
    this.picBookGroup = picBookGroup;
    this.ptrLayout = ptrLayout;
    this.reportSection = reportSection;
    this.coordinator = coordinator;
    this.spaceView = spaceView;
    this.startGuideline = startGuideline;
    this.titleLayout = titleLayout;
    this.topSpace = topSpace;
    this.tvCourseTable = tvCourseTable;
    this.tvCourseTask = tvCourseTask;
    this.tvExam = tvExam;
    this.tvFutureCourseRemind = tvFutureCourseRemind;
    this.tvPendingExam = tvPendingExam;
    this.tvPicBook = tvPicBook;
    this.tvPicBookDesc = tvPicBookDesc;
  }

  /**
   * Returns the same instance as the public coordinator field, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here, so callers must supply the parent and the attach flag.
   * Attaching needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentNewCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent, while a
    // non-null parent still supplies the root's layout params; attaching is done by hand so the
    // returned view is always the root.
    View root = inflater.inflate(R.layout.fragment_new_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation always ends in bind, so a layout missing a required id fails immediately rather
    // than at first use.
    return bind(root);
  }

  /**
   * Checks the thirty lookups in a fixed order, and the first missing one decides the error. If
   * report_section is absent, the eighteen lookups before it succeed and the message names
   * report_section, whatever happens to be missing later.
   */
  @NonNull
  public static FragmentNewCourseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed check breaks out of this labeled block with id still holding the value that was
    // not found, skipping the constructor call and reaching the error code after the block.
    missingId: {
      id = R.id.course_header;
      LessonEntranceView courseHeader = ViewBindings.findChildViewById(rootView, id);
      if (courseHeader == null) {
        break missingId;
      }

      id = R.id.course_section;
      CourseSectionLayout courseSection = ViewBindings.findChildViewById(rootView, id);
      if (courseSection == null) {
        break missingId;
      }

      id = R.id.default_page;
      DefaultPage defaultPage = ViewBindings.findChildViewById(rootView, id);
      if (defaultPage == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.exam_bg;
      View examBg = ViewBindings.findChildViewById(rootView, id);
      if (examBg == null) {
        break missingId;
      }

      id = R.id.exam_end_img;
      ImageView examEndImg = ViewBindings.findChildViewById(rootView, id);
      if (examEndImg == null) {
        break missingId;
      }

      id = R.id.exam_group;
      Group examGroup = ViewBindings.findChildViewById(rootView, id);
      if (examGroup == null) {
        break missingId;
      }

      id = R.id.exam_picbook_barrier;
      Barrier examPicbookBarrier = ViewBindings.findChildViewById(rootView, id);
      if (examPicbookBarrier == null) {
        break missingId;
      }

      id = R.id.floating_icon_layout;
      FrameLayout floatingIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingIconLayout == null) {
        break missingId;
      }

      id = R.id.home_placeholder;
      ImageView homePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (homePlaceholder == null) {
        break missingId;
      }

      id = R.id.img_act_close;
      ImageView imgActClose = ViewBindings.findChildViewById(rootView, id);
      if (imgActClose == null) {
        break missingId;
      }

      id = R.id.img_act_entrance;
      LottieAnimationView imgActEntrance = ViewBindings.findChildViewById(rootView, id);
      if (imgActEntrance == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.pending_task;
      TaskSection pendingTask = ViewBindings.findChildViewById(rootView, id);
      if (pendingTask == null) {
        break missingId;
      }

      id = R.id.pic_book_bg;
      View picBookBg = ViewBindings.findChildViewById(rootView, id);
      if (picBookBg == null) {
        break missingId;
      }

      id = R.id.pic_book_end_img;
      ImageView picBookEndImg = ViewBindings.findChildViewById(rootView, id);
      if (picBookEndImg == null) {
        break missingId;
      }

      id = R.id.pic_book_group;
      Group picBookGroup = ViewBindings.findChildViewById(rootView, id);
      if (picBookGroup == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      PtrClassicLayout ptrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      id = R.id.report_section;
      ReportSection reportSection = ViewBindings.findChildViewById(rootView, id);
      if (reportSection == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup, so id is not updated here. A root that is not a
      // CoordinatorLayout throws ClassCastException at this line, before space_view and the later
      // ids are checked.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.space_view;
      Space spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Uses the library module's R class; the value assigned to id is still what the error
      // message resolves if this view is missing.
      id = com.alvivel.android.dubbing.R.id.title_layout;
      Alo7Toolbar titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tv_course_table;
      TextView tvCourseTable = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTable == null) {
        break missingId;
      }

      id = R.id.tv_course_task;
      TextView tvCourseTask = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTask == null) {
        break missingId;
      }

      id = R.id.tv_exam;
      TextView tvExam = ViewBindings.findChildViewById(rootView, id);
      if (tvExam == null) {
        break missingId;
      }

      id = R.id.tv_future_course_remind;
      TextView tvFutureCourseRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvFutureCourseRemind == null) {
        break missingId;
      }

      id = R.id.tv_pending_exam;
      TextView tvPendingExam = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingExam == null) {
        break missingId;
      }

      id = R.id.tv_pic_book;
      TextView tvPicBook = ViewBindings.findChildViewById(rootView, id);
      if (tvPicBook == null) {
        break missingId;
      }

      id = R.id.tv_pic_book_desc;
      TextView tvPicBookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPicBookDesc == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeeded; the root is passed twice, once as
      // rootView and once as coordinator.
      return new FragmentNewCourseBinding((CoordinatorLayout) rootView, courseHeader, courseSection,
          defaultPage, endGuideline, examBg, examEndImg, examGroup, examPicbookBarrier,
          floatingIconLayout, homePlaceholder, imgActClose, imgActEntrance, ivHeader, pendingTask,
          picBookBg, picBookEndImg, picBookGroup, ptrLayout, reportSection, coordinator, spaceView,
          startGuideline, titleLayout, topSpace, tvCourseTable, tvCourseTask, tvExam,
          tvFutureCourseRemind, tvPendingExam, tvPicBook, tvPicBookDesc);
    }
    // Resolves the id that failed into its full name of the form package:id/entry so the exception
    // message can name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
