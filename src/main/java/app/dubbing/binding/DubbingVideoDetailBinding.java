/*
 * Wraps the video detail layout in typed fields for its dubbing button, media player, scroll view
 * and recommendation views. bind looks up thirteen children by id in a fixed order, casting each
 * to its declared type, and also exposes the root itself as rootLayout. The inflate overloads
 * inflate the layout unattached, add it to the parent only on request, and hand the root to bind.
 * The first missing id ends bind with a NullPointerException naming that id, so a returned binding
 * has every field set.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.DubbingMediaPlayer;
import com.alvivel.android.dubbing.view.DubbingVideoDetailView;

public final class DubbingVideoDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button startDubbingButton;

  @NonNull
  public final ImageView changeImage;

  /**
   * Holds the same object as the root returned by getRoot; it is not looked up by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final NestedScrollView detailScrollView;

  @NonNull
  public final LinearLayout recommendUserLayout;

  @NonNull
  public final DubbingMediaPlayer mediaPlayer;

  @NonNull
  public final LinearLayout recommendButtonLayout;

  @NonNull
  public final RecyclerView recommendContent;

  @NonNull
  public final TextView recommendTitle;

  @NonNull
  public final RecyclerView recommendUserList;

  @NonNull
  public final FrameLayout startDubbingLayout;

  @NonNull
  public final RelativeLayout videoDetailRecommend;

  @NonNull
  public final LinearLayout videoDetailRecommendGroup;

  @NonNull
  public final DubbingVideoDetailView videoDetailView;

  /**
   * Parameter order must match the call in bind, where the root is passed both as rootView and as
   * rootLayout.
   */
  private DubbingVideoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button startDubbingButton, @NonNull ImageView changeImage,
      @NonNull LinearLayout rootLayout, @NonNull NestedScrollView detailScrollView,
      @NonNull LinearLayout recommendUserLayout, @NonNull DubbingMediaPlayer mediaPlayer,
      @NonNull LinearLayout recommendButtonLayout, @NonNull RecyclerView recommendContent,
      @NonNull TextView recommendTitle, @NonNull RecyclerView recommendUserList,
      @NonNull FrameLayout startDubbingLayout, @NonNull RelativeLayout videoDetailRecommend,
      @NonNull LinearLayout videoDetailRecommendGroup,
      @NonNull DubbingVideoDetailView videoDetailView) {
    this.rootView = rootView;
    this.startDubbingButton = startDubbingButton;
    this.changeImage = changeImage;
    this.rootLayout = rootLayout;
    this.detailScrollView = detailScrollView;
    this.recommendUserLayout = recommendUserLayout;
    this.mediaPlayer = mediaPlayer;
    this.recommendButtonLayout = recommendButtonLayout;
    this.recommendContent = recommendContent;
    this.recommendTitle = recommendTitle;
    this.recommendUserList = recommendUserList;
    this.startDubbingLayout = startDubbingLayout;
    this.videoDetailRecommend = videoDetailRecommend;
    this.videoDetailRecommendGroup = videoDetailRecommendGroup;
    this.videoDetailView = videoDetailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps the parent's layout params without
    // adding the root twice.
    View root = inflater.inflate(R.layout.activity_dubbing_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingVideoDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; id keeps the first one that is missing.
    int id;
    // The order of lookups decides which id the error reports when several are missing. With both
    // change_img and video_detail_view absent, the message names change_img.
    missingId: {
      id = R.id.btn_start_dubbing;
      // A Button subclass under this id passes the cast; an unrelated view type throws
      // ClassCastException.
      Button startDubbingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startDubbingButton == null) {
        break missingId;
      }

      id = R.id.change_img;
      ImageView changeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (changeImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, between lookups. With a non-LinearLayout root and
      // both earlier ids present, bind throws ClassCastException at this line; if
      // btn_start_dubbing is missing, the missing-id error comes first.
      LinearLayout rootLayout_ = (LinearLayout) rootView;

      id = R.id.detail_scrollview;
      NestedScrollView detailScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.ll_recommend_user;
      LinearLayout recommendUserLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recommendUserLayout == null) {
        break missingId;
      }

      id = R.id.media_player;
      // The child with id media_player must be a DubbingMediaPlayer; any other type throws
      // ClassCastException instead of the missing-id error.
      DubbingMediaPlayer mediaPlayer = (DubbingMediaPlayer) ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.recommend_button;
      LinearLayout recommendButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recommendButtonLayout == null) {
        break missingId;
      }

      id = R.id.recommend_content;
      // Both recommend_content and rv_recommend_user are cast to the base RecyclerView, so any
      // RecyclerView subclass is accepted under these ids.
      RecyclerView recommendContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recommendContent == null) {
        break missingId;
      }

      id = R.id.recommend_title;
      TextView recommendTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      id = R.id.rv_recommend_user;
      RecyclerView recommendUserList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recommendUserList == null) {
        break missingId;
      }

      id = R.id.start_dubbing_layout;
      FrameLayout startDubbingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (startDubbingLayout == null) {
        break missingId;
      }

      id = R.id.video_detail_recommend;
      // video_detail_recommend is cast to RelativeLayout, while video_detail_recommend_group below
      // is cast to LinearLayout; they are looked up as separate children.
      RelativeLayout videoDetailRecommend = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoDetailRecommend == null) {
        break missingId;
      }

      id = R.id.video_detail_recommend_group;
      LinearLayout videoDetailRecommendGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoDetailRecommendGroup == null) {
        break missingId;
      }

      id = R.id.video_detail_view;
      // This is the last lookup. Reaching the constructor call requires all thirteen ids to
      // resolve.
      DubbingVideoDetailView videoDetailView = (DubbingVideoDetailView) ViewBindings.findChildViewById(rootView, id);
      if (videoDetailView == null) {
        break missingId;
      }

      // rootLayout_ is passed twice, filling both rootView and the rootLayout field with the root.
      return new DubbingVideoDetailBinding(rootLayout_, startDubbingButton, changeImage, rootLayout_,
          detailScrollView, recommendUserLayout, mediaPlayer, recommendButtonLayout,
          recommendContent, recommendTitle, recommendUserList, startDubbingLayout,
          videoDetailRecommend, videoDetailRecommendGroup, videoDetailView);
    }
    // Reached only through a break. getResourceName converts the failed numeric id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
