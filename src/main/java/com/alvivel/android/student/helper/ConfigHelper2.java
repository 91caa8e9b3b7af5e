/*
 * Fetches the app configuration and the server time. getAppConfigs copies three app_status flags
 * from the response meta into Preferences as a side effect, then passes the session through
 * unchanged; it subscribes on io but sets no observe scheduler. syncServerTime turns the meta time
 * into a DateTime, falls back to the device clock, and sets no schedulers at all.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.library.model.BaseJsonResponse;

import auth.AuthSession;

import prefs.Preferences;

import config.AppConfig;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ConfigHelper2 extends ASApiHelper {
  public static ConfigHelper2 getConfigHelper() {
    return (ConfigHelper2) StudentApiHelper.getInstance();
  }

  public Observable getAppConfigs() {
    return getApiService()
        .getConfigs()
        .map(
            new Function() {
              public AuthSession extractAppStatus(AuthSession session) throws JSONException {
                JSONObject appStatus = null;
                try {
                  // Any exception while reading app_status, for example on a null meta, is printed
                  // and leaves appStatus null, which sends control to the clear-all branch below.
                  appStatus = (JSONObject) session.getMeta().get("app_status");
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // Each flag is synced on its own: a key that is present is stored as a string, and
                // a key that is absent deletes the stored value, so a flag the server stops
                // sending is removed locally as well.
                if (appStatus != null) {
                  if (appStatus.has("ear_exercises")) {
                    // The cast assumes a string value; any other type throws ClassCastException,
                    // which escapes map and errors the stream.
                    Preferences.putString(
                        "ear_exercises", (String) appStatus.get("ear_exercises"));
                  } else {
                    Preferences.remove("ear_exercises");
                  }
                  if (appStatus.has("bind_mobile")) {
                    Preferences.putString("bind_mobile", (String) appStatus.get("bind_mobile"));
                  } else {
                    Preferences.remove("bind_mobile");
                  }
                  if (appStatus.has("comment_teacher")) {
                    Preferences.putString(
                            "comment_teacher", (String) appStatus.get("comment_teacher"));
                  } else {
                    Preferences.remove("comment_teacher");
                  }

                } else {
                  Preferences.remove("ear_exercises");
                  Preferences.remove("bind_mobile");
                  Preferences.remove("comment_teacher");
                }
                return session;
              }

              @Override
              public Object apply(Object o) throws JSONException {
                return extractAppStatus((AuthSession) o);
              }
            })
        .subscribeOn(Schedulers.io());
  }

  public Observable syncServerTime() {
    return getApiService()
        .syncTime()
        .map(
            new Function() {
              public DateTime extractServerTime(BaseJsonResponse response) {
                DateTime ret = null;
                try {
                  ret =
                      AppConfig.parseDateTime(
                          (String) BaseJsonResponse.retrieveValueFromMeta(response, "time"));
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // A parse exception or a null parse result both fall back to DateTime.now(), so a
                // successful response always yields a time.
                if (ret == null) {
                  ret = DateTime.now();
                }
                return ret;
              }

              @Override
              public Object apply(Object o) {
                return extractServerTime((BaseJsonResponse) o);
              }
            });
  }
}
