/*
 * Binds the three child views of the activated-view layout to fields, using the same fixed-order
 * lookup and fail-fast reporting as the other bindings here. bind is the sole entry point and the
 * constructor is private, so a successful bind yields an object whose fields and root are all
 * non-null.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.ActivatedViewContainer;
import com.alvivel.android.aoc.view.NestedScrollingView;

public final class ActivatedViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final NestedScrollingView activatedViewContainer;

  public final ActivatedViewContainer activeFrameLayout;

  public final Guideline guideline;

  private ActivatedViewBinding(ConstraintLayout rootView,
      NestedScrollingView activatedViewContainer,
      ActivatedViewContainer activeFrameLayout, Guideline guideline) {
    this.rootView = rootView;
    this.activatedViewContainer = activatedViewContainer;
    this.activeFrameLayout = activeFrameLayout;
    this.guideline = guideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks activatedViewContainer, then activeFrameLayout, then guideline; the first null breaks
   * out with id naming that view.
   */
  public static ActivatedViewBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.activatedViewContainer;
      NestedScrollingView activatedViewContainer = (NestedScrollingView) ViewBindings.findChildViewById(rootView, id);
      if (activatedViewContainer == null) {
        break missingId;
      }

      id = R.id.activeFrameLayout;
      ActivatedViewContainer activeFrameLayout = (ActivatedViewContainer) ViewBindings.findChildViewById(rootView, id);
      if (activeFrameLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout,
      // even after all three children were found.
      return new ActivatedViewBinding((ConstraintLayout) rootView, activatedViewContainer,
          activeFrameLayout, guideline);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
