/*
 * Binds the activity_visa_confirm layout, a RelativeLayout root with a Button, seven TextViews and
 * one plain View, to typed fields. bind looks up the nine children in a fixed order and stops at
 * the first missing one with a NullPointerException naming its id. Otherwise it hands them with
 * the root to the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisaConfirmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button verifyButton;

  @NonNull
  public final TextView metaDescription;

  /**
   * A plain View because bind applies no cast, so the XML may use any View type for this id.
   */
  @NonNull
  public final View metaDivider;

  @NonNull
  public final TextView metaLevel;

  @NonNull
  public final TextView metaTime;

  @NonNull
  public final TextView metaTimeLength;

  @NonNull
  public final TextView metaTitle;

  @NonNull
  public final TextView metaUpdateTime;

  @NonNull
  public final TextView verifyTitle;

  private VisaConfirmBinding(@NonNull RelativeLayout rootView, @NonNull Button verifyButton,
      @NonNull TextView metaDescription, @NonNull View metaDivider, @NonNull TextView metaLevel,
      @NonNull TextView metaTime, @NonNull TextView metaTimeLength, @NonNull TextView metaTitle,
      @NonNull TextView metaUpdateTime, @NonNull TextView verifyTitle) {
    this.rootView = rootView;
    this.verifyButton = verifyButton;
    this.metaDescription = metaDescription;
    this.metaDivider = metaDivider;
    this.metaLevel = metaLevel;
    this.metaTime = metaTime;
    this.metaTimeLength = metaTimeLength;
    this.metaTitle = metaTitle;
    this.metaUpdateTime = metaUpdateTime;
    this.verifyTitle = verifyTitle;
  }

  /**
   * Narrows the return type so callers get the RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so no container supplies layout params for the root.
   */
  @NonNull
  public static VisaConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static VisaConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.activity_visa_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects an inflated tree with a RelativeLayout root; that cast runs only after all nine
   * lookups succeed, so a wrong root type throws ClassCastException at the end.
   */
  @NonNull
  public static VisaConfirmBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    // Example: with verify_btn and verify_meta_description present but verify_meta_divider absent,
    // the third check breaks out and the message names verify_meta_divider; the six later ids are
    // not checked.
    missingId: {
      // The lookup order sets which id is reported when several children are missing at once.
      id = R.id.verify_btn;
      // A widget of another type under verify_btn fails this cast with ClassCastException, not
      // with the missing-view message.
      Button verifyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      id = R.id.verify_meta_description;
      TextView metaDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaDescription == null) {
        break missingId;
      }

      id = R.id.verify_meta_divider;
      View metaDivider = ViewBindings.findChildViewById(rootView, id);
      if (metaDivider == null) {
        break missingId;
      }

      id = R.id.verify_meta_level;
      TextView metaLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaLevel == null) {
        break missingId;
      }

      id = R.id.verify_meta_time;
      TextView metaTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaTime == null) {
        break missingId;
      }

      id = R.id.verify_meta_time_length;
      TextView metaTimeLength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaTimeLength == null) {
        break missingId;
      }

      id = R.id.verify_meta_title;
      TextView metaTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaTitle == null) {
        break missingId;
      }

      id = R.id.verify_meta_update_time;
      TextView metaUpdateTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (metaUpdateTime == null) {
        break missingId;
      }

      id = R.id.verify_title;
      TextView verifyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (verifyTitle == null) {
        break missingId;
      }

      return new VisaConfirmBinding((RelativeLayout) rootView, verifyButton, metaDescription,
          metaDivider, metaLevel, metaTime, metaTimeLength, metaTitle, metaUpdateTime, verifyTitle);
    }
    // Converts the id the block broke out with into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that need to tolerate a missing child must catch this NullPointerException around
    // inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
