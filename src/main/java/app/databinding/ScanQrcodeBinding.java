/*
 * Binds the activity_scan_qrcode layout: a back icon, a gallery entry, the scanner view and a
 * title bar, under a FrameLayout root. bind finds all four before building anything, so a binding
 * never holds a partial set of views. A missing view surfaces as a NullPointerException naming its
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.anyang.android.student.R;

public final class ScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final TextView pickFromGallery;

  @NonNull
  public final ZXingView qrFinderView;

  @NonNull
  public final FrameLayout titleLayout;

  private ScanQrcodeBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconBack,
      @NonNull TextView pickFromGallery, @NonNull ZXingView qrFinderView,
      @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.pickFromGallery = pickFromGallery;
    this.qrFinderView = qrFinderView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout parameters. The root joins the parent through addView
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanQrcodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.icon_back;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.pick_from_gallery;
      TextView pickFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (pickFromGallery == null) {
        break missingId;
      }

      id = R.id.qr_finder_view;
      // Typed as ZXingView, so a view of an unrelated class under this id fails with
      // ClassCastException at this assignment.
      ZXingView qrFinderView = ViewBindings.findChildViewById(rootView, id);
      if (qrFinderView == null) {
        break missingId;
      }

      // This id comes from a different package's R class rather than the app's own. Library
      // resource ids are merged into the app at build time, so the same child lookup finds the
      // view as long as the layout declares that id.
      id = com.alvivel.android.dubbing.R.id.title_layout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new ScanQrcodeBinding((FrameLayout) rootView, iconBack, pickFromGallery, qrFinderView,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
