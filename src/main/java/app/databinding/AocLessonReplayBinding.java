/*
 * Holds typed references to seven child views of R.layout.activity_aoclesson_replay, among them a
 * BridgeWebView and a DanMuLayout, so callers skip repeated lookups and casts. The inflate
 * overloads create the tree and pass its root to bind. bind finds each view by ID in a fixed order
 * and builds an instance only after all seven were found. A missing view stops bind at once with a
 * NullPointerException naming that resource. The root is kept privately and returned by getRoot as
 * a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.aoc.widget.danmu.DanMuLayout;
import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;
import com.alvivel.android.student.view.AocDanMuMediaPlayer;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AocLessonReplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DanMuLayout danmu;

  @NonNull
  public final TextView gameReport;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView videoPlayback;

  @NonNull
  public final AocDanMuMediaPlayer videoPlayer;

  @NonNull
  public final FrameLayout videoPlayerContainer;

  @NonNull
  public final BridgeWebView webView;

  /**
   * Only bind calls this private constructor, after every argument passed its null check.
   * gameReport and videoPlayback are both TextView, so swapping them in the call would compile and
   * bind the wrong views.
   */
  private AocLessonReplayBinding(@NonNull ConstraintLayout rootView, @NonNull DanMuLayout danmu,
      @NonNull TextView gameReport, @NonNull ImageButton backButton,
      @NonNull TextView videoPlayback, @NonNull AocDanMuMediaPlayer videoPlayer,
      @NonNull FrameLayout videoPlayerContainer, @NonNull BridgeWebView webView) {
    this.rootView = rootView;
    this.danmu = danmu;
    this.gameReport = gameReport;
    this.backButton = backButton;
    this.videoPlayback = videoPlayback;
    this.videoPlayer = videoPlayer;
    this.videoPlayerContainer = videoPlayerContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AocLessonReplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AocLessonReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout's own root rather
    // than the parent, which is what bind casts. The parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_aoclesson_replay, parent, false);
    // A true flag with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AocLessonReplayBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id is updated before each lookup so that, on a break, it names the view just missed. Views
    // are tried in field order, from danmu through to the web view.
    missingId: {
      id = R.id.danmu;
      DanMuLayout danmu = (DanMuLayout) ViewBindings.findChildViewById(rootView, id);
      if (danmu == null) {
        break missingId;
      }

      id = R.id.game_report;
      TextView gameReport = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gameReport == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.video_playback;
      TextView videoPlayback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayback == null) {
        break missingId;
      }

      id = R.id.video_player;
      AocDanMuMediaPlayer videoPlayer = (AocDanMuMediaPlayer) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_player_container;
      FrameLayout videoPlayerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerContainer == null) {
        break missingId;
      }

      // This ID comes from com.alvivel.android.dubbing.R, unlike the other lookups here.
      id = com.alvivel.android.dubbing.R.id.web_view;
      BridgeWebView webView = (BridgeWebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only with all seven views found; throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new AocLessonReplayBinding((ConstraintLayout) rootView, danmu, gameReport, backButton,
          videoPlayback, videoPlayer, videoPlayerContainer, webView);
    }
    // The message carries the full resource name, for example one ending in id/img_back when the
    // back button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
