/*
 * Binds the center show work preview layout: a NestedScrollView root holding a
 * QuavaNixEntryTopView, a ConstraintLayout, two ImageViews, a LinearLayout, a RecyclerView and a
 * TextView. inflate builds the layout and passes it to bind, which checks seven ids in a fixed
 * order and throws for the first one absent. Some field names differ from their ids: quavaNixTop
 * comes from center_show_top and rvQuavaNixList from rv_center_show_list, so searching the layout
 * for a field name will not find the view.
 */
package quavanix.binding;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.view.QuavaNixEntryTopView;

public final class QuavaNixWorkPreviewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The same custom top view class that HotWorkShowBinding exposes as workShow, here under the id
   * center_show_top.
   */
  @NonNull
  public final QuavaNixEntryTopView quavaNixTop;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ImageView ivChangeVideoIconLeft;

  @NonNull
  public final ImageView ivChangeVideoIconRight;

  @NonNull
  public final LinearLayout llOthersVideo;

  /**
   * Declared as a plain RecyclerView. An id of the same name is bound as an Alo7RecyclerView in
   * QuavaNixEntryBinding for a different layout.
   */
  @NonNull
  public final RecyclerView rvQuavaNixList;

  @NonNull
  public final TextView tvChangeVideo;

  private QuavaNixWorkPreviewBinding(@NonNull NestedScrollView rootView,
      @NonNull QuavaNixEntryTopView quavaNixTop, @NonNull ConstraintLayout clTop,
      @NonNull ImageView ivChangeVideoIconLeft, @NonNull ImageView ivChangeVideoIconRight,
      @NonNull LinearLayout llOthersVideo, @NonNull RecyclerView rvQuavaNixList,
      @NonNull TextView tvChangeVideo) {
    this.rootView = rootView;
    this.quavaNixTop = quavaNixTop;
    this.clTop = clTop;
    this.ivChangeVideoIconLeft = ivChangeVideoIconLeft;
    this.ivChangeVideoIconRight = ivChangeVideoIconRight;
    this.llOthersVideo = llOthersVideo;
    this.rvQuavaNixList = rvQuavaNixList;
    this.tvChangeVideo = tvChangeVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuavaNixWorkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuavaNixWorkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_center_show_work_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuavaNixWorkPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.center_show_top;
      // The generic lookup casts to the declared type on assignment, so a view with this id but
      // another class raises ClassCastException instead of the missing-view error.
      QuavaNixEntryTopView quavaNixTop = ViewBindings.findChildViewById(rootView, id);
      if (quavaNixTop == null) {
        break missingId;
      }

      id = R.id.cl_top;
      ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      // The left and right icons are checked separately. If the left icon is present and the right
      // one absent, the message names iv_change_video_icon_right.
      id = R.id.iv_change_video_icon_left;
      ImageView ivChangeVideoIconLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeVideoIconLeft == null) {
        break missingId;
      }

      id = R.id.iv_change_video_icon_right;
      ImageView ivChangeVideoIconRight = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeVideoIconRight == null) {
        break missingId;
      }

      id = R.id.ll_others_video;
      LinearLayout llOthersVideo = ViewBindings.findChildViewById(rootView, id);
      if (llOthersVideo == null) {
        break missingId;
      }

      id = R.id.rv_center_show_list;
      RecyclerView rvQuavaNixList = ViewBindings.findChildViewById(rootView, id);
      if (rvQuavaNixList == null) {
        break missingId;
      }

      id = R.id.tv_change_video;
      TextView tvChangeVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeVideo == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a wrong root type is
      // reported after the missing-view checks, not before them.
      return new QuavaNixWorkPreviewBinding((NestedScrollView) rootView, quavaNixTop, clTop,
          ivChangeVideoIconLeft, ivChangeVideoIconRight, llOthersVideo, rvQuavaNixList,
          tvChangeVideo);
    }
    // Every assignment to id comes just before its check, so here id always holds the id of the
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
