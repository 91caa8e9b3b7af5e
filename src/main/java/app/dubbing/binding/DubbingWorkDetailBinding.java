/*
 * Wraps the work detail layout in fields for a button container stub, the blocked-content frame,
 * the media player and the normal content scroll view. The inflate overloads inflate the layout
 * unattached, add it to the parent only on request, and pass the root to bind, which finds the
 * four children by id in that order. The first id it cannot find ends bind with a
 * NullPointerException naming that id, so a returned binding has every field set.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.DubbingMediaPlayer;

public final class DubbingWorkDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the ViewStub itself. Once inflated, a ViewStub removes itself from the hierarchy, so the
   * inflated content is not reachable through this field.
   */
  @NonNull
  public final ViewStub buttonContainerStub;

  @NonNull
  public final FrameLayout emptyBlockedContent;

  @NonNull
  public final DubbingMediaPlayer mediaPlayer;

  @NonNull
  public final ScrollView normalContent;

  private DubbingWorkDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub buttonContainerStub, @NonNull FrameLayout emptyBlockedContent,
      @NonNull DubbingMediaPlayer mediaPlayer, @NonNull ScrollView normalContent) {
    this.rootView = rootView;
    this.buttonContainerStub = buttonContainerStub;
    this.emptyBlockedContent = emptyBlockedContent;
    this.mediaPlayer = mediaPlayer;
    this.normalContent = normalContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingWorkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingWorkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dubbing_work_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingWorkDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; id keeps the first one that is missing.
    int id;
    missingId: {
      id = R.id.button_container;
      // This lookup finds the stub only while it has not been inflated, since inflation removes
      // the stub from the hierarchy.
      ViewStub buttonContainerStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (buttonContainerStub == null) {
        break missingId;
      }

      id = R.id.empty_blocked_content;
      FrameLayout emptyBlockedContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyBlockedContent == null) {
        break missingId;
      }

      id = R.id.media_player;
      // The id media_player is cast to DubbingMediaPlayer in this layout; any other view type
      // throws ClassCastException.
      DubbingMediaPlayer mediaPlayer = (DubbingMediaPlayer) ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.normal_content;
      ScrollView normalContent = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (normalContent == null) {
        break missingId;
      }

      return new DubbingWorkDetailBinding((LinearLayout) rootView, buttonContainerStub,
          emptyBlockedContent, mediaPlayer, normalContent);
    }
    // id still holds the failed lookup. For a missing normal_content, the message names
    // normal_content after the first three were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
