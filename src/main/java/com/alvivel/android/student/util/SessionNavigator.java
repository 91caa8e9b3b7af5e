/*
 * Ends a session: clears local state, logs out on the server, retries login, and sends the user to
 * the login or guide screen with the back stack cleared. clearSession is the shared local step,
 * used by logoutWithCallback here and by UserSession and TermsConfigUtil; startLogin and
 * startGuide call UserSession.logout, which comes back into logoutWithCallback.
 */
package com.alvivel.android.student.util;

import android.app.Activity;
import android.content.Intent;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7jwt.model.LogoutParameter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.ConfigHelper;
import com.alvivel.android.student.helper.UserHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import base.BaseActivity;
import callback.RequestCallback;
import org.greenrobot.eventbus.EventBus;
import clazz.join.UpcomingLessonTracker;
import loading.LoadingHelper;
import model.TitledItem;
import app.launcher.ActivityLauncher;
import app.page.LoadingBaseActivity;
import json.JsonHelper;
import prefs.PrefsUtil;
import common.LoadingTransformer;
import io.reactivex.schedulers.Schedulers;
import sessiondata.SessionInfo;
import tools.RegexUtils;
import ui.DatePickerStyles;

public abstract class SessionNavigator {

  public interface LogoutCallback {

    void onResult(boolean success);
  }

  public static void clearSession(String message) {
    SessionInfo session = UserSession.getSession();
    if (session != null) {
      // With the flag false, UserSession.isLoggedIn returns false and getToken returns an empty
      // string, although the session object and its user stay in place.
      session.setDbInitialized(false);
    }
    // saveSession writes only when the user has an id, so a session without one leaves the
    // previously saved JSON untouched.
    UserSession.saveSession();
    JWTHandler.clearToken();
    JsonHelper.reset();
    TitledItem titledItem = new TitledItem();
    titledItem.subtitle = message;
    // Listeners receive the logout message as the subtitle of a posted TitledItem.
    EventBus.getDefault().post(titledItem);
  }

  public static void logoutWithCallback(String message, LogoutCallback logoutCallback) {
    // The server call runs on the io scheduler and reports on the main thread; the local clearing
    // below runs at once, without waiting for that result.
    JWTHandler.logout(
        new LogoutParameter().addPayload("push_token", PrefsUtil.getString("client_id", null)))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RequestCallback() {

          @Override
          public void onSuccess() {
            LoadingHelper.dismiss();
            if (logoutCallback != null) {
              logoutCallback.onResult(true);
            }
          }

          @Override
          public void onError(ApiError error) {
            LoadingHelper.dismiss();
            if (logoutCallback != null) {
              logoutCallback.onResult(false);
            }
          }
        });
    // An empty message shows nothing.
    if (!RegexUtils.isEmpty(message)) {
      DatePickerStyles.show(message);
    }
    SessionNavigator.clearSession(message);
    UpcomingLessonTracker.setCurrentLesson(null);
    App.getInstance().refreshUserInfo();
  }

  public static void logoutAndRelogin(final Activity activity) {
    // Only a BaseActivity gets the loading indicator; any other activity passes null.
    LoadingBaseActivity loadingBaseActivity = (activity instanceof BaseActivity) ? (LoadingBaseActivity) activity : null;
    UserHelper.getInstance().tryLoginAgain().compose(LoadingTransformer.withLoading(loadingBaseActivity, true, false))
        .subscribe(new RequestCallback() {

            @Override
            public void onSuccess() {
                ConfigHelper.getInstance().refreshConfigurations();
              // On a successful silent login the configuration is refreshed and MainActivity
              // replaces the whole task.
              ActivityLauncher.create(activity)
                      .setTargetClass(MainActivity.class)
                      .launch(true, true, Intent.FLAG_ACTIVITY_NEW_TASK
                              | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            @Override
            public void onError(ApiError error) {
              // A failed retry clears the session as a kickoff and opens login with an empty
              // message.
              UserSession.logoutOnKickoff();
              startLogin(activity, "");
            }
          });

  }

  public static void startLogin(Activity activity, String message) {
    UserSession.logout(message);

    Intent intent = new Intent(activity, LoginActivity.class);
    // These flags empty the existing task so the login screen is the only one left.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("disable_back", true);
    activity.startActivity(intent);
  }

  public static void startGuide(Activity activity, String message) {
    UserSession.logout(message);

    Intent intent = new Intent(activity, GuideActivity.class);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("disable_back", true);
    activity.startActivity(intent);
  }
}
