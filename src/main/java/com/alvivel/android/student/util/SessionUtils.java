package com.alvivel.android.student.util;

import com.alvivel.android.student.model.User;

import sessiondata.SessionInfo;

/**
 * Replaces the current session or its user; both are kept by UserSession and saved there.
 */
public abstract class SessionUtils {

    public static void setSession(SessionInfo session) {
        UserSession.setSession(session);
    }

    public static void updateUser(User user, boolean updateClazzs) {
        UserSession.updateUser(user, updateClazzs);
    }
}
