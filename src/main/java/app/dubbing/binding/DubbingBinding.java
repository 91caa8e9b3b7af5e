/*
 * Wraps the dubbing layout in typed view fields for the guide view, media player and subtitle
 * list. The inflate overloads load the layout unattached, add it to the parent only on request,
 * and pass the root to bind. bind looks the three children up by id in that order and builds the
 * binding through the private constructor. A missing child ends bind with a NullPointerException
 * naming its id, so a returned binding has all fields set.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.RawMediaPlayer;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DubbingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View guideView;

  @NonNull
  public final RawMediaPlayer mediaPlayer;

  @NonNull
  public final Alo7RecyclerView subtitleRecyclerView;

  private DubbingBinding(@NonNull LinearLayout rootView, @NonNull View guideView,
      @NonNull RawMediaPlayer mediaPlayer, @NonNull Alo7RecyclerView subtitleRecyclerView) {
    this.rootView = rootView;
    this.guideView = guideView;
    this.mediaPlayer = mediaPlayer;
    this.subtitleRecyclerView = subtitleRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {

    return rootView;
  }

  @NonNull
  public static DubbingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dubbing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; id keeps the first one that is missing.
    int id;
    missingId: {
      id = R.id.dubbing_guide_view;
      // The guide view is kept as a plain View with no cast, so any view type with this id is
      // accepted.
      View guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.media_player;
      // A view under this id that is not a RawMediaPlayer throws ClassCastException here, before
      // the remaining lookup runs.
      RawMediaPlayer mediaPlayer = (RawMediaPlayer) ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.subtitle_recyclerview;
      Alo7RecyclerView subtitleRecyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleRecyclerView == null) {
        break missingId;
      }

      return new DubbingBinding((LinearLayout) rootView, guideView, mediaPlayer,
          subtitleRecyclerView);
    }
    // id still holds the lookup that failed. A missing media player therefore reports media_player
    // even though the guide view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
