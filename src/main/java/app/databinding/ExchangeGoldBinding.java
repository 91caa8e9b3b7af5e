/*
 * Holds typed references to the views of the activity_exchange_gold layout: a FrameLayout root
 * with a gold entry field, spend and success panels, a confirm button and text labels. inflate
 * builds the tree and passes it to bind. bind looks up nine children by id in a fixed order, stops
 * at the first absent one and reports it by resource name. The root is exposed twice, through
 * getRoot and the container field. Nothing changes after construction, so one instance stays valid
 * for the life of its view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anyang.android.student.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExchangeGoldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout editTextLayout;

  /**
   * This is the same object as rootView, not a separate child; bind fills it by casting the root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText goldEditView;

  @NonNull
  public final TextView leftGold;

  @NonNull
  public final LinearLayout spendLayout;

  @NonNull
  public final TextView spendNumView;

  @NonNull
  public final TextView successHint;

  @NonNull
  public final LinearLayout successLayout;

  /**
   * Bound from the id sure_btn, whose name differs from the field's.
   */
  @NonNull
  public final Button sureButton;

  @NonNull
  public final TextView vendorName;

  private ExchangeGoldBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout editTextLayout,
      @NonNull FrameLayout container, @NonNull EditText goldEditView, @NonNull TextView leftGold,
      @NonNull LinearLayout spendLayout, @NonNull TextView spendNumView,
      @NonNull TextView successHint, @NonNull LinearLayout successLayout,
      @NonNull Button sureButton, @NonNull TextView vendorName) {
    this.rootView = rootView;
    this.editTextLayout = editTextLayout;
    this.container = container;
    this.goldEditView = goldEditView;
    this.leftGold = leftGold;
    this.spendLayout = spendLayout;
    this.spendNumView = spendNumView;
    this.successHint = successHint;
    this.successLayout = successLayout;
    this.sureButton = sureButton;
    this.vendorName = vendorName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeGoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExchangeGoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params, and attaching happens in the step below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_exchange_gold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeGoldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.edit_text_layout;
      FrameLayout editTextLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextLayout == null) {
        break missingId;
      }

      // This cast runs after only the first lookup, so a root that is not a FrameLayout throws
      // ClassCastException before the later children are checked; it needs no id, so it never
      // takes the missing-view exit.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.gold_edit_view;
      EditText goldEditView = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (goldEditView == null) {
        break missingId;
      }

      id = R.id.left_gold;
      TextView leftGold = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftGold == null) {
        break missingId;
      }

      id = R.id.spend_layout;
      LinearLayout spendLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (spendLayout == null) {
        break missingId;
      }

      id = R.id.spend_num_view;
      TextView spendNumView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spendNumView == null) {
        break missingId;
      }

      id = R.id.success_hint;
      TextView successHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (successHint == null) {
        break missingId;
      }

      id = R.id.success_layout;
      LinearLayout successLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (successLayout == null) {
        break missingId;
      }

      id = R.id.sure_btn;
      Button sureButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sureButton == null) {
        break missingId;
      }

      id = R.id.vendor_name;
      TextView vendorName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vendorName == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields hold the
      // same FrameLayout.
      return new ExchangeGoldBinding((FrameLayout) rootView, editTextLayout, container, goldEditView,
          leftGold, spendLayout, spendNumView, successHint, successLayout, sureButton, vendorName);
    }
    // For example, if spend_num_view is absent, id still holds its value and the message ends with
    // id/spend_num_view; the five views already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
