/*
 * Binds the activity_study_rank_list layout: a ConstraintLayout root with a DropDownButton, a
 * Material TabLayout, a RecyclerView for the ranking, and an empty-state image, hint text and
 * Group. inflate creates the tree, attaches it if asked, and passes it to bind, which resolves the
 * six children in a fixed order. The first absent child stops binding, and its resource name goes
 * into the thrown exception. Otherwise the final holder exposes all six views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.DropDownButton;
import com.anyang.android.student.R;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StudyRankListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DropDownButton dropMenu;

  /**
   * A ConstraintLayout Group: changing its visibility shows or hides the views it references
   * together.
   */
  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final TextView noClassHint;

  @NonNull
  public final ImageView noClassView;

  @NonNull
  public final RecyclerView rankRecyclerView;

  /**
   * A Material TabLayout used directly, unlike activity_exam, whose tab_layout is wrapped in a
   * nested binding.
   */
  @NonNull
  public final TabLayout tabLayout;

  private StudyRankListBinding(@NonNull ConstraintLayout rootView, @NonNull DropDownButton dropMenu,
      @NonNull Group emptyGroup, @NonNull TextView noClassHint, @NonNull ImageView noClassView,
      @NonNull RecyclerView rankRecyclerView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.dropMenu = dropMenu;
    this.emptyGroup = emptyGroup;
    this.noClassHint = noClassHint;
    this.noClassView = noClassView;
    this.rankRecyclerView = rankRecyclerView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudyRankListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudyRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below instead of by the inflater; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_study_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudyRankListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.drop_menu;
      DropDownButton dropMenu = (DropDownButton) ViewBindings.findChildViewById(rootView, id);
      if (dropMenu == null) {
        break missingId;
      }

      id = R.id.empty_group;
      Group emptyGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.no_class_hint;
      TextView noClassHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noClassHint == null) {
        break missingId;
      }

      id = R.id.no_class_view;
      ImageView noClassView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noClassView == null) {
        break missingId;
      }

      id = R.id.rank_recycler_view;
      RecyclerView rankRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rankRecyclerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // The tab_layout id is also used in other layouts; here the view must be a TabLayout, or the
      // cast throws ClassCastException.
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass, so a missing child is reported ahead of
      // a wrong root type.
      return new StudyRankListBinding((ConstraintLayout) rootView, dropMenu, emptyGroup, noClassHint,
          noClassView, rankRecyclerView, tabLayout);
    }
    // Example: if only rank_recycler_view is absent, four checks pass and the message ends with
    // id/rank_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
