/*
 * Binds the activity_splash layout: a ConstraintLayout root with a Group, an ad image, a logo
 * image and a time text. inflate creates the tree and attaches it only when asked. bind then
 * resolves the four children in order and either builds the holder or throws, naming the first
 * absent id. The fields are final, so the holder always refers to the views found at bind time.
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

import com.anyang.android.student.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, whose visibility setting applies to the views it references; it is
   * not a container of those views.
   */
  @NonNull
  public final Group organizationActivityGroup;

  @NonNull
  public final ImageView organizationAd;

  @NonNull
  public final ImageView organizationLogo;

  @NonNull
  public final TextView timeView;

  private SplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group organizationActivityGroup, @NonNull ImageView organizationAd,
      @NonNull ImageView organizationLogo, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.organizationActivityGroup = organizationActivityGroup;
    this.organizationAd = organizationAd;
    this.organizationLogo = organizationLogo;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so there are no parent layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false here defers attaching to the branch below; attachToParent true with a null parent
    // is not supported, because addView is then called on null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.organization_activity_group;
      Group organizationActivityGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (organizationActivityGroup == null) {
        break missingId;
      }

      id = R.id.organization_ad;
      ImageView organizationAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (organizationAd == null) {
        break missingId;
      }

      id = R.id.organization_logo;
      ImageView organizationLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (organizationLogo == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all lookups
      // succeed.
      return new SplashBinding((ConstraintLayout) rootView, organizationActivityGroup,
          organizationAd, organizationLogo, timeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
