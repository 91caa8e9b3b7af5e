/*
 * Holds the views of the book unit list screen: a FrameLayout root with back and background
 * images, a recycler view, a horizontal scroll view and a title. inflate reads
 * activity_library_book_unit_list and hands the result to bind. bind resolves the five children in
 * a fixed order and builds the binding only when every one exists. Otherwise bind throws with the
 * resource name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

public final class BookUnitListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller, and it passes views already checked for null.
   */
  private BookUnitListBinding(@NonNull FrameLayout rootView, @NonNull ImageView backImage,
      @NonNull ImageView backgroundImage, @NonNull Alo7RecyclerView recyclerView,
      @NonNull HorizontalScrollView scrollView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.backgroundImage = backgroundImage;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookUnitListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated on its own and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookUnitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; a requested attach is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_library_book_unit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookUnitListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names exactly the view that was
    // not found. For example, if iv_back exists but iv_background does not, the message names
    // iv_background.
    missingId: {
      id = R.id.iv_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // scrollView is a HorizontalScrollView, so the layout's view with this id must be that type
      // or a subclass for the assignment to work.
      id = R.id.scroll_view;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root passed to bind is not a FrameLayout.
      return new BookUnitListBinding((FrameLayout) rootView, backImage, backgroundImage,
          recyclerView, scrollView, titleText);
    }
    // Only reachable through a break; the resource name makes the exception identify the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
