/*
 * Finds the activated-group layout's child views beneath a given root and exposes them as public
 * final fields. The static bind method is the only way to build an instance. It looks up each ID
 * in a fixed order and stops at the first one not found, throwing an error that names it.
 * Otherwise it hands every view, plus the root, to the private constructor, and callers then read
 * the fields or getRoot().
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.ActivatedViewContainer;
import com.alvivel.android.aoc.view.NestedScrollingView;

/**
 * Binds the six child views of the activated-group layout; the root must be a ConstraintLayout for
 * getRoot() and the cast below.
 */
public final class ActivatedGroupBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot(); it is the same view object that was passed to bind,
   * cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ImageView activatedButton;

  public final NestedScrollingView activatedViewContainer;

  public final ActivatedViewContainer activeFrameLayout;

  public final ImageView groupViewButton;

  public final RecyclerView studentRecycleView;

  public final Guideline vGuideline;

  /**
   * Private, so every instance comes from bind, which never passes null for any of these views.
   */
  private ActivatedGroupBinding(ConstraintLayout rootView,
      ImageView activatedButton, NestedScrollingView activatedViewContainer,
      ActivatedViewContainer activeFrameLayout, ImageView groupViewButton,
      RecyclerView studentRecycleView, Guideline vGuideline) {
    this.rootView = rootView;
    this.activatedButton = activatedButton;
    this.activatedViewContainer = activatedViewContainer;
    this.activeFrameLayout = activeFrameLayout;
    this.groupViewButton = groupViewButton;
    this.studentRecycleView = studentRecycleView;
    this.vGuideline = vGuideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in declaration order, so if several views are missing, only the first in that
   * order is reported. A view found under an ID but of a different class fails its cast with
   * ClassCastException instead of the NullPointerException below.
   */
  public static ActivatedGroupBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.activatedButton;
      ImageView activatedButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (activatedButton == null) {
        break missingId;
      }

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

      id = R.id.groupViewButton;
      ImageView groupViewButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupViewButton == null) {
        break missingId;
      }

      id = R.id.studentRecycleView;
      RecyclerView studentRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (studentRecycleView == null) {
        break missingId;
      }

      id = R.id.v_guideline;
      Guideline vGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vGuideline == null) {
        break missingId;
      }

      return new ActivatedGroupBinding((ConstraintLayout) rootView, activatedButton,
          activatedViewContainer, activeFrameLayout, groupViewButton, studentRecycleView,
          vGuideline);
    }
    // Reached only by a break, with id still holding the failed lookup; for example, a missing
    // activatedViewContainer yields a message ending in id/activatedViewContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
