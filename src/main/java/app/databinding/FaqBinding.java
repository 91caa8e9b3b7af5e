/*
 * Binds the FAQ screen from R.layout.activity_faq. inflate builds the tree, and bind finds the
 * FeedbackBottomView and the Alo7RecyclerView inside it, throwing a NullPointerException that
 * names the first ID not found. The root is cast to LinearLayout, so the top element of the layout
 * must be one.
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
import com.alvivel.android.student.feedback.view.FeedbackBottomView;
import com.anyang.android.student.R;

public final class FaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FeedbackBottomView feedbackBottomView;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private FaqBinding(@NonNull LinearLayout rootView,
      @NonNull FeedbackBottomView feedbackBottomView, @NonNull Alo7RecyclerView recyclerView) {
    this.rootView = rootView;
    this.feedbackBottomView = feedbackBottomView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view; addView below does that instead, so a true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqBinding bind(@NonNull View rootView) {
    int id;
    // help_feedbackbottomview is checked before help_recyclerview, so when both are missing the
    // message names the former.
    missingId: {
      id = R.id.help_feedbackbottomview;
      FeedbackBottomView feedbackBottomView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBottomView == null) {
        break missingId;
      }

      id = R.id.help_recyclerview;
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after both views have been found.
      return new FaqBinding((LinearLayout) rootView, feedbackBottomView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
