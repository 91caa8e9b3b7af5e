/*
 * Holds the signed-in session in one static SessionInfo, persists it as JSON in preferences under
 * key_last_session, and exposes the user's fields through null-checked getters. restoreSession
 * rebuilds the session at start; updateSession, updateUser and the small updaters replace parts of
 * it and save; the logout methods hand off to SessionNavigator. Getters give an empty string, zero
 * or null when no user is present.
 */
package com.alvivel.android.student.util;

import android.text.TextUtils;

import com.alvivel.android.student.manager.ClazzManager;
import com.alvivel.android.student.manager.UserManager;
import com.alvivel.android.student.model.User;
import com.alvivel.logcollector.LogCollector;
import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;

import loading.LoadingHelper;

import json.JsonHelper;
import prefs.PrefsUtil;

import sessiondata.SessionInfo;

import prefs.Preferences;

import storage.SessionStorage;

import app.json.JsonUtils;
import tools.RegexUtils;

public abstract class UserSession {

    /**
     * Starts as an empty SessionInfo with no user, so hasUser is false and getters return their
     * defaults until a session is restored or set.
     */
    private static volatile SessionInfo session = new SessionInfo();

    public static void logout(String message) {
        // Passes no callback, so the server logout result is dropped.
        SessionNavigator.logoutWithCallback(message, null);
    }

    private static boolean hasUser() {
        return getUser() != null;
    }

    public static boolean isLoggedIn() {
        User user = getUser();
        // All three must hold: a user, that user's isValid, and the dbInitialized flag that
        // clearSession resets.
        return user != null && user.isValid() && session.getDbInitialized();
    }

    public static boolean isLoggedInNonGuest() {
        return isLoggedIn() && !isGuest();
    }

    public static void logoutWithCallback(String message, SessionNavigator.LogoutCallback logoutCallback) {
        SessionNavigator.logoutWithCallback(message, logoutCallback);
    }

    public static void logoutOnKickoff() {
        LoadingHelper.dismiss();
        SessionInfo session = getSession();
        // The kickoff event and log logout are sent only while the session is still initialised,
        // so a second kickoff after clearSession does not log again.
        if (session != null && session.getDbInitialized()) {
            LogCollector.event("logout.kickoff", null);
            LogCollector.logout();
        }
        SessionNavigator.clearSession("");
    }

    public static void saveSession() {
        // A session with no user or an empty user id is never written, leaving any earlier saved
        // JSON in place.
        if (session == null
                || session.getUser() == null
                || RegexUtils.isEmpty(session.getUser().getId())) {
            return;
        }
        PrefsUtil.putString("key_last_session", JsonUtils.toJson(session));
    }


    public static void restoreSession() {
        if (Preferences.contains("last_user_id")) {
            // Removes the per-user preference entry named student_ plus the last stored user id.
            PrefsUtil.remove("student_" + Preferences.getString("last_user_id", ""));
        }

        if (PrefsUtil.contains("key_last_session")) {
            SessionInfo lastSession =
                    JsonUtils.fromJson(PrefsUtil.getString("key_last_session", "{}"), SessionInfo.class);
            // Only the user is taken from the saved object; tokens and flags are copied one by one
            // below.
            session = new SessionInfo(lastSession.getUser());
            // a saved session without a token takes the tokens kept in the older storage
            if (TextUtils.isEmpty(lastSession.getToken())) {
                session.setToken(SessionStorage.getToken());
                session.setRefreshToken(SessionStorage.getRefreshToken());
                session.setSessionKey(SessionStorage.getSessionKey());
                // The merged session is saved before SessionStorage is cleared, so the tokens
                // survive in key_last_session.
                saveSession();
                SessionStorage.clear();
            } else {
                session.setToken(lastSession.getToken());
                session.setRefreshToken(lastSession.getRefreshToken());
                session.setSessionKey(lastSession.getSessionKey());
            }
            session.setDbInitialized(lastSession.getDbInitialized());
        }

        // Runs whether or not a saved session existed, so SessionStorage is empty after every
        // restore.
        SessionStorage.clear();
    }

    public static void setSession(SessionInfo userSession) {
        updateSession(userSession, true);
    }

    public static void updateSession(SessionInfo userSession, boolean clearUserRelatedFlag) {
        // Replaces the session outright; saveSession then persists it only if it has a user id.
        session = userSession;
        saveSession();
    }

