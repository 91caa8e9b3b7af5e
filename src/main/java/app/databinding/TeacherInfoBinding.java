/*
 * Binds the teacher info screen from R.layout.activity_teacher_info. Its ConstraintLayout root
 * holds a back ImageView, an avatar, name, title, hint and certify text views, a scrollable
 * content text, a video area with a JzvdStd player and a placeholder image, a list, and an
 * empty-state Group with an image and a text. inflate builds the tree and passes it to bind, which
 * looks up all sixteen child views in a fixed order and keeps them in public final fields. If any
 * lookup fails, bind throws a NullPointerException naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jzvd.JzvdStd;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class TeacherInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final FrameLayout bgView;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView contentView;

  /**
   * Being a ConstraintLayout Group, any visibility set on it is applied to each view it references
   * in the layout.
   */
  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final TextView teacherName;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView certifyView;

  @NonNull
  public final CircleImageView userIcon;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final ImageView videoPlaceholder;

  /**
   * JzvdStd is the player view from the cn.jzvd library. It is found like any other child and gets
   * no setup in this class.
   */
  @NonNull
  public final JzvdStd videoView;

  private TeacherInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backView,
                             @NonNull FrameLayout bgView, @NonNull ScrollView contentScrollView,
                             @NonNull TextView contentView, @NonNull Group emptyGroup,
                             @NonNull ImageView emptyImage, @NonNull TextView emptyText,
                             @NonNull TextView hintView, @NonNull Alo7RecyclerView recyclerView,
                             @NonNull TextView teacherName, @NonNull TextView titleView,
                             @NonNull TextView certifyView,
                             @NonNull CircleImageView userIcon,
                             @NonNull FrameLayout videoLayout,
                             @NonNull ImageView videoPlaceholder, @NonNull JzvdStd videoView) {
    this.rootView = rootView;
    this.backView = backView;
    this.bgView = bgView;
    this.contentScrollView = contentScrollView;
    this.contentView = contentView;
    this.emptyGroup = emptyGroup;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.hintView = hintView;
    this.recyclerView = recyclerView;
    this.teacherName = teacherName;
    this.titleView = titleView;
    this.certifyView = certifyView;
    this.userIcon = userIcon;
    this.videoLayout = videoLayout;
    this.videoPlaceholder = videoPlaceholder;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeacherInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeacherInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, the addView call attaches
    // it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_teacher_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeacherInfoBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen lookups run in field order, and each sets id first. The first view that is absent
    // breaks out of this labeled block with id left at that view's ID.
    missingId: {
      id = R.id.back_view;
      // findChildViewById returns the match cast to the variable's type. A view in the XML whose
      // class differs from the declared type therefore fails with ClassCastException rather than
      // giving null.
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.bg_view;
      FrameLayout bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.content_scroll_view;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.content_view;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.empty_group;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.teacher_name;
      TextView teacherName = ViewBindings.findChildViewById(rootView, id);
      if (teacherName == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The field name certifyView is not derived from its ID tv_certify, unlike most fields in
      // this class.
      id = R.id.tv_certify;
      TextView certifyView = ViewBindings.findChildViewById(rootView, id);
      if (certifyView == null) {
        break missingId;
      }

      id = R.id.user_icon;
      CircleImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_placeholder;
      ImageView videoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaceholder == null) {
        break missingId;
      }

      id = R.id.video_view;
      JzvdStd videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // All sixteen views exist at this point. The root must be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new TeacherInfoBinding((ConstraintLayout) rootView, backView, bgView,
          contentScrollView, contentView, emptyGroup, emptyImage, emptyText, hintView, recyclerView,
          teacherName, titleView, certifyView, userIcon, videoLayout, videoPlaceholder, videoView);
    }
    // id still holds the last ID tried, which is the missing one. getResourceName turns that
    // number into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
