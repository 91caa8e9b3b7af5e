/*
 * Shows and edits the signed-in user's profile: avatar, a separate real photo, Chinese and English
 * names, gender and birthday. Display values are always read from UserSession, while edits go onto
 * a cloned User kept in currentUser. Each row tap goes through onClick to a setter. Names are
 * edited in RenameActivity and reloaded when it returns OK, and gender and birthday are written
 * onto currentUser and sent with submitUserInfo. Image changes run as a chain: onImageResult
 * stores selectedPicturePath, compressAndUpload shrinks the file, requestUploadService fetches an
 * upload-service token, and uploadFile uploads it and then hands off to submitUserInfo (avatar id)
 * or updateRealPhoto (photo file map).
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7jwt.model.UserRealPhotoInfo;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.helper.IconUploadHelper;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.UploadResource;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.DialogHelper;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.ImagePicker;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.activity.ImageResultActivity;
import top.zibin.luban.OnCompressListener;
import config.AppConfig;
import app.databinding.UserInfoBinding;
import image.ImageRequests;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mainthread.MainThreadSchedulers;
import subscriber.ActionSubscriber;

import org.joda.time.DateTime;

import model.ProgressItem;
import scheduling.WorkSchedulers;
import auth.AuthSession;
import text.StringUtils;
import upload.UploadCredentials;
import utils.DateUtils;
import common.LoadingTransformer;
import common.ToastUtil;
import ui.DatePickerStyles;
import ui.ViewUtils;

import top.zibin.luban.Luban;

@Route(path = "/settings/profile")
public class UserInfoActivity extends ImageResultActivity<UserInfoBinding> implements View.OnClickListener {

  /**
   * Request code shared by both name rows; onActivityResult reloads the profile only for this code
   * together with RESULT_OK.
   */
  private static final int REQUEST_CODE_SET_NICK_NAME = 12;
  /**
   * This code and the next are passed to the image picker and read back from result.getProgress()
   * in onImageResult, where they pick the upload type and the compression threshold.
   */
  private static final int REQUEST_CODE_UPLOAD_AVATAR = 1001;
  private static final int REQUEST_CODE_UPLOAD_PICTURE = 1002;
  /**
   * Remote key given to JWTHandler.getServiceToken to get a token for the upload service, which is
   * separate from the session token.
   */
  private static final String JWT_SERVICE_REMOTE_KEY_UPLOAD = "upload-service";
  /**
   * Prefix (with its trailing space) placed before the session token in the authorization value of
   * the real-photo update call.
   */
  private static final String TOKEN_TYPE = "Bearer ";

  /**
   * Working copy of the session user, filled by loadCurrentUser and replaced by the server's User
   * after each successful submit; stays null if no session user exists.
   */
  private User currentUser;
  /**
   * Path of the image being uploaded. It is set from the picker result, then replaced by the
   * compressed file's path before the upload reads it.
   */
  private String selectedPicturePath;

  /**
   * Shows loading before compressing. This method hides it only on a compression error; on success
   * the later network steps hide it. quality goes to Luban's ignoreBy: 50 for avatars, 100 for
   * pictures.
   */
  private void compressAndUpload(UploadType type, int quality) {
    showLoading();
    Luban.with(App.getAppContext())
        .load(selectedPicturePath)
        .ignoreBy(quality)
        .filter(UserInfoActivity::isUploadableImage)
        .setCompressListener(
            new OnCompressListener() {
              @Override
              public void onStart() {}

              @Override
              public void onSuccess(File file) {
                // Points the upload at the compressed output instead of the picked original.
                selectedPicturePath = file.getPath();
                requestUploadService(type);
              }

              @Override
              public void onError(Throwable e) {
                hideLoading();
              }
            })
        .launch();
  }

  /**
   * Wraps the raw file map, unchanged, in the request object that JWTHandler.updateUserRealPhoto
   * takes.
   */
  private UserRealPhotoInfo buildRealPhotoInfo(Map map) {
    UserRealPhotoInfo userRealPhotoInfo = new UserRealPhotoInfo();
    userRealPhotoInfo.setFiles(map);
    return userRealPhotoInfo;
  }

  /**
   * Fetches the token on the io scheduler and delivers it on the main thread. bindUntilEvent drops
   * the subscription on DESTROY, so no callback reaches a destroyed activity.
   */
  private void requestUploadService(UploadType type) {
    JWTHandler.getServiceToken(JWT_SERVICE_REMOTE_KEY_UPLOAD, UserSession.getToken())
        .subscribeOn(WorkSchedulers.io())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(MainThreadSchedulers.mainThread())
        .subscribe(
            new ActionSubscriber<AuthSession>(this) {
              @Override
              public void onSuccess(AuthSession authSession) {
                uploadFile(authSession, type);
              }

              @Override
              public void onFailure(ApiError apiError) {
                // Runs the base error handling, then clears the loading started in
                // compressAndUpload, because no later step will run to do it.
                super.onFailure(apiError);
                hideLoading();
              }
            });
  }

  /**
   * finish() only schedules closing, so onCreate still runs its remaining setup after this
   * returns.
   */
  private void loadUserOrFinish() {
    loadCurrentUser();
    if (null == currentUser) {
      finish();
    }
  }

  /**
   * Rejects empty paths and any path ending in .gif in any letter case, e.g. "A.GIF"; used as the
   * Luban filter.
   */
  private static boolean isUploadableImage(String file) {
    return !TextUtils.isEmpty(file) && !file.toLowerCase(Locale.ROOT).endsWith(".gif");
  }

  /**
   * Item 0 opens the avatar picker, and item 1 submits the fixed avatar value "-1" through
   * submitUserInfo. The dialog is dismissed for every index, including unmatched ones.
   */
  private void onAvatarDialogClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        ImagePicker.pickImage(this, true, false, String.valueOf(hashCode()), REQUEST_CODE_UPLOAD_AVATAR);
        break;
      case 1:
        submitUserInfo(currentUser, "-1");
        break;
    }
    dialog.dismiss();
  }

  /**
   * Dismiss callback for the avatar dialog; it only closes the dialog.
   */
  private static void dismissAvatarDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Item 0 opens the titled photo picker. Item 1 skips uploading and sends the map from
   * createNullPictureResource straight to updateRealPhoto.
   */
  private void onPictureDialogClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        ImagePicker.pickImageWithTitle(
            getString(R.string.select_picture),
            this,
            false,
            false,
            String.valueOf(hashCode()),
            REQUEST_CODE_UPLOAD_PICTURE);
        break;
      case 1:
        UploadResource resource = new UploadResource();
        resource.setFiles(resource.createNullPictureResource());
        updateRealPhoto(resource);
        break;
    }
    dialog.dismiss();
  }

  private static void dismissPictureDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Reads the session user twice. If it is null or cloning throws, currentUser keeps its previous
   * value, which may be null.
   */
  private void loadCurrentUser() {
    if (UserSession.getUser() != null) {
      try {
        currentUser = UserSession.getUser().shallowClone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
  }

  private void bindClickListeners() {
    // Call onClick(View)
    getBinding().iconLayout.setOnClickListener(this);
    getBinding().iconPicture.setOnClickListener(this);
    getBinding().chineseName.setOnClickListener(this);
    getBinding().englishName.setOnClickListener(this);
    getBinding().gender.setOnClickListener(this);
    getBinding().birthday.setOnClickListener(this);
  }

  /**
   * The entries come from R.array.image_delete_picker, and their indexes are what
   * onAvatarDialogClick switches on.
   */
  private void showAvatarDialog() {
    DialogHelper.showSimpleListDialog(
        this,
        getResources().getString(R.string.avatar_settings),
        getResources().getStringArray(R.array.image_delete_picker),
        this::onAvatarDialogClick,
        UserInfoActivity::dismissAvatarDialog);
  }

  private void showPictureDialog() {
    DialogHelper.showSimpleListDialog(
        this,
        getResources().getString(R.string.user_picture_settings),
        getResources().getStringArray(R.array.picture_delete_picker),
        this::onPictureDialogClick,
        UserInfoActivity::dismissPictureDialog);
  }

  /**
   * avatarNumber is null for gender and birthday edits, the upload id for a new avatar, and "-1"
   * from the avatar dialog. On success currentUser takes the returned user, but refreshProfileView
   * redraws from UserSession, not from currentUser.
   */
  private void submitUserInfo(final User user, String avatarNumber) {
    UserHelper2.getUserHelper()
        .updateAvatar(user, avatarNumber)
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<User>(this) {
              @Override
              public void onSuccess(User user) {
                currentUser = user;
                refreshProfileView();
              }
            });
  }

  /**
   * Every value shown here comes from UserSession. Empty names or an empty birthday show the
   * not_setting text, and the birthday is reformatted for display.
   */
  private void refreshProfileView() {
    ImageRequests.with(this)
        .load(UserSession.getAvatarUrl())
        .placeholderFor(UserSession.getGender())
        .into(getBinding().userIcon);

    // The photo view is loaded only when pictures are enabled; otherwise it keeps whatever it
    // already shows.
    if (UserSession.isPictureEnabled()) {
      ImageLoader.loadImage(UserSession.getPictureUrl(), getBinding().userPicture);
    }
    getBinding()
        .chineseName
        .setSubText(
            StringUtils.isEmpty(UserSession.getChineseName())
                ? getString(R.string.not_setting)
                : UserSession.getChineseName());

    getBinding()
        .englishName
        .setSubText(
            StringUtils.isEmpty(UserSession.getEnglishName())
                ? getString(R.string.not_setting)
                : UserSession.getEnglishName());

    getBinding().gender.setSubText(UserSession.getGenderText());

    getBinding()
        .birthday
        .setSubText(
            StringUtils.isEmpty(UserSession.getBirthDate())
                ? getString(R.string.not_setting)
                : AppConfig.formatForDisplay(UserSession.getBirthDate()));
    getBinding().passportId.setSubText(UserSession.getPassportId());
  }

  /**
   * Uploads selectedPicturePath with credentials built from the service token, and type decides
   * the next step.
   */
  private void uploadFile(AuthSession authSession, UploadType type) {
    IconUploadHelper.getInstance()
        .uploadIcon(selectedPicturePath, UploadCredentials.from(authSession))
        .compose(LoadingTransformer.create(this, false))
        .subscribe(
            new ActionSubscriber<UploadResource>(this) {
              @Override
              public void onSuccess(UploadResource uploadResource) {
                // Loading is hidden before the next step because submitUserInfo and
                // updateRealPhoto each wrap their own loading transformer.
                hideLoading();
                if (type == UploadType.PICTURE) {
                  updateRealPhoto(uploadResource);
                } else if (type == UploadType.AVATAR) {
                  submitUserInfo(currentUser, uploadResource.getId());
                }
              }

              @Override
              public void onFailure(ApiError apiError) {
                super.onFailure(apiError);
                hideLoading();
              }
            });
  }

  /**
   * Sends the file map with the "Bearer " token. Null response data, or data without errorCode,
   * clears the session picture; errorCode 0 stores this map; any other code shows a failure dialog
   * with the returned message.
   */
  private void updateRealPhoto(UploadResource uploadResource) {
    final Map map = uploadResource.getFiles();
    JWTHandler.updateUserRealPhoto(buildRealPhotoInfo(map), TOKEN_TYPE + UserSession.getToken())
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<AuthSession>(this) {
              @Override
              public void onSuccess(AuthSession authSession) {

                HashMap ret = authSession.getData();
                // No data counts as success with no stored file map: the session picture is set to
                // null and the profile is reloaded.
                if (ret == null) {
                  UserSession.updatePicture(null);
                  loadCurrentUser();

                  refreshProfileView();

                  return;
                }

                final Object errorCode = ret.get("errorCode");
                final Object errorMessage = ret.get("errorMessage");

                if (null == errorCode) {
                  UserSession.updatePicture(null);
                  loadCurrentUser();
                  refreshProfileView();
                  return;
                }

                // A non-Integer errorCode or non-String errorMessage throws ClassCastException,
                // which is caught below, so nothing on screen changes.
                try {
                  int errorCodeInt = (Integer) errorCode;
                  // A missing message becomes "" so the formatted failure reason still has an
                  // argument.
                  String message = null != errorMessage ? (String) errorMessage : "";
                  if (0 == errorCodeInt) {
                    UserSession.updatePicture(map);
                    loadCurrentUser();
                    refreshProfileView();
                  } else {
                    DatePickerStyles.showMessageDialog(
                        UserInfoActivity.this,
                        getString(R.string.failed_upload),
                        getString(R.string.upload_failed_reason, message),
                        getString(R.string.i_know),
                        (dialog, which) -> dialog.dismiss());
                  }
                } catch (Exception e) {

                }
              }
            });
  }

  @Override
  protected UserInfoBinding createViewBinding() {
    return UserInfoBinding.inflate(getLayoutInflater());
  }

  /**
   * Only name edits reload here; picked images arrive through onImageResult instead.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_SET_NICK_NAME && resultCode == RESULT_OK) {
      loadCurrentUser();
      refreshProfileView();
    }
  }

  /**
   * Back always reports RESULT_OK with an empty intent, whether or not anything was edited.
   */
  @Override
  public void onBackPressed() {
    setResult(RESULT_OK, new Intent());
    finish();
  }

  /**
   * Sends each row id to its setter; ids not listed are ignored.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case com.alvivel.android.dubbing.R.id.icon_layout:
        setIcon(view);
        break;
      case R.id.icon_picture:
        setPicture(view);
        break;
      case R.id.chinese_name:
        setChineseName(view);
        break;
      case R.id.english_name:
        setEnglishName(view);
        break;
      case R.id.gender:
        setGender(view);
        break;
      case R.id.birthday:
        setBirthday(view);
        break;
    }
  }

  /**
   * The user is loaded first so the setters have currentUser, views are filled before the content
   * is attached, and click listeners are bound last.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadUserOrFinish();

    setupToolbar();
    setToolbarTitle(getString(R.string.user_info));
    refreshProfileView();
    attachContentView();

    bindClickListeners();
  }

  /**
   * Future dates show a toast and leave the user unchanged. Otherwise the date is stored in
   * AppConfig format, shown, and submitted with no avatar change. The picker opens at the user's
   * birth date, or the app default when none is set.
   */
  public void setBirthday(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    DialogHelper.DateSelectListener selectListener =
        new DialogHelper.DateSelectListener() {
          @Override
          public void onDateSelected(DateTime date) {
            if (DateUtils.isAfterNow(date)) {
              ToastUtil.show(getString(R.string.can_not_over_current_date));
              return;
            }
            currentUser.setBirthDate(AppConfig.formatDate(date));
            getBinding().birthday.setSubText(AppConfig.formatForDisplay(currentUser.getBirthDate()));
            submitUserInfo(currentUser, null);
          }
        };

    DateTime dateTime =
        StringUtils.isNotEmpty(currentUser.getBirthDate())
            ? AppConfig.parseDate(currentUser.getBirthDate())
            : AppConfig.parseDate(AppConfig.getDefaultBirthDate());

    DialogHelper.showDateSelector(this, dateTime, selectListener);
  }

  /**
   * Opens RenameActivity with KEY_TYPE "CHINESE"; the returned edit is applied in
   * onActivityResult.
   */
  public void setChineseName(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    getActivityJumper().setRequestCode(UserInfoActivity.REQUEST_CODE_SET_NICK_NAME)
        .putString("KEY_TYPE", "CHINESE")
        .setTarget(RenameActivity.class)
        .start();
  }

  /**
   * Same flow as setChineseName, with KEY_TYPE "ENGLISH".
   */
  public void setEnglishName(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    getActivityJumper().setRequestCode(UserInfoActivity.REQUEST_CODE_SET_NICK_NAME)
        .putString("KEY_TYPE", "ENGLISH")
        .setTarget(RenameActivity.class)
        .start();
  }

  /**
   * Index 0 stores "M" and any other index stores "F". The label changes right away, before the
   * server confirms.
   */
  public void setGender(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    String[] GENDERS = {
      getString(com.alvivel.android.dubbing.R.string.male),
      getString(com.alvivel.android.dubbing.R.string.female)
    };
    DialogInterface.OnClickListener onClickListener =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            getBinding().gender.setSubText(GENDERS[which]);
            if (which == 0) {
              currentUser.setGender("M");
            } else {
              currentUser.setGender("F");
            }
            submitUserInfo(currentUser, null);
          }
        };
    DatePickerStyles.showListDialog(this, null, GENDERS, onClickListener);
  }

  /**
   * With no avatar URL, goes straight to the picker; otherwise shows the dialog to replace the
   * avatar or choose item 1.
   */
  public void setIcon(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    if (null == currentUser) {
      return;
    }
    if (TextUtils.isEmpty(currentUser.getAvatarUrl())) {
      ImagePicker.pickImage(this, true, false, String.valueOf(hashCode()), REQUEST_CODE_UPLOAD_AVATAR);
    } else {
      showAvatarDialog();
    }
  }

  /**
   * Mirrors setIcon for the real photo, using the picture URL and the titled picker.
   */
  public void setPicture(View view) {
    ViewUtils.preventRepeatClick(view, 1000);
    if (null == currentUser) {
      return;
    }
    if (TextUtils.isEmpty(currentUser.getPictureUrl())) {
      ImagePicker.pickImageWithTitle(
          getString(R.string.select_picture),
          this,
          false,
          false,
          String.valueOf(hashCode()),
          REQUEST_CODE_UPLOAD_PICTURE);
    } else {
      showPictureDialog();
    }
  }

  @Override
  protected void onImageResult(ProgressItem result) {
    // status 1 carries the picked paths, status 2 an error
    if (result.count == 1) {
      // An empty path list leaves selectedPicturePath unchanged and does nothing.
      if (((List) result.data).size() > 0) {
        selectedPicturePath = (String) ((List) result.data).get(0);
        int requestCode = result.getProgress();
        switch (requestCode) {
          case REQUEST_CODE_UPLOAD_AVATAR:
            compressAndUpload(UploadType.AVATAR, 50);
            break;
          case REQUEST_CODE_UPLOAD_PICTURE:
            compressAndUpload(UploadType.PICTURE, 100);
            break;
        }
      }
    } else if (result.count == 2) {
      DatePickerStyles.showError(result.error);
    }
  }

  /**
   * Passed through the upload chain so uploadFile knows whether the result becomes an avatar id or
   * a real-photo file map.
   */
  public enum UploadType {
    AVATAR,
    PICTURE;
  }
}
