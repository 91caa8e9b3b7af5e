/*
 * Binds the mine_fragment layout: a ConstraintLayout root with a pull-to-refresh PtrClassicLayout,
 * a NestedScrollView, a content container, a floating title bar with its background, a status bar
 * view and image buttons. Only the three-argument inflate exists, so callers always pass a parent
 * and an attach flag. bind looks up eleven children in a fixed order and throws on the first
 * absent one. The holder's fields are final and are set once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.anyang.android.student.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MineFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id bg_blue_2, whose name differs from the field's.
   */
  @NonNull
  public final ImageView bgBlue;

  @NonNull
  public final ImageView message;

  @NonNull
  public final TextView messageDot;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ConstraintLayout floatTitle;

  /**
   * Typed as plain View, so only View methods are available without a cast; the same holds for
   * statusBar.
   */
  @NonNull
  public final View floatTitleBg;

  @NonNull
  public final PtrClassicLayout refresh;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final View statusBar;

  @NonNull
  public final ImageView scan;

  @NonNull
  public final ImageView setting;

  private MineFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgBlue,
      @NonNull ImageView message, @NonNull TextView messageDot,
      @NonNull LinearLayout contentContainer, @NonNull ConstraintLayout floatTitle,
      @NonNull View floatTitleBg, @NonNull PtrClassicLayout refresh,
      @NonNull NestedScrollView scroll, @NonNull View statusBar, @NonNull ImageView scan,
      @NonNull ImageView setting) {
    this.rootView = rootView;
    this.bgBlue = bgBlue;
    this.message = message;
    this.messageDot = messageDot;
    this.contentContainer = contentContainer;
    this.floatTitle = floatTitle;
    this.floatTitleBg = floatTitleBg;
    this.refresh = refresh;
    this.scroll = scroll;
    this.statusBar = statusBar;
    this.scan = scan;
    this.setting = setting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and attachToParent false, the root is returned detached; attachToParent
   * true requires a non-null parent.
   */
  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that it happens only when asked, while parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.mine_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bg_blue_2;
      ImageView bgBlue = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgBlue == null) {
        break missingId;
      }

      // This id comes from the com.singsound.sdk R class, not the app's own, so the layout's
      // message view must carry that library id for the lookup to succeed.
      id = com.singsound.sdk.R.id.message;
      ImageView message = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_dot;
      TextView messageDot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageDot == null) {
        break missingId;
      }

      id = R.id.mine_content_container;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.mine_float_title;
      ConstraintLayout floatTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (floatTitle == null) {
        break missingId;
      }

      id = R.id.mine_float_title_bg;
      // Not cast, so a view of any type with this id is accepted.
      View floatTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (floatTitleBg == null) {
        break missingId;
      }

      id = R.id.mine_refresh;
      PtrClassicLayout refresh = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.mine_scroll;
      NestedScrollView scroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.mine_status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.scan;
      ImageView scan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      return new MineFragmentBinding((ConstraintLayout) rootView, bgBlue, message, messageDot,
          contentContainer, floatTitle, floatTitleBg, refresh, scroll, statusBar, scan, setting);
    }
    // Example: a layout lacking mine_scroll passes the first seven checks and throws here naming
    // mine_scroll; the views already found are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
