/*
 * Binds the visa detail screen: a ScrollView root holding text views for name, level, permission,
 * start time and duration, plus a divider. inflate builds the tree from activity_visa_detail and
 * hands it to bind. bind finds the eight children by id in a fixed order and constructs the
 * binding only if all are present. A missing child makes bind throw with that child's resource
 * name, so a returned binding never has empty fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class VisaDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView durationText;

  /**
   * Typed as plain View, so any kind of view carrying visa_item_divider satisfies the lookup.
   */
  @NonNull
  public final View itemDivider;

  /**
   * levelText and levelLabelText come from two separate ids, visa_level and visa_level_label; the
   * same split holds for permissionText and permissionLabelText.
   */
  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView levelLabelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final TextView permissionLabelText;

  @NonNull
  public final TextView startTimeText;

  /**
   * Seven of the eight view parameters are TextViews, so the order must match the call in bind; a
   * swap would compile and bind the wrong text views.
   */
  private VisaDetailBinding(@NonNull ScrollView rootView, @NonNull TextView durationText,
      @NonNull View itemDivider, @NonNull TextView levelText, @NonNull TextView levelLabelText,
      @NonNull TextView nameText, @NonNull TextView permissionText,
      @NonNull TextView permissionLabelText, @NonNull TextView startTimeText) {
    this.rootView = rootView;
    this.durationText = durationText;
    this.itemDivider = itemDivider;
    this.levelText = levelText;
    this.levelLabelText = levelLabelText;
    this.nameText = nameText;
    this.permissionText = permissionText;
    this.permissionLabelText = permissionLabelText;
    this.startTimeText = startTimeText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VisaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, and that requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_visa_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisaDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first sets id, so a break leaves id naming the view not found. For example, if
    // only visa_permission_label is absent, the first six lookups succeed and id equals
    // R.id.visa_permission_label.
    missingId: {
      id = R.id.visa_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.visa_item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.visa_level;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.visa_level_label;
      TextView levelLabelText = ViewBindings.findChildViewById(rootView, id);
      if (levelLabelText == null) {
        break missingId;
      }

      id = R.id.visa_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.visa_permission;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      id = R.id.visa_permission_label;
      TextView permissionLabelText = ViewBindings.findChildViewById(rootView, id);
      if (permissionLabelText == null) {
        break missingId;
      }

      id = R.id.visa_start_time;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ScrollView.
      return new VisaDetailBinding((ScrollView) rootView, durationText, itemDivider, levelText,
          levelLabelText, nameText, permissionText, permissionLabelText, startTimeText);
    }
    // Reached only after a failed lookup; the message carries the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
