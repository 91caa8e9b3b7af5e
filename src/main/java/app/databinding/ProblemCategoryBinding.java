/*
 * Binds the activity_problem_category layout: a LinearLayout root holding a pull-to-refresh
 * PtrClassicFrameLayout and an Alo7RecyclerView. Both inflate methods end in bind, which needs
 * both children and otherwise throws with the id of the first missing one. The no-argument-parent
 * inflate suits callers that set the root as their content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class ProblemCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PtrClassicFrameLayout ptrFrameLayout;

  @NonNull
  public final Alo7RecyclerView rvFeedback;

  private ProblemCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull PtrClassicFrameLayout ptrFrameLayout, @NonNull Alo7RecyclerView rvFeedback) {
    this.rootView = rootView;
    this.ptrFrameLayout = ptrFrameLayout;
    this.rvFeedback = rvFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProblemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so no container supplies layout params to the root
    // at inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProblemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflating with false, so bind always receives the layout
    // root.
    View root = inflater.inflate(R.layout.activity_problem_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProblemCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The refresh container is checked before the list. If both are missing, the message names
      // ptr_frame_layout.
      id = R.id.ptr_frame_layout;
      PtrClassicFrameLayout ptrFrameLayout =
          (PtrClassicFrameLayout) ViewBindings.findChildViewById(rootView, R.id.ptr_frame_layout);
      if (ptrFrameLayout == null) {
        break missingId;
      }

      id = R.id.rv_feedback;
      Alo7RecyclerView rvFeedback = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_feedback);
      if (rvFeedback == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new ProblemCategoryBinding((LinearLayout) rootView, ptrFrameLayout, rvFeedback);
    }
    // Turns the id of the failed lookup into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
