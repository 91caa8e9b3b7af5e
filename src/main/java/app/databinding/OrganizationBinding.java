/*
 * Gives typed access to the activity_organization layout, rooted in a ConstraintLayout: three
 * ImageViews, a nested ConstraintLayout, five TextViews and a plain View. inflate() builds the
 * tree and passes its root to bind(), which resolves the ten children by id in a fixed order and
 * constructs the binding only after every lookup succeeds. The resulting fields are final and
 * never null, so callers can use them without checks while they hold the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class OrganizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgOrgBg;

  @NonNull
  public final ImageView imgOrgLogo;

  /**
   * A second ConstraintLayout found beneath the root; it is a separate object from rootView, which
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout orgContentContainer;

  @NonNull
  public final TextView orgNoContent;

  @NonNull
  public final TextView tvDialHint;

  @NonNull
  public final TextView tvOrgDesc;

  @NonNull
  public final TextView tvOrgName;

  @NonNull
  public final TextView tvOrgPhone;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup and its cast
   * cannot fail.
   */
  @NonNull
  public final View viewDivider;

  private OrganizationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBack,
      @NonNull ImageView imgOrgBg, @NonNull ImageView imgOrgLogo,
      @NonNull ConstraintLayout orgContentContainer, @NonNull TextView orgNoContent,
      @NonNull TextView tvDialHint, @NonNull TextView tvOrgDesc, @NonNull TextView tvOrgName,
      @NonNull TextView tvOrgPhone, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgOrgBg = imgOrgBg;
    this.imgOrgLogo = imgOrgLogo;
    this.orgContentContainer = orgContentContainer;
    this.orgNoContent = orgNoContent;
    this.tvDialHint = tvDialHint;
    this.tvOrgDesc = tvOrgDesc;
    this.tvOrgName = tvOrgName;
    this.tvOrgPhone = tvOrgPhone;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_* attributes get no parent to form
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind() needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // If img_back, img_org_bg and img_org_logo are found but org_content_container is not, the
    // break leaves id at R.id.org_content_container and the remaining six lookups never run.
    missingId: {
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_org_bg;
      ImageView imgOrgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgOrgBg == null) {
        break missingId;
      }

      id = R.id.img_org_logo;
      ImageView imgOrgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgOrgLogo == null) {
        break missingId;
      }

      id = R.id.org_content_container;
      // Later lookups also start from the root and search at any depth, so they find their views
      // whether or not they sit inside this container.
      ConstraintLayout orgContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (orgContentContainer == null) {
        break missingId;
      }

      id = R.id.org_no_content;
      TextView orgNoContent = ViewBindings.findChildViewById(rootView, id);
      if (orgNoContent == null) {
        break missingId;
      }

      id = R.id.tv_dial_hint;
      TextView tvDialHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDialHint == null) {
        break missingId;
      }

      id = R.id.tv_org_desc;
      TextView tvOrgDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgDesc == null) {
        break missingId;
      }

      id = R.id.tv_org_name;
      TextView tvOrgName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgName == null) {
        break missingId;
      }

      id = R.id.tv_org_phone;
      TextView tvOrgPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgPhone == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new OrganizationBinding((ConstraintLayout) rootView, imgBack, imgOrgBg, imgOrgLogo,
          orgContentContainer, orgNoContent, tvDialHint, tvOrgDesc, tvOrgName, tvOrgPhone,
          viewDivider);
    }
    // getResourceName throws Resources.NotFoundException if these resources do not know the id;
    // otherwise its result names the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
