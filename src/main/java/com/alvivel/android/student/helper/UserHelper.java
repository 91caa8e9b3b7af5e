/*
 * Groups user account calls. Basic info, study report and unread count are delegated to
 * UserHelper2. completeInfo and completeRegister post fields and pass the returned user through
 * userMapper, which stores the user, their classes and the refreshed app info. validateMobile
 * checks a mobile number and code and, on success, also builds a new session from the cached
 * tokens. A null user or one with an empty id is reported to CrashReport and logged, then passed
 * on unchanged without being stored.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.App;
import com.alvivel.android.student.manager.ClazzManager;
import com.alvivel.android.student.manager.UserManager;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.LoginUtil;
import com.alvivel.android.student.util.UserSession;
import com.tencent.bugly.crashreport.CrashReport;

import device.DeviceIdProvider;

import org.apache.commons.lang3.StringUtils;

import app.log.AppLog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import network.AccessControlInfo;

import token.TokenCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHelper extends ASApiHelper {
  /**
   * Sent with every completeInfo and validateMobile request.
   */
  private static final List completeFields = Arrays.asList("clazzs", "content_visas");

  /**
   * Read once when the class loads, so DeviceIdProvider and the app context must be ready before
   * UserHelper is first used.
   */
  private static String clientMac = DeviceIdProvider.getMacAddress();

  private static String packageName = App.getAppContext().getPackageName();

  public UserHelper() {
  }

  public static UserHelper getInstance() {
    return (UserHelper) StudentApiHelper.getInstance();
  }

  public Observable getUserInfoBasic() {
    return UserHelper2.getUserHelper().getUserInfoBasic();
  }

  public Observable getStudyReport() {
    return UserHelper2.getUserHelper().getStudyReport2();
  }

  public Observable getUnreadMessageCount() {
    return UserHelper2.getUserHelper().getUnreadMessageCount();
  }

  public Observable completeInfo(
      String chineseName,
      String englishName,
      String gender,
      String birthDate,
      boolean isComplete) {
    Map<String, String> params = new HashMap<>();
    params.put("chinese_name", chineseName);
    params.put("english_name", englishName);
    params.put("gender", gender);
    params.put("birth_date", birthDate);
    // The flag is sent as the string "true" or "false".
    params.put("register", Boolean.toString(isComplete));
    return getApiService().completeInfo(completeFields, params)
        .map(userMapper);
  }

  public Observable completeRegister(boolean registered) {
    Map<String, String> params = new HashMap<>();
    params.put("register", Boolean.toString(registered));
    return getApiService()
        .completeInfo(completeFields, params)
        .map(userMapper);
  }

  public Completable fetchSmsInfo(String mobile, String countryCode) {
    return getApiService().getSmsInfo(mobile, countryCode);
  }

  public Completable tryLoginAgain() {
    return getApiService().tryLoginAgain();
  }

  public void validateMobile(String mobile, String code) {
    Map<String, String> requestBody = new HashMap<>();
    requestBody.put("client_mac", clientMac);
    requestBody.put("client_name", packageName);

    Observable validateMobileObservable =
        getApiService().validateMobile(completeFields, Collections.emptyMap(), requestBody, mobile,
            code);

    // The Observable is handed to the inherited request method with this mapper; validateMobile
    // returns nothing, so callers get no stream back.
    request(validateMobileObservable, new Function<User, User>() {
      @Override
      public User apply(User user) {
        // A null user or one whose id fails StringUtils.isNotEmpty is reported and passed on, with no
        // session, token or store changes.
        if (user == null || !StringUtils.isNotEmpty(user.getId())) {
          CrashReport.postCatchedException(new RuntimeException(
              "EMPTY user from server or user parsing failed"
          ));
          AppLog.error("User is null or User.id is empty");
          return user;
        }

        LoginUtil.logAccountChange(user);
        session.UserSession userSession = new session.UserSession(user);
        // Tokens are read from TokenCache before it is cleared on the next line, so the new
        // session keeps them; swapping the two steps would store empty tokens.
        userSession.setTokens(
            TokenCache.getAccessToken(), TokenCache.getRefreshToken(), TokenCache.getSessionKey()
        );
        TokenCache.clear();
        // The session is set before the user is stored and the app info refreshed, so those steps
        // run with the new session in place.
        UserSession.setSession(userSession);

        UserManager.getInstance().createOrUpdate(user);
        ClazzManager.getInstance().saveClazzs(user.getClazzs());
        App.getInstance().refreshUserInfo();

        return user;
      }
    });
  }

  /**
   * Shared by completeInfo and completeRegister. It applies the same empty-user check as
   * validateMobile but only stores the user, saves their classes and refreshes app info, leaving
   * the session and tokens untouched.
   */
  private final Function<User, User> userMapper = new Function<User, User>() {
    @Override
    public User apply(User user) {
      if (user == null || !StringUtils.isNotEmpty(user.getId())) {
        CrashReport.postCatchedException(new RuntimeException(
            "EMPTY user from server or user parsing failed"
        ));
        AppLog.error("User is null or User.id is empty");
        return user;
      }

      UserManager.getInstance().createOrUpdate(user);
      ClazzManager.getInstance().saveClazzs(user.getClazzs());
      App.getInstance().refreshUserInfo();
      return user;
    }
  };

  public UserHelper(Observer observerOnMainThread,
                    Observer subscribeOnIoThread,
                    Object accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }

}