    public static void updateUser(User user, boolean updateClazzs) {
        if (user == null) {
            return;
        }
        if (session != null) {
            User cloneUser = null;
            try {
                // The session keeps the copy from shallowClone, or the given user itself when
                // cloning throws.
                cloneUser = user.shallowClone();
            } catch (CloneNotSupportedException e1) {
                e1.printStackTrace();
            }
            if (cloneUser == null) {
                session.setUser(user);
            } else {
                if (updateClazzs) {
                    try {
                        // Classes come from ClazzManager's full query; if it throws, the copy
                        // keeps the classes it already had.
                        cloneUser.setClazzs(ClazzManager.getInstance().queryForAll());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                session.setUser(cloneUser);
            }
            saveSession();
        }
    }

    public static void updatePicture(Map<String, String> picture) {
        if (hasUser()) {
            session.getUser().setPicture(picture);
            // Unlike updateAvatarBox and updateGold, this writes the user through UserManager
            // instead of calling saveSession.
            saveUserToDb(session.getUser());
        }
    }

    public static void updateAvatarBox(String avatarBox) {
        if (hasUser()) {
            session.getUser().setAvatarBox(avatarBox);
            saveSession();
        }
    }

    public static void updateGold(int gold) {
        if (hasUser()) {
            session.getUser().setGold(gold);
            saveSession();
        }
    }

    private static void saveUserToDb(User user) {
        UserManager.getInstance().createOrUpdate(user);
    }

    public static String getToken() {
        if (session != null) {
            // Returns an empty string while dbInitialized is false, e.g. right after clearSession,
            // even though the token is still held.
            return session.getDbInitialized() ? session.getToken() : "";
        } else {
            // Reached only when session is null; reads the token from the saved JSON, parsing an
            // empty JSON object when nothing was saved.
            return JsonHelper.getInstance()
                    .fromJson(PrefsUtil.getString("key_last_session", "{}"), SessionInfo.class)
                    .getToken();
        }
    }

    public static String getAvatarBox() {
        if (hasUser()) {
            return session.getUser().getAvatarBox();
        }
        return "";
    }

    public static String getAvatarName() {
        if (hasUser()) {
            return session.getUser().getAvatarName();
        }
        return "";
    }

    public static String getAvatarUrl() {
        if (hasUser()) {
            return session.getUser().getAvatarUrl();
        }
        return "";
    }

    public static String getBirthDate() {
        if (hasUser()) {
            return session.getUser().getBirthDate();
        }
        return "";
    }

    public static String getChineseName() {
        if (hasUser()) {
            return session.getUser().getChineseName();
        }
        return "";
    }

    public static SessionInfo getSession() {
        return session;
    }

    /**
     * Both a null session and a session without a user give null; hasUser and every field getter
     * rely on this.
     */
    public static User getUser() {
        if (session == null || session.getUser() == null) {
            return null;
        }
        return session.getUser();
    }

    public static String getDisplayName() {
        if (hasUser()) {
            return session.getUser().getDisplayName();
        }
        return "";
    }

    public static String getEnglishName() {
        if (hasUser()) {
            return session.getUser().getEnglishName();
        }
        return "";
    }

    public static int getErrorBankAmount() {
        if (hasUser()) {
            return session.getUser().getErrorBankAmount();
        }
        return 0;
    }

    public static String getGender() {
        if (hasUser()) {
            return session.getUser().getGender();
        }
        return "";
    }

    public static String getGenderText() {
        if (hasUser()) {
            return session.getUser().getGenderText();
        }
        return "";
    }

    public static int getGold() {
        if (hasUser()) {
            return session.getUser().getGold();
        }
        return 0;
    }

    public static String getGrossSchoolName() {
        if (hasUser()) {
            return session.getUser().getGrossSchoolName();
        }

        return "";
    }

    public static String getMobilePhone() {
        if (hasUser()) {
            return session.getUser().getMobilePhone();
        }
        return "";
    }

    public static String getPassportId() {
        if (hasUser()) {
            return session.getUser().getPassportId();
        }
        return "";
    }

    public static String getPictureUrl() {
        if (hasUser()) {
            return session.getUser().getPictureUrl();
        }
        return "";
    }

    public static String getUserString() {
        if (session == null || session.getUser() == null) {
            // Returns a fixed placeholder text rather than null when there is no user.
            return "[user]-> is null";
        }
        return session.getUser().toString();
    }

    public static String getShareName() {
        if (hasUser()) {
            return session.getUser().getShareName();
        }
        return "";
    }

    public static String getSnString() {
        if (!hasUser()) {
            return null;
        }
        List<String> snList = session.getUser().getSnList();
        // No user, a null list or an empty list gives null; otherwise entries are comma-joined,
        // e.g. [A1, B2] gives A1,B2.
        if (snList == null || snList.size() == 0) {
            return null;
        }
        return Joiner.on(",").join(snList);
    }

    public static String getId() {
        if (hasUser()) {
            return session.getUser().getId();
        }
        return "";
    }

    public static String getUuid() {
        if (hasUser()) {
            return session.getUser().getUuid();
        }
        return "";
    }

    public static List getClazzs() {
        if (hasUser()) {
            return session.getUser().getClazzs();
        }
        // Returns null with no user, which isSelfStudyFirst treats the same as an empty list.
        return null;
    }

    public static String getVisaType() {
        if (hasUser()) {
            return session.getUser().getVisaType();
        }
        return "";
    }

    public static boolean isGuest() {
        User user = getUser();
        // With no user this is false, so isLoggedInNonGuest relies on isLoggedIn to reject that
        // case.
        return user != null && user.isGuest();
    }

    /**
     * A user in no class starts on the self-study tab.
     */
    public static boolean isSelfStudyFirst() {
        List clazzs = getClazzs();
        return clazzs == null || clazzs.isEmpty();
    }

    /**
     * The profile picture belongs to signed-in students; guests have none.
     */
    public static boolean isPictureEnabled() {
        return isLoggedIn() && !isGuest();
    }
}
