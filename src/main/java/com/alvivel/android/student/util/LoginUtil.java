/*
 * Records an account switch only while logging is enabled: logAccountChange passes the user id to
 * insertAccountFirst and sends the change event and the login to LogCollector. The flag starts off
 * and keeps its last value until the enable or disable call changes it.
 */
package com.alvivel.android.student.util;

import com.alvivel.android.student.App;
import com.alvivel.android.student.model.User;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

/**
 * Used for account change logging.
 */
public abstract class LoginUtil {
    /**
     * Marked volatile so that a change made on one thread is seen by logAccountChange on another.
     */
    private static volatile boolean isAccountChangeFlag = false;

    public static void logAccountChange(User user) {
        if (isAccountChangeFlag) {
            // log account change
            AccountConfigUtil.insertAccountFirst(user.getId());
            LogCollector.event("login.changeacount", null);
            LogCollector.login(user.getId(), user.getUuid(), user.getPassportId(), App.getAppContext().getString(R.string.client_type));
        }
    }

    public static void disableAccountLogging() {
        isAccountChangeFlag = false;
    }

    public static void enableAccountLogging() {
        isAccountChangeFlag = true;
    }
}
