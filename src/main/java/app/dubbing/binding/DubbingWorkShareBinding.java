/*
 * Binds the work share screen layout, a LinearLayout root, to eight children: finish and reload
 * buttons, a RelativeLayout and a LinearLayout container, and four ImageViews. inflate builds the
 * tree detached and passes the root to bind. bind resolves the children one by one in a fixed
 * order and constructs the holder only after all of them are found. A missing child raises a
 * NullPointerException that names the resource of the first one absent, so no field is ever null.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;

public final class DubbingWorkShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final ImageView qq;

  @NonNull
  public final Button reloadShareChannel;

  @NonNull
  public final RelativeLayout shareContainer;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final ImageView weChat;

  @NonNull
  public final ImageView weChatMoment;

  /**
   * Parameter order matters: four ImageView parameters and two Button parameters share types, so
   * swapping them at the call in bind would compile but put views in the wrong fields.
   */
  private DubbingWorkShareBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinish,
      @NonNull ImageView qq, @NonNull Button reloadShareChannel,
      @NonNull RelativeLayout shareContainer, @NonNull ImageView shareImg,
      @NonNull LinearLayout shareLayout, @NonNull ImageView weChat,
      @NonNull ImageView weChatMoment) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.qq = qq;
    this.reloadShareChannel = reloadShareChannel;
    this.shareContainer = shareContainer;
    this.shareImg = shareImg;
    this.shareLayout = shareLayout;
    this.weChat = weChat;
    this.weChatMoment = weChatMoment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingWorkShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so no parent layout parameters apply and
    // addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingWorkShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout's own root, which bind expects. If attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_dubbing_work_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingWorkShareBinding bind(@NonNull View rootView) {
    // id always tracks the child currently being looked up, so after a break it holds the first
    // missing child's id for the message.
    int id;
    missingId: {
      id = R.id.btn_finish;
      Button btnFinish = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.qq;
      ImageView qq = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qq == null) {
        break missingId;
      }

      id = R.id.reload_share_channel;
      Button reloadShareChannel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reloadShareChannel == null) {
        break missingId;
      }

      id = R.id.share_container;
      RelativeLayout shareContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.share_img;
      ImageView shareImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareImg == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.we_chat;
      ImageView weChat = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weChat == null) {
        break missingId;
      }

      id = R.id.we_chat_moment;
      ImageView weChatMoment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weChatMoment == null) {
        break missingId;
      }

      // The root cast happens last and throws ClassCastException if the root is not a
      // LinearLayout.
      return new DubbingWorkShareBinding((LinearLayout) rootView, btnFinish, qq, reloadShareChannel,
          shareContainer, shareImg, shareLayout, weChat, weChatMoment);
    }
    // getResourceName converts the int id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
