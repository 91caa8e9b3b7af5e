/*
 * Gives callers typed references to twelve child views of the layout
 * R.layout.activity_account_switch, plus its root. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks each view up by ID in a fixed order and calls the private
 * constructor only after every lookup succeeded, so no instance holds a null field. The first
 * lookup that fails ends bind with a NullPointerException naming that ID. getRoot returns the very
 * view bind was given, cast to ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountSwitchBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose return type is narrowed from View to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView addIcon;

  @NonNull
  public final ViewSwitcher addSwitcher;

  @NonNull
  public final CircleImageView anotherIcon;

  @NonNull
  public final TextView anotherName;

  @NonNull
  public final TextView anotherPhone;

  @NonNull
  public final TextView cleanMark;

  @NonNull
  public final CircleImageView deleteIcon;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView topText;

  /**
   * Private, so instances come only from bind, which passes views it has already checked against
   * null. Several parameters share the TextView or CircleImageView type, so swapping two of them
   * at the call in bind would compile yet bind the wrong views.
   */
  private AccountSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView addIcon,
      @NonNull ViewSwitcher addSwitcher, @NonNull CircleImageView anotherIcon,
      @NonNull TextView anotherName, @NonNull TextView anotherPhone, @NonNull TextView cleanMark,
      @NonNull CircleImageView deleteIcon, @NonNull CircleImageView icon, @NonNull TextView name,
      @NonNull TextView phone, @NonNull TextView state, @NonNull TextView topText) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.addSwitcher = addSwitcher;
    this.anotherIcon = anotherIcon;
    this.anotherName = anotherName;
    this.anotherPhone = anotherPhone;
    this.cleanMark = cleanMark;
    this.deleteIcon = deleteIcon;
    this.icon = icon;
    this.name = name;
    this.phone = phone;
    this.state = state;
    this.topText = topText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout params for the root. The
    // flag is forced to false here, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_account_switch, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, so attaching
    // requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a lookup fails, the exception comes with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static AccountSwitchBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path, with id still
    // set to the ID that failed. Order matters when several views are absent: if both account_icon
    // and account_name are missing, account_icon is tried first and is the one reported.
    missingId: {
      id = R.id.account_add_icon;
      CircleImageView addIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.account_add_switcher;
      ViewSwitcher addSwitcher = (ViewSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (addSwitcher == null) {
        break missingId;
      }

      id = R.id.account_another_icon;
      CircleImageView anotherIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (anotherIcon == null) {
        break missingId;
      }

      id = R.id.account_another_name;
      TextView anotherName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (anotherName == null) {
        break missingId;
      }

      id = R.id.account_another_phone;
      TextView anotherPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (anotherPhone == null) {
        break missingId;
      }

      id = R.id.account_clean_mark;
      TextView cleanMark = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cleanMark == null) {
        break missingId;
      }

      id = R.id.account_delete_icon;
      CircleImageView deleteIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.account_icon;
      CircleImageView icon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.account_phone;
      TextView phone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.account_state;
      TextView state = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.top_text;
      TextView topText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast assumes the root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new AccountSwitchBinding((ConstraintLayout) rootView, addIcon, addSwitcher,
          anotherIcon, anotherName, anotherPhone, cleanMark, deleteIcon, icon, name, phone, state,
          topText);
    }
    // getResourceName turns the integer ID back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
