/*
 * Inflates the exchange record item layout and holds typed references to its button, divider, two
 * text views and Lottie animation view. inflate builds the view tree and passes its root to bind,
 * which looks up each child by id in a fixed order. bind then either returns a filled binding or
 * throws an error naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.anyang.android.student.R;

public final class ExchangeRecordItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button recordItemButton;

  @NonNull
  public final View recordItemDivider;

  @NonNull
  public final TextView recordItemExtra;

  @NonNull
  public final LottieAnimationView recordItemImg;

  @NonNull
  public final TextView recordItemTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the five
   * views is null.
   */
  private ExchangeRecordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button recordItemButton, @NonNull View recordItemDivider,
      @NonNull TextView recordItemExtra, @NonNull LottieAnimationView recordItemImg,
      @NonNull TextView recordItemTitle) {
    this.rootView = rootView;
    this.recordItemButton = recordItemButton;
    this.recordItemDivider = recordItemDivider;
    this.recordItemExtra = recordItemExtra;
    this.recordItemImg = recordItemImg;
    this.recordItemTitle = recordItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while the
    // inflater still returns the item's own root rather than the parent, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.activity_exchange_record_item, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeRecordItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.record_item_button;
      Button recordItemButton = ViewBindings.findChildViewById(rootView, id);
      if (recordItemButton == null) {
        break missingId;
      }

      id = R.id.record_item_divider;
      View recordItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (recordItemDivider == null) {
        break missingId;
      }

      id = R.id.record_item_extra;
      TextView recordItemExtra = ViewBindings.findChildViewById(rootView, id);
      if (recordItemExtra == null) {
        break missingId;
      }

      id = R.id.record_item_img;
      LottieAnimationView recordItemImg = ViewBindings.findChildViewById(rootView, id);
      if (recordItemImg == null) {
        break missingId;
      }

      id = R.id.record_item_title;
      TextView recordItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordItemTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ExchangeRecordItemBinding((ConstraintLayout) rootView, recordItemButton,
          recordItemDivider, recordItemExtra, recordItemImg, recordItemTitle);
    }
    // Example: if the button, divider and extra text are found but record_item_img is not, id
    // still holds R.id.record_item_img when the block is left, and the message names it;
    // record_item_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
