/*
 * Edits either the Chinese or the English name of the signed-in user, chosen by the "KEY_TYPE"
 * intent extra. onCreate works on a shallow clone of the session user and configures the field for
 * the name type. onClick validates the entry, sets the matching name on the clone and calls
 * saveName. On success, saveName returns RESULT_OK and closes the screen.
 */
package com.alvivel.android.student.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

import app.databinding.EditBinding;

import org.apache.commons.lang3.StringUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import app.page.ViewBindingActivity;

import ui.ViewUtils;

public class RenameActivity extends ViewBindingActivity<EditBinding> implements View.OnClickListener {

  User user;
  String nameType;

  /**
   * Sends the whole edited user through updateAvatar with a null second argument. On success it
   * returns RESULT_OK with an empty intent; the user object returned by the request is not read.
   */
  private void saveName(User u) {
    UserHelper2.getUserHelper()
        .updateAvatar(u, null)
        .compose(LoadingTransformer.forObservable(this, true))
        .subscribe(
            new ActionSubscriber(this) {

              @Override
              public void onNext(Object o) {
                onUserSaved((User) o);
              }

              public void onUserSaved(User user) {
                Intent intent = new Intent();
                RenameActivity.this.setResult(Activity.RESULT_OK, intent);
                RenameActivity.this.finish();
              }
            });
  }

  /**
   * Pre-fills the current name from the session and sets the limits: 16 characters with the
   * English-name input type, or 8 with the Chinese-name input type. Any other type leaves the
   * field unconfigured.
   */
  private void setupNameField(String type) {
    switch (type) {
      case "ENGLISH":
        {
          setMiddleTextValue(getString(R.string.change_english_name));
          binding.textEdit.setIconHintText(
              R.drawable.ic_en_name,
              UserSession.getEnglishName(),
              getString(R.string.input_english_name_hint),
              getString(R.string.input_english_name_error_message));
          binding.textEdit.setMaxLength(16);
          binding.textEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.ENGLISH_NAME);
          break;
        }
      case "CHINESE":
        {
          setMiddleTextValue(getString(R.string.change_chinese_name));
          binding.textEdit.setIconHintText(
              R.drawable.ic_cn_name,
              UserSession.getChineseName(),
              getString(R.string.input_chinese_name_hint),
              getString(R.string.input_chinese_name_error_message));
          binding.textEdit.setMaxLength(8);
          binding.textEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.CHINESE_NAME);
          break;
        }
    }
  }

  /**
   * user stays null when there is no session user or the clone fails, and the screen then
   * finishes. onCreate still runs to its end after that call.
   */
  private void loadUser() {
    if (UserSession.getUser() != null) {
      try {
        user = UserSession.getUser().shallowClone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    if (user == null) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // Repeated taps within 1000 ms are throttled through ViewUtils before the name is read.
    ViewUtils.preventDoubleClick(v, 1000);
    String name = binding.textEdit.getText().trim();
    // Any nameType other than "CHINESE", ENGLISH included, takes the English-name branch.
    if (nameType.equals("CHINESE")) {
      if (!binding.textEdit.validate()) {
        binding.textEdit.showErrorBackground();
        binding.errorText.setText(binding.textEdit.getErrorMessage());
      } else {
        binding.textEdit.showNormalBackground();
        user.setChineseName(name);
        saveName(user);
      }
    } else {
      if (!binding.textEdit.validate()) {
        binding.textEdit.showErrorBackground();
        binding.errorText.setText(binding.textEdit.getErrorMessage());
      } else {
        binding.textEdit.showNormalBackground();
        user.setEnglishName(name);
        saveName(user);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideTitleDivider();
    loadUser();
    nameType = getIntent().getStringExtra("KEY_TYPE");
    if (StringUtils.isNotEmpty(nameType)) {
      setupNameField(nameType);
    }
    setWhiteBackground();
    // The page name follows the same split: "CHINESE" gives the Chinese page name and any other
    // value the English one.
    if ("CHINESE".equals(nameType)) {
      setPageName("cn_name_setting");
    } else {
      setPageName("en_name_setting");
    }
    // The save button is handed to the edit field's text-watcher setup before it receives this
    // activity as its click listener.
    binding.textEdit.setTextWatcher(binding.save);
    binding.save.setOnClickListener(this);
  }

  @Override
  protected EditBinding createViewBinding2() {
    return EditBinding.inflate(getLayoutInflater());
  }
}
