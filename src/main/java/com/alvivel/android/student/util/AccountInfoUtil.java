/*
 * Resolves a value for an account info key. For the listed keys, a non-empty ConfigOverride value
 * wins. Otherwise the current session token is used, and failing that, the token from the last
 * session saved in the user's own preference file. Returns "" when none of these yields a value.
 */
package com.alvivel.android.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.alvivel.android.student.App;

import config.ConfigOverride;

import app.session.Session;

import app.analytics.KibanaUtils;

import json.JsonHelper;

public abstract class AccountInfoUtil {
    public static final String CHECK_INFO_INTEGRITY = "check_info_integrity";
    public static final String MOBILE_PHONE = "mobile_phone";
    public static final String COMBINE_ACCOUNT = "combine_account";
    private static final String INFOS = "infos";
    public static final String VALIDATE_MOBILE_PHONE = "validate_mobile_phone";
    public static final String BIND = "bind";

    private static final String[] bindKeys = new String[]{CHECK_INFO_INTEGRITY, INFOS, VALIDATE_MOBILE_PHONE, MOBILE_PHONE, BIND, COMBINE_ACCOUNT};

    public static String resolveInfoValue(String key) {
        String responseDesc = null;
        // The override does not depend on which listed key was passed, only on whether key is one
        // of the six in bindKeys.
        for (String bindKey : bindKeys) {
            if (bindKey.equals(key) && !TextUtils.isEmpty(ConfigOverride.getValue())) {
                responseDesc = ConfigOverride.getValue();
                break;
            }
        }
        if (responseDesc != null) {
            return responseDesc;
        }
        // The token lookups run only for a logged-in user whose session database is initialized;
        // otherwise the result is "".
        if (UserSession.getUser() != null) {
            Session session = UserSession.getSession();
            if (session.getDbInitialized()) {
                if (!TextUtils.isEmpty(session.getToken())) {
                    return session.getToken();
                } else {
                    // Falls back to the session stored as JSON under "key_last_session" in the
                    // "student_"+id file, with "{}" as the default when nothing is stored.
                    String str = App.getAppContext()
                                    .getSharedPreferences("student_" + UserSession.getUser()
                                                                                  .getId()
                            , Context.MODE_PRIVATE)
                                    .getString("key_last_session", "{}");
                    try {
                        Session userSession = JsonHelper.getInstance()
                                                        .fromJson(str, Session.class);
                        if (!TextUtils.isEmpty(userSession.getToken())) {
                            return userSession.getToken();
                        }
                    } catch (Exception e) {
                        // A parse failure is reported together with the raw string, and the method
                        // then returns "".
                        KibanaUtils.reportAccountTokenError(e, str);
                    }
                }
            }
        }
        return "";
    }
}
