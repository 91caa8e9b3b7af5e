/*
 * Binds an already inflated menu view whose ConstraintLayout root holds six TextView entries.
 * There is no inflate method, so the caller must supply the view. bind checks the entries in the
 * order the fields are listed and throws, naming the first absent id. The root is kept both as
 * rootView and as the public container field, so both references point to the same
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.anyang.android.student.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView menuActivity;

  @NonNull
  public final TextView menuClass;

  @NonNull
  public final TextView menuFeedback;

  @NonNull
  public final TextView menuMistakeBook;

  @NonNull
  public final TextView menuTest;

  @NonNull
  public final TextView menuVisa;

  /**
   * Not looked up by id: bind sets it to the root itself after all six entries are found.
   */
  @NonNull
  public final ConstraintLayout container;

  private MenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView menuActivity,
      @NonNull TextView menuClass, @NonNull TextView menuFeedback,
      @NonNull TextView menuMistakeBook, @NonNull TextView menuTest, @NonNull TextView menuVisa,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.menuActivity = menuActivity;
    this.menuClass = menuClass;
    this.menuFeedback = menuFeedback;
    this.menuMistakeBook = menuMistakeBook;
    this.menuTest = menuTest;
    this.menuVisa = menuVisa;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.menu_activity;
      TextView menuActivity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuActivity == null) {
        break missingId;
      }

      id = R.id.menu_class;
      TextView menuClass = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuClass == null) {
        break missingId;
      }

      id = R.id.menu_feedback;
      TextView menuFeedback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuFeedback == null) {
        break missingId;
      }

      id = R.id.menu_mistake_book;
      TextView menuMistakeBook = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuMistakeBook == null) {
        break missingId;
      }

      id = R.id.menu_test;
      TextView menuTest = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuTest == null) {
        break missingId;
      }

      id = R.id.menu_visa;
      TextView menuVisa = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuVisa == null) {
        break missingId;
      }

      // This cast comes after every lookup, so a missing entry is reported before the root's type
      // is checked; with all entries present, a root of another type throws ClassCastException
      // here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new MenuBinding((ConstraintLayout) rootView, menuActivity, menuClass, menuFeedback,
          menuMistakeBook, menuTest, menuVisa, container);
    }
    // Example: a root that has menu_class but no menu_activity throws naming menu_activity,
    // because the check order decides which id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
