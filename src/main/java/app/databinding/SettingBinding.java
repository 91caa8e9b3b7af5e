/*
 * Collects the fifteen required views of the activity_setting layout, mostly NormalCellWithIcon
 * rows plus text entries and a TermsEntryView, under a ScrollView root. Either inflate method
 * creates the tree and delegates to bind. bind walks the ids one by one and stops at the first
 * absent child, reporting it by resource name; otherwise it passes all fifteen to the private
 * constructor. Construction happens only through bind, so every public field is non-null and fixed
 * for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.view.NormalCellWithIcon;
import com.alvivel.android.student.view.TermsEntryView;
import com.anyang.android.student.R;

public final class SettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final NormalCellWithIcon bindAccount;

  @NonNull
  public final NormalCellWithIcon changePassword;

  @NonNull
  public final NormalCellWithIcon checkUpdate;

  @NonNull
  public final NormalCellWithIcon cleanCache;

  @NonNull
  public final TextView linkBeian;

  @NonNull
  public final TextView logout;

  @NonNull
  public final NormalCellWithIcon personalInfo;

  @NonNull
  public final NormalCellWithIcon safeCenter;

  @NonNull
  public final TermsEntryView settingTerms;

  @NonNull
  public final TextView switchAccount;

  @NonNull
  public final NormalCellWithIcon thirdPartyInfo;

  @NonNull
  public final NormalCellWithIcon userClazz;

  @NonNull
  public final NormalCellWithIcon userInfo;

  @NonNull
  public final NormalCellWithIcon userVisa;

  /**
   * The parameter order here matches the argument order in bind's final call. Many parameters
   * share a type, so swapping two of them would still compile but would bind the wrong rows.
   */
  private SettingBinding(@NonNull ScrollView rootView, @NonNull TextView appVersion,
      @NonNull NormalCellWithIcon bindAccount, @NonNull NormalCellWithIcon changePassword,
      @NonNull NormalCellWithIcon checkUpdate, @NonNull NormalCellWithIcon cleanCache,
      @NonNull TextView linkBeian, @NonNull TextView logout,
      @NonNull NormalCellWithIcon personalInfo, @NonNull NormalCellWithIcon safeCenter,
      @NonNull TermsEntryView settingTerms, @NonNull TextView switchAccount,
      @NonNull NormalCellWithIcon thirdPartyInfo, @NonNull NormalCellWithIcon userClazz,
      @NonNull NormalCellWithIcon userInfo, @NonNull NormalCellWithIcon userVisa) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.bindAccount = bindAccount;
    this.changePassword = changePassword;
    this.checkUpdate = checkUpdate;
    this.cleanCache = cleanCache;
    this.linkBeian = linkBeian;
    this.logout = logout;
    this.personalInfo = personalInfo;
    this.safeCenter = safeCenter;
    this.settingTerms = settingTerms;
    this.switchAccount = switchAccount;
    this.thirdPartyInfo = thirdPartyInfo;
    this.userClazz = userClazz;
    this.userInfo = userInfo;
    this.userVisa = userVisa;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no generated layout parameters. This suits setContentView, but
    // not adding the view to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow alphabetical order of the id names. If user_info and app_version were both
    // missing, the exception would name app_version because it is checked first.
    missingId: {
      id = R.id.app_version;
      // findChildViewById returns null when nothing under the root carries this id. It also
      // returns null when rootView is not a ViewGroup, so in that case this first check already
      // fails.
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.bind_account;
      NormalCellWithIcon bindAccount = ViewBindings.findChildViewById(rootView, id);
      if (bindAccount == null) {
        break missingId;
      }

      id = R.id.change_password;
      NormalCellWithIcon changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.check_update;
      NormalCellWithIcon checkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdate == null) {
        break missingId;
      }

      id = R.id.clean_cache;
      NormalCellWithIcon cleanCache = ViewBindings.findChildViewById(rootView, id);
      if (cleanCache == null) {
        break missingId;
      }

      id = R.id.link_beian;
      TextView linkBeian = ViewBindings.findChildViewById(rootView, id);
      if (linkBeian == null) {
        break missingId;
      }

      // logout is a TextView here, unlike the cell rows. A layout that declares it as a class that
      // is not a TextView makes this assignment throw ClassCastException.
      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.personal_info;
      NormalCellWithIcon personalInfo = ViewBindings.findChildViewById(rootView, id);
      if (personalInfo == null) {
        break missingId;
      }

      id = R.id.safe_center;
      NormalCellWithIcon safeCenter = ViewBindings.findChildViewById(rootView, id);
      if (safeCenter == null) {
        break missingId;
      }

      id = R.id.setting_terms;
      TermsEntryView settingTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingTerms == null) {
        break missingId;
      }

      id = R.id.switch_account;
      TextView switchAccount = ViewBindings.findChildViewById(rootView, id);
      if (switchAccount == null) {
        break missingId;
      }

      id = R.id.third_party_info;
      NormalCellWithIcon thirdPartyInfo = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyInfo == null) {
        break missingId;
      }

      id = R.id.user_clazz;
      NormalCellWithIcon userClazz = ViewBindings.findChildViewById(rootView, id);
      if (userClazz == null) {
        break missingId;
      }

      id = R.id.user_info;
      NormalCellWithIcon userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.user_visa;
      NormalCellWithIcon userVisa = ViewBindings.findChildViewById(rootView, id);
      if (userVisa == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // root passed in is not a ScrollView.
      return new SettingBinding((ScrollView) rootView, appVersion, bindAccount, changePassword,
          checkUpdate, cleanCache, linkBeian, logout, personalInfo, safeCenter, settingTerms,
          switchAccount, thirdPartyInfo, userClazz, userInfo, userVisa);
    }
    // id holds the value set just before the failing lookup, so getResourceName reports exactly
    // that view, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
