/*
 * Binds the activity_lesson_list layout, whose root is a BorderStickyLinearLayout, to typed fields
 * for a MaterialCalendarView with its header views, an Alo7RecyclerView and a PtrClassicLayout.
 * inflate builds the tree, and bind finds the eight required children in a fixed order before
 * passing them with the root to the private constructor. The root is stored twice, as rootView for
 * getRoot and as the public rootLayout field. A missing child ends binding with a
 * NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.student.view.BorderStickyLinearLayout;
import com.anyang.android.student.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LessonListBinding implements ViewBinding {
  @NonNull
  private final BorderStickyLinearLayout rootView;

  @NonNull
  public final MaterialCalendarView calendar;

  @NonNull
  public final LinearLayout calendarContainer;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView previous;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final Alo7RecyclerView recycler;

  @NonNull
  public final PtrClassicLayout refreshView;

  /**
   * Same object as rootView, exposed as a public field.
   */
  @NonNull
  public final BorderStickyLinearLayout rootLayout;

  private LessonListBinding(@NonNull BorderStickyLinearLayout rootView,
      @NonNull MaterialCalendarView calendar, @NonNull LinearLayout calendarContainer,
      @NonNull TextView date, @NonNull ImageView next, @NonNull ImageView previous,
      @NonNull LinearLayout titleContainer, @NonNull Alo7RecyclerView recycler,
      @NonNull PtrClassicLayout refreshView, @NonNull BorderStickyLinearLayout rootLayout) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.calendarContainer = calendarContainer;
    this.date = date;
    this.next = next;
    this.previous = previous;
    this.titleContainer = titleContainer;
    this.recycler = recycler;
    this.refreshView = refreshView;
    this.rootLayout = rootLayout;
  }

  /**
   * Narrows the return type so callers get the BorderStickyLinearLayout without casting.
   */
  @Override
  @NonNull
  public BorderStickyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since addView is called on it directly.
   */
  @NonNull
  public static LessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, which bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_lesson_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a BorderStickyLinearLayout. It is cast twice, once for rootLayout after all
   * eight lookups and again in the constructor call.
   */
  @NonNull
  public static LessonListBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    // Example: with the calendar, its container and the date view found but
    // lesson_list_calendar_next absent, the fourth check breaks out and the message names
    // lesson_list_calendar_next.
    missingId: {
      id = R.id.lesson_list_calendar;
      // The XML element must be a MaterialCalendarView or a subclass here, or the cast throws
      // ClassCastException instead of the missing-view error.
      MaterialCalendarView calendar = (MaterialCalendarView) ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.lesson_list_calendar_container;
      LinearLayout calendarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (calendarContainer == null) {
        break missingId;
      }

      id = R.id.lesson_list_calendar_date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.lesson_list_calendar_next;
      ImageView next = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.lesson_list_calendar_previous;
      ImageView previous = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.lesson_list_calendar_title;
      LinearLayout titleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.lesson_list_recycler;
      Alo7RecyclerView recycler = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.lesson_list_refresh_view;
      // A wrong widget type for this id fails the PtrClassicLayout cast rather than the null
      // check.
      PtrClassicLayout refreshView = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // Not a lookup: the root itself becomes rootLayout, so this step can fail only with
      // ClassCastException.
      BorderStickyLinearLayout rootLayout = (BorderStickyLinearLayout) rootView;

      return new LessonListBinding((BorderStickyLinearLayout) rootView, calendar, calendarContainer,
          date, next, previous, titleContainer, recycler, refreshView, rootLayout);
    }
    // Converts the id the block broke out with into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers must catch this NullPointerException if a layout without one of these children is
    // possible.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
