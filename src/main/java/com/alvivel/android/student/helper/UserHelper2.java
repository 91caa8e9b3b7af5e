/*
 * User account requests that copy server data into local stores. Every user fetch calls
 * getUserInfo with its own includes and its own side effects: refreshUserInfo also builds a new
 * UserSession from the tokens in TokenStore and then clears TokenStore, while refreshUserInfoOnly
 * and refreshUserClazzs only store the user and the classes. loadUser, syncUser, fetchUser and
 * fetchExistUser choose among these. The side effects sit in doOnNext or in a mapper, so they run
 * only when a user is emitted; the void methods hand their requests to execute or
 * executeWithMapper.
 */
package com.alvivel.android.student.helper;

import app.analytics.KibanaUtils;
import app.log.AppLog;
import session.UserSession;
import token.TokenStore;

import com.alvivel.android.student.App;
import com.alvivel.android.student.manager.ClazzManager;
import com.alvivel.android.student.manager.UserManager;
import com.alvivel.android.student.mine.activity.UserInfoActivity;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.LoginUtil;
import com.alvivel.android.student.util.SessionUtils;
import com.google.common.collect.Lists;
import com.tencent.bugly.crashreport.CrashReport;

import auth.AuthSession;

import text.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import callback.RequestCallback;

import collection.CollectionUtils;

import json.JsonHelper;

public class UserHelper2 extends ASApiHelper {

  public UserHelper2() {}

  /**
   * Both accessors call StudentApiHelper.getInstance directly from this class, so they return the
   * same cached UserHelper2.
   */
  public static UserHelper2 getUserHelper() {
    return (UserHelper2) StudentApiHelper.getInstance();
  }

  public static UserHelper2 getInstance() {
    return (UserHelper2) StudentApiHelper.getInstance();
  }

  /**
   * Fetches the signed-in user and installs a new session for them with the pending tokens.
   */
  public Observable<User> loadUser() {
    return refreshUserInfo();
  }

  /**
   * Stores the user's latest data locally without touching the session.
   */
  public Completable syncUser() {
    // ignoreElements drops the user and completes once the request and its local writes are done;
    // errors still propagate.
    return refreshUserInfoOnly().ignoreElements();
  }

  /**
   * Makes the same request and writes the same data as syncUser, but keeps the user in the stream.
   */
  public Observable<User> fetchUser() {
    return refreshUserInfoOnly();
  }

  /**
   * An existing account comes with its classes, which are stored too.
   */
  public Observable<User> fetchExistUser() {
    return refreshUserClazzs();
  }

  public Observable getUserInfoBasic() {
    // Requests the user with no includes, then stores it and updates the session user without
    // replacing the session.
    return getApiService()
            .getUserInfo(Lists.newArrayList(), Collections.emptyMap())
            .doOnNext(
                    new Consumer<User>() {
                      @Override
                      public void accept(User user) {
                        cacheUser(user);
                      }

                      private void cacheUser(User user) {
                        UserManager.getInstance().createOrUpdate(user);
                        SessionUtils.updateUser(user, true);
                      }
                    });
  }

  public Observable getVendorInfo2(String productType) {
    return getApiService().getVendorInfo(productType, "normal");
  }

  public Observable refreshUserInfo() {
    return getApiService()
            .getUserInfo(
                    Lists.newArrayList(Lists.newArrayList("clazzs", "content_visas")), Collections.emptyMap())
            .doOnNext(
                    new Consumer<User>() {
                      @Override
                      public void accept(User user) {
                        handleRefreshedUser(user);
                      }

                      private void handleRefreshedUser(User user) {
                        // The profile is reported before the check below, so even a null user is
                        // serialized and sent.
                        KibanaUtils.reportUserProfile(JsonHelper.getGson().toJson(user));

                        // A null user or a blank id is reported and logged, then skipped: no
                        // session, storage or App refresh happens, yet the stream still emits that
                        // value downstream.
                        if (user == null || !StringUtils.isNotBlank(user.getId())) {
                          CrashReport.postCatchedException(
                                  new RuntimeException("EMPTY user from server or user parsing failed"));
                          AppLog.error("User is null or User.id is empty");
                          return;
                        }

                        LoginUtil.logAccountChange(user);

                        UserSession userSession = new UserSession(user);

                        // The tokens are read before TokenStore.clear(), which follows
                        // immediately, and the session is installed only after both steps.
                        userSession.setTokens(TokenStore.getAccessToken(), TokenStore.getRefreshToken(), TokenStore.getSessionKey());
                        TokenStore.clear();
                        // The session is set before the user and classes are stored, and
                        // App.refreshUserInfo runs last, once all local data is written.
                        SessionUtils.setSession(userSession);
                        UserManager.getInstance().createOrUpdate(user);
                        ClazzManager.getInstance().saveClazzs(user.getClazzs());
                        App.getInstance().refreshUserInfo();
                      }
                    });
  }

  public void mergeAccount2(String mergeCode, String slaveToken) {
    // Hands the request to the inherited execute and returns nothing to the caller.
    execute(getApiService().mergeAccount(mergeCode, slaveToken));
  }

  public Observable refreshUserInfoOnly() {
    return getApiService()
            .getUserInfo(
                    Lists.newArrayList(Lists.newArrayList("clazzs", "content_visas")), Collections.emptyMap())
            .doOnNext(
                    new Consumer<User>() {
                      @Override
                      public void accept(User user) {
                        handleRefreshedUserOnly(user);
                      }

                      private void handleRefreshedUserOnly(User user) {
                        KibanaUtils.reportUserProfile(JsonHelper.getGson().toJson(user));

                        // Same check as in refreshUserInfo, but a valid user only updates the
                        // stored user and classes; the session and TokenStore are left alone.
                        if (user == null || !StringUtils.isNotBlank(user.getId())) {
                          CrashReport.postCatchedException(
                                  new RuntimeException("EMPTY user from server or user parsing failed"));
                          AppLog.error("User is null or User.id is empty");
                          return;
                        }

                        UserManager.getInstance().createOrUpdate(user);
                        ClazzManager.getInstance().saveClazzs(user.getClazzs());
                        App.getInstance().refreshUserInfo();
                      }
                    });
  }

