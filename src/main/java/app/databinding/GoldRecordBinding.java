/*
 * Binds the gold record screen from R.layout.activity_gold_record, which pairs a PtrClassicLayout
 * and a RecyclerView with an empty hint TextView and an empty LinearLayout. inflate builds the
 * tree and hands it to bind, which finds the four views in order. If a view is missing, bind
 * throws a NullPointerException naming the first ID that is missing. The root is cast to
 * FrameLayout, and getRoot returns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.anyang.android.student.R;

public final class GoldRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyHintView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final PtrClassicLayout recordPtrLayout;

  @NonNull
  public final RecyclerView recordRecyclerView;

  private GoldRecordBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyHintView,
      @NonNull LinearLayout emptyLayout, @NonNull PtrClassicLayout recordPtrLayout,
      @NonNull RecyclerView recordRecyclerView) {
    this.rootView = rootView;
    this.emptyHintView = emptyHintView;
    this.emptyLayout = emptyLayout;
    this.recordPtrLayout = recordPtrLayout;
    this.recordRecyclerView = recordRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoldRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoldRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when true is requested. The explicit addView below
    // does the attaching, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_gold_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoldRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before the lookup, so the failure path can report which view broke
    // out. The order is hint, empty layout, PtrClassicLayout, then RecyclerView.
    missingId: {
      id = R.id.empty_hint_view;
      TextView emptyHintView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHintView == null) {
        break missingId;
      }

      // This ID is taken from the com.alvivel.android.dubbing.R class, not the app's R, so the
      // view in the layout must carry that resource's ID.
      id = com.alvivel.android.dubbing.R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.record_ptr_layout;
      PtrClassicLayout recordPtrLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordPtrLayout == null) {
        break missingId;
      }

      id = R.id.record_recycler_view;
      RecyclerView recordRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordRecyclerView == null) {
        break missingId;
      }

      // Reached only when all four views are present. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new GoldRecordBinding((FrameLayout) rootView, emptyHintView, emptyLayout,
          recordPtrLayout, recordRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
