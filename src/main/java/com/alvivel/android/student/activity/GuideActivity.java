/*
 * Entry screen offering password login, registration, WeChat login and a guest trial. WeChat login
 * runs through a privacy dialog, then WeChat authorisation, then a JWT OAuth exchange of the auth
 * code. A reply with no access token either sends the user to bind a phone or shows an error; a
 * reply with a token refreshes the user and lets NoviceGuideRouter decide the next page. The guest
 * trial reuses an existing guest session, or else logs in with the device id and fetches the user.
 * Either way it opens MainActivity and finishes this screen. Each network path shows loading first
 * and calls refresh when it ends.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.WxAuthResp;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.helper.UserInfoHelper;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.PrivacyPolicyDialog;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import annotation.DubbingPage;
import app.page.PullRefreshActivity;
import auth.AuthSession;
import prefs.Preferences;
import subscriber.ActionSubscriber;
import io.reactivex.ObservableSource;
import common.ToastUtil;
import device.DeviceIdProvider;
import ui.ViewUtils;
import clazz.join.NoviceGuideRouter;
import session.LoginSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.apache.commons.lang3.StringUtils;

import java.util.Map;

@DubbingPage
public class GuideActivity extends PullRefreshActivity {

  /**
   * Created at the end of onCreate and used only after an asynchronous WeChat login succeeds.
   */
  private NoviceGuideRouter loginHelper;
  /**
   * Built at instance creation from the inherited pageName, so the event names use its value at
   * that moment.
   */
  private String registerEvent = pageName + ".register";
  private String loginEvent = pageName + ".login";
  private String tryEvent = pageName + ".try";

  private void onWechatLoginClick(final View view) {
    ViewUtils.throttleClick(view, 1000);
    // WeChat login starts only from the dialog's callback. startWechatLogin returns Void, always
    // null, so it can serve as a value-returning callback.
    PrivacyPolicyDialog.show(this, () -> startWechatLogin());
  }

  private void loginWithWechatCode(String code) {
    showLoading(null);
    JWTHandler.oauthLogin(code, "wechat_uapp",
        "student-api")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ActionSubscriber<AuthSession>(this) {

          @Override
          public void onError(ApiError apiError) {
            super.onError(apiError);
            refresh();
          }

          @Override
          public void onSuccess(AuthSession authSession) {
            onAuthResult(authSession);
          }

          public void onAuthResult(AuthSession authSession) {
            Map<String, String> data = authSession.getData();
            String accessToken = data.get("accessToken");
            String oauthToken = data.get("oauthToken");

            // Three outcomes: an access token continues with the user fetch; only an oauth token
            // leads to phone binding; neither token shows an error toast.
            if (TextUtils.isEmpty(accessToken)) {
              refresh();
              // Without an access token the account still has to be bound to a phone.
              if (TextUtils.isEmpty(oauthToken)) {
                ToastUtil.showError(getString(R.string.oauth_login_getInfo_failed));
              } else {
                // The token is saved under the "oauthToken" preference key before the bind-phone
                // page opens.
                Preferences.putString("oauthToken", oauthToken);
                getNavigator().to(ThirdPartyBindPhoneActivity.class).jump();
              }
            } else {
              UserInfoHelper.getUserHelper()
                  .refreshUserInfo()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ActionSubscriber<User>(GuideActivity.this) {

                    @Override
                    public void onError(ApiError apiError) {
                      super.onError(apiError);
                      refresh();
                    }

                    @Override
                    public void onSuccess(User user) {
                      onUserLoaded(user);
                    }

                    public void onUserLoaded(User user) {
                      refresh();
                      // A null user after a successful refresh is treated as a failed operation.
                      if (user == null) {
                        ToastUtil.showError(
                            App.getAppContext().getString(com.alvivel.android.dubbing.R.string.operate_failed));
                      } else {
                        LogCollector.login(user.getId(), user.getUuid(),
                            user.getPassportId(),
                            getString(R.string.client_type));
                        // Routing uses UserSession.getUser(), not the user passed to this method.
                        loginHelper.routeByGuideProgress(UserSession.getUser());
                      }
                    }
                  });
            }
          }
        });
  }

  private Void startWechatLogin() {
    Alo7Share.create().setShareEngineListener(new SimpleShareEngineListener() {

      @Override
      public void onComplete(Platform platform, BaseShareResp response) {
        // Only a WxAuthResp carries an auth code; any other completion response is ignored.
        if (response instanceof WxAuthResp) {
          loginWithWechatCode(((WxAuthResp) response).getAuthCode());
        }
      }
    }).weChatLogin("snsapi_userinfo",
        "wechat_sdk");

    // Logged as soon as authorisation starts, whatever the outcome.
    LogCollector.event(getPageName() + ".login_click", "wechat_account");
    return null;
  }

  public void goLoginOnClick(View view) {
    ViewUtils.throttleClick(view, 1000);
    LogCollector.event(loginEvent, null);
    getNavigator().to(LoginActivity.class).jump();
  }

  public void goRegisterOnClick(View view) {
    ViewUtils.throttleClick(view, 1000);
    LogCollector.event(registerEvent, null);
    getNavigator().to(RegisterActivity.class).jump();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);

    ImageView wechatView = findViewById(R.id.wechat_login);
    View goLoginView = findViewById(R.id.go_login);
    goLoginView.setOnClickListener(this::goLoginOnClick);

    View tryUseView = findViewById(R.id.try_use);
    // The trial option is wired only when AppUtil.isChinese() is true; otherwise it is hidden.
    if (AppUtil.isChinese()) {
      tryUseView.setOnClickListener(this::tryUseOnClick);
    } else {
      ViewUtils.hide(tryUseView);
    }
    findViewById(R.id.wechat_login)
        .setOnClickListener(this::handleWechatClick);
    findViewById(R.id.register).setOnClickListener(this::goRegisterOnClick);

    // INVISIBLE rather than hide keeps the button's space in the layout; it applies when WeChat is
    // not installed or the locale check fails.
    if (!Alo7Share.create().isPlatformInstalled("wechatSession")
        || !AppUtil.isChinese()) {
      wechatView.setVisibility(View.INVISIBLE);
    }
    loginHelper = new NoviceGuideRouter(this, this, getNavigator(), false);
  }

  private void handleWechatClick(View v) {
    onWechatLoginClick(v);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  protected void setupToolbar() {
    super.setupToolbar();
    hideActionBar();
    setWhiteBackground();
  }

  public void tryUseOnClick(View view) {
    ViewUtils.throttleClick(view, 1000);
    LogCollector.event(tryEvent, null);
    LoginSession session = UserSession.getSession();

    // Reuse an existing guest session; otherwise log in as a new guest.
    if (UserSession.getUser() == null
        || !UserSession.getUser().isGuest()
        || session == null) {
      showLoading("");
      LogCollector.event("login.visitor", null);
      JWTHandler.guestLogin("student-api",
          DeviceIdProvider.getDeviceId())
          .subscribeOn(Schedulers.io())
          .compose(bindUntilEvent(ActivityEvent.DESTROY))
          .flatMap(new Function<AuthSession, ObservableSource<User>>() {
            @Override
            public ObservableSource<User> apply(AuthSession authSession) {
              return UserInfoHelper.getUserHelper().refreshUserInfo();
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ActionSubscriber<User>(this) {
            @Override
            public void onError(ApiError apiError) {
              // Joining with no separator gives the event name "login.visitor.fail"; the success
              // branch below gives "login.visitor.success".
              LogCollector.event(StringUtils.join(
                  new String[] { "login.visitor", ".fail" }),
                  null);
              super.onError(apiError);
              refresh();
            }

            @Override
            public void onSuccess(User user) {
              onVisitorLoaded(user);
            }

            public void onVisitorLoaded(User user) {

              LogCollector.event(StringUtils.join(
                  new String[] { "login.visitor", ".success" }),
                  user.getPassportId());
              LogCollector.login(user.getId(), user.getUuid(),
                  user.getPassportId(),
                  getString(R.string.client_type));
              refresh();
              // Finishing after navigation keeps this screen out of the back stack.
              getNavigator().to(MainActivity.class).jump();
              finish();
            }
          });
    } else {
      LogCollector.event("login.visitor", UserSession.getPassportId());
      LogCollector.login(UserSession.getId(),
          UserSession.getUuid(), UserSession.getPassportId(),
          getString(R.string.client_type));
      // On the reuse path, the session is marked as DB-initialised and saved before MainActivity
      // opens.
      session.setDbInitialized(true);
      UserSession.saveSession();
      getNavigator().to(MainActivity.class).jump();
      finish();
    }
  }
}