  public void tryBindMobile2(String verifyCode, String captcha) {
    execute(getApiService().tryBindMobile(verifyCode, captcha));
  }

  public Completable updatePushToken2(String token) {
    return getApiService()
            .updatePushToken(token, "getui", "1.0.10", "android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable updateAvatar(User user, String hashId) {
    // An avatar upload is an updateUserInfo2 call with type AVATAR, so hashId is sent as icon_id.
    return updateUserInfo2(user, hashId, UserInfoActivity.UploadType.AVATAR);
  }

  public Observable updateUserInfo2(User user, String hashId, UserInfoActivity.UploadType type) {
    // user must be non-null. Only its non-blank fields become parameters, and blank or null fields
    // are left out of the request.
    final Map<String, String> params = new HashMap<>();
    if (StringUtils.isNotBlank(user.getChineseName())) {
      params.put("chinese_name", user.getChineseName());
    }

    if (StringUtils.isNotBlank(user.getEnglishName())) {
      params.put("english_name", user.getEnglishName());
    }

    if (StringUtils.isNotBlank(user.getGender())) {
      params.put("gender", user.getGender());
    }

    // hashId is routed by type: AVATAR to icon_id, PICTURE to picture_id, and any other type sends
    // no image id. type may be null only when hashId is blank, because a switch on null throws.
    if (StringUtils.isNotBlank(hashId)) {
      switch (type) {
        case AVATAR:
          params.put("icon_id", hashId);
          break;
        case PICTURE:
          params.put("picture_id", hashId);
          break;
        default:
          break;
      }
    }

    if (StringUtils.isNotBlank(user.getBirthDate())) {
      params.put("birth_date", user.getBirthDate());
    }

    return getApiService()
            .updateUserInfo(params)
            .doOnNext(
                    new Consumer<User>() {
                      @Override
                      public void accept(User user) {
                        // The user the server returns, not the argument, is written to the session
                        // and the local store.
                        saveUpdatedUser(user);
                      }

                      private void saveUpdatedUser(User user) {
                        SessionUtils.updateUser(user, true);
                        UserManager.getInstance().createOrUpdate(user);
                      }
                    });
  }

  public void tryBindMobileAndSync(
          final boolean save, String mobile, String verifyCode) {
    // The mapper runs on success. With save false it installs a fresh session from TokenStore, as
    // refreshUserInfo does; with save true it only updates the session user.
    executeWithMapper(
            getApiService().tryBindMobile(mobile, verifyCode),
            new Function() {
              @Override
              public Object apply(Object o) {
                return processBoundUser((User) o);
              }

              private User processBoundUser(User user) {
                if (!save) {
                  LoginUtil.logAccountChange(user);
                  UserSession userSession = new UserSession(user);
                  userSession.setTokens(TokenStore.getAccessToken(), TokenStore.getRefreshToken(), TokenStore.getSessionKey());
                  TokenStore.clear();
                  SessionUtils.setSession(userSession);
                }
                SessionUtils.updateUser(user, true);
                return user;
              }
            });
  }

  public Completable checkIntegrity() {
    return getApiService().checkUserInfoIntegrity();
  }

  public Observable getEvaluationResult2() {
    return getApiService().getEvaluationResult();
  }

  public Observable getStudyRankInfos2(String clazzId) {
    return getApiService().getStudyRankInfos(clazzId);
  }

  public Observable getStudyReport2() {
    return getApiService()
            .getStudyReport()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable getUnreadMessageCount() {
    return getApiService()
            .getUnreadCount()
            .map(
                    new Function() {
                      public Integer parseUnreadCount(AuthSession session) {
                        // Defaults to 0 when the session, meta or key is missing, so a missing
                        // count becomes 0 instead of null.
                        Integer count = 0;
                        if (session != null
                                && session.getMeta() != null
                                && session.getMeta().get("unread_message_counts") != null) {
                          count = (Integer) session.getMeta().get("unread_message_counts");
                        }
                        return count;
                      }

                      @Override
                      public Object apply(Object o) {
                        return parseUnreadCount((AuthSession) o);
                      }
                    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable refreshUserClazzs() {
    // Passes a new empty HashMap as the second argument. The includes pull in each class's main
    // course and self-learning courses.
    return getApiService()
            .getUserInfo(
                    Lists.newArrayList("clazzs.main_course", "clazzs.self_learning_courses"), new HashMap())
            .doOnNext(
                    new Consumer<User>() {
                      @Override
                      public void accept(User user) {
                        cacheUserAndClazzs(user);
                      }

                      private void cacheUserAndClazzs(User user) {
                        UserManager.getInstance().createOrUpdate(user);
                        List<Clazz> clazzs = user.getClazzs();
                        // The full list is saved first, then each class again on its own; a null
                        // or empty list skips the loop.
                        ClazzManager.getInstance().saveClazzs(clazzs);
                        if (CollectionUtils.isNotEmpty(clazzs)) {
                          for (Clazz clazz : clazzs) {
                            ClazzManager.getInstance().saveClazz(clazz);
                          }
                        }
                        // The session user is updated last, after both stores hold the new data.
                        SessionUtils.updateUser(user, true);
                      }
                    });
  }

  public UserHelper2(Observer subscribeScheduler, Observer observeScheduler, Object callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
