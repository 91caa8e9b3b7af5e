package com.alvivel.android.student.helper;

/**
 * Entry point to the shared user API helper.
 */
public abstract class UserInfoHelper {

    public static UserHelper2 getUserHelper() {
        return UserHelper2.getUserHelper();
    }
}
