/*
 * Gives typed access to ten child views of R.layout.activity_user_info: five NormalCellWithIcon
 * rows, two LinearLayouts, two CircleImageViews and a plain View. The inflate overloads build the
 * tree and pass its root to bind, which checks each ID in a fixed order and calls the private
 * constructor only once all ten are found. The first missing ID ends bind with a
 * NullPointerException naming it. getRoot returns the root cast to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.view.NormalCellWithIcon;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NormalCellWithIcon birthday;

  @NonNull
  public final NormalCellWithIcon chineseName;

  @NonNull
  public final NormalCellWithIcon englishName;

  @NonNull
  public final NormalCellWithIcon gender;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final LinearLayout iconPicture;

  /**
   * Plain View: bind accepts any view class under R.id.line since it does not cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final NormalCellWithIcon passportId;

  @NonNull
  public final CircleImageView userIcon;

  @NonNull
  public final CircleImageView userPicture;

  /**
   * Private and called only from bind. Five parameters share NormalCellWithIcon, and two pairs
   * share LinearLayout and CircleImageView, so a reordered call would compile but bind the wrong
   * views.
   */
  private UserInfoBinding(@NonNull LinearLayout rootView, @NonNull NormalCellWithIcon birthday,
      @NonNull NormalCellWithIcon chineseName, @NonNull NormalCellWithIcon englishName,
      @NonNull NormalCellWithIcon gender, @NonNull LinearLayout iconLayout,
      @NonNull LinearLayout iconPicture, @NonNull View line,
      @NonNull NormalCellWithIcon passportId, @NonNull CircleImageView userIcon,
      @NonNull CircleImageView userPicture) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.chineseName = chineseName;
    this.englishName = englishName;
    this.gender = gender;
    this.iconLayout = iconLayout;
    this.iconPicture = iconPicture;
    this.line = line;
    this.passportId = passportId;
    this.userIcon = userIcon;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater returns the layout's own root, which bind casts to
    // LinearLayout. The parent only shapes layout params.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each miss breaks here with id naming it. With both gender and user_icon absent, gender is
    // checked first and is the one reported.
    missingId: {
      id = R.id.birthday;
      NormalCellWithIcon birthday = (NormalCellWithIcon) ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.chinese_name;
      NormalCellWithIcon chineseName = (NormalCellWithIcon) ViewBindings.findChildViewById(rootView, id);
      if (chineseName == null) {
        break missingId;
      }

      id = R.id.english_name;
      NormalCellWithIcon englishName = (NormalCellWithIcon) ViewBindings.findChildViewById(rootView, id);
      if (englishName == null) {
        break missingId;
      }

      id = R.id.gender;
      NormalCellWithIcon gender = (NormalCellWithIcon) ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      // This ID comes from com.alvivel.android.dubbing.R rather than the app's own R class, so the
      // layout must use that ID.
      id = com.alvivel.android.dubbing.R.id.icon_layout;
      LinearLayout iconLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon_picture;
      LinearLayout iconPicture = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconPicture == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.passport_id;
      NormalCellWithIcon passportId = (NormalCellWithIcon) ViewBindings.findChildViewById(rootView, id);
      if (passportId == null) {
        break missingId;
      }

      id = R.id.user_icon;
      CircleImageView userIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_picture;
      CircleImageView userPicture = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (userPicture == null) {
        break missingId;
      }

      // Reached only when all ten views were found; a root that is not a LinearLayout makes this
      // cast throw ClassCastException.
      return new UserInfoBinding((LinearLayout) rootView, birthday, chineseName, englishName,
          gender, iconLayout, iconPicture, line, passportId, userIcon, userPicture);
    }
    // getResourceName turns the integer ID into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
