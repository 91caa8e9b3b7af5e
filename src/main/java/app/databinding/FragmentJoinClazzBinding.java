/*
 * Gives typed access to the fragment_join_clazz layout: a LinearLayout root with two TextViews, a
 * BaseAlo7EditText and a Button. inflate() builds the tree and passes its root to bind(), which
 * finds the four children by id in the order error_text, guide_text, input_edit_text, search_btn,
 * and builds the binding only when all are present. Only the three-argument inflate exists, so
 * callers always state parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

public final class FragmentJoinClazzBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView guideText;

  @NonNull
  public final BaseAlo7EditText inputEditText;

  @NonNull
  public final Button searchBtn;

  private FragmentJoinClazzBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
      @NonNull TextView guideText, @NonNull BaseAlo7EditText inputEditText,
      @NonNull Button searchBtn) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.guideText = guideText;
    this.inputEditText = inputEditText;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinClazzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root for bind(); parent only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_join_clazz, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinClazzBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      // The found view is cast to BaseAlo7EditText, so a view of another class with this id throws
      // ClassCastException rather than taking the missing-view path.
      BaseAlo7EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentJoinClazzBinding((LinearLayout) rootView, errorText, guideText,
          inputEditText, searchBtn);
    }
    // If, say, only search_btn is absent, the three earlier lookups succeed and id holds
    // R.id.search_btn when the block is left, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
