/*
 * Base class for the student app's API helpers: it keeps one instance per helper class and adapts
 * BaseApiHelper's request hooks. getInstance reads the call stack to learn which class called it,
 * then builds that class by reflection and caches it, so each subclass's static accessor gets its
 * own singleton. After a successful response, any Set-Cookie headers are copied into the shared
 * cookie manager under COOKIE_URL. Errors are wrapped as an HttpRequestError that carries the
 * status, body and headers.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.library.exception.HttpRequestException;
import com.alvivel.android.library.helper.BaseApiHelper;
import com.alvivel.android.library.helper.RequestError;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import io.reactivex.Observer;

import callback.RequestCallback;
import collection.CollectionUtils;
import error.HttpRequestError;
import http.ResponseText;
import json.JsonHelper;
import network.ApiConstants;
import retrofit2.Call;
import retrofit2.Response;

public class StudentApiHelper extends BaseApiHelper {
  /**
   * Keyed by the calling class's fully qualified name, for example
   * com.alvivel.android.student.helper.AlbumHelper2.
   */
  public static final Map<String, StudentApiHelper> instanceCache = Maps.newHashMap();

  public StudentApiHelper() {}

  // One shared instance per calling helper class, created reflectively from the caller's class name.
  public static synchronized StudentApiHelper getInstance() {
    // The stack must be captured here: getInstance is then the first StudentApiHelper frame, and
    // the frame right after it is the accessor, such as AlbumHelper2.getAlbumHelper, so that
    // accessor's class becomes the key.
    String className = callerClassName(Thread.currentThread().getStackTrace());
    StudentApiHelper helper = instanceCache.get(className);
    if (helper == null) {
      // A failed construction throws instead of returning null, so nothing null is ever stored.
      // The caller class must itself be a StudentApiHelper subclass with a no-arg constructor.
      helper = instantiate(className);
      if (helper != null) {
        instanceCache.put(className, helper);
      }
    }
    return helper;
  }

  private static StudentApiHelper instantiate(String className) {
    try {
      return (StudentApiHelper) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // Returns the class of the frame that directly follows the first StudentApiHelper frame.
  private static String callerClassName(StackTraceElement[] stack) {
    String callerClassName = null;
    for (int i=0; i < stack.length; i++) {
      if (StudentApiHelper.class.getName().equals(stack[i].getClassName())) {
        callerClassName = stack[i+1].getClassName();
        break;
      }
    }
    return  callerClassName;
  }

  @Override
  protected RequestError createRequestError(
      Response response, String responseBody) {
    return new HttpRequestError(
        new HttpRequestException(
            response.code(), responseBody, response.headers().toMultimap()
        )
    );
  }

  @Override
  protected String readResponseBody(Response response) {
    return ResponseText.readBody(response);
  }

  @Override
  protected void onRequestStart(Call call) {
    super.onRequestStart(call);
  }

  @Override
  protected void onRequestSuccess(Call call, Response response) {
    super.onRequestSuccess(call, response);
    Map<String, List<String>> headers = response.headers().toMultimap();
    List<String> cookieKeys = null;
    // Header names are matched case-insensitively. If several keys match, the values of the last
    // one win.
    for (String key : headers.keySet()) {
      if ("Set-Cookie".equalsIgnoreCase(key)) {
        cookieKeys = headers.get(key);
      }
    }

    if (CollectionUtils.isNotEmpty(cookieKeys)) {
      for (String cookieValue : cookieKeys) {
        // flush runs after each cookie, so every value is persisted as soon as it is set.
        JsonHelper.getCookieManager().setCookie(ApiConstants.COOKIE_URL, cookieValue);
        JsonHelper.getCookieManager().flush();
      }
    }
  }

  @Override
  protected void onRequestFailure(Call call, Response response) {
    super.onRequestFailure(call, response);
  }

  @Override
  protected void onRequestError(Call call, Throwable t) {
    super.onRequestError(call, t);
  }

  @Override
  protected void onRequestComplete(Call call, Response response) {
    super.onRequestComplete(call, response);
  }

  public StudentApiHelper(Observer subscribeScheduler, Observer observeScheduler, Object callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
