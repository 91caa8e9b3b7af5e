/*
 * Declares, as an ARouter provider, read access to the signed-in user's profile, access token and
 * account state, plus the actions that end or restore a session; init has an empty default.
 */
package com.alvivel.android.library.serviceprovider;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The current user and session, as the app module provides them to library code.
 */
public interface UserService extends IProvider {

    @Override
    default void init(Context context) {
    }

    String getAccessToken();

    String getAvatarBox();

    String getAvatarName();

    String getAvatarUrl();

    String getBirthDate();

    String getChineseName();

    String getDisplayName();

    String getEnglishName();

    int getErrorBankAmount();

    String getGender();

    String getGenderText();

    int getGold();

    String getGrossSchoolName();

    String getHttpUserAgentInfo();

    String getMobilePhone();

    String getPassportId();

    String getPictureUrl();

    String getShareName();

    int getStudentDefaultAvatarResourceId();

    String getUserId();

    String getUuid();

    boolean isGuest();

    boolean isLogin();

    void logout(String reason);

    /**
     * Source of ORMLite database connections, for library code that reads or writes its own
     * tables.
     */
    ConnectionSource obtainConnectionSource();

    void performKickOut();

    /**
     * Takes an Activity, so an implementation can start screens from it.
     */
    void tryLoginAgain(Activity activity);
}
