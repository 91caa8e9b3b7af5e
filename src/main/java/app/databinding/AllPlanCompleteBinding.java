/*
 * Wraps the root of R.layout.activity_all_plan_complete together with its one PlanCompleteView
 * child. inflate builds the tree and calls bind, which looks up plan_complete_view and either
 * returns a binding or throws a NullPointerException naming the missing ID. getRoot returns the
 * root cast to FrameLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.studyplan.view.PlanCompleteView;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AllPlanCompleteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlanCompleteView planCompleteView;

  private AllPlanCompleteBinding(@NonNull FrameLayout rootView,
      @NonNull PlanCompleteView planCompleteView) {
    this.rootView = rootView;
    this.planCompleteView = planCompleteView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllPlanCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllPlanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done next by addView, which throws
    // if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_all_plan_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllPlanCompleteBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.plan_complete_view;
      PlanCompleteView planCompleteView = (PlanCompleteView) ViewBindings.findChildViewById(rootView, id);
      if (planCompleteView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws, even though the child lookup passed.
      return new AllPlanCompleteBinding((FrameLayout) rootView, planCompleteView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
