/*
 * Exposes the current user's session to other modules through the UserService interface. Each
 * method delegates to UserSession, a helper, or SessionNavigator, so the callers depend only on
 * the interface.
 */
package com.alvivel.android.student.serviceprovider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.UserSession;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The ARouter path lets other modules obtain this implementation by the path "/app/user_service"
 * without referring to this class.
 */
@Route(path = "/app/user_service")
public class UserServiceImpl implements UserService {
    @Override
    public String getAccessToken() {
        return UserSession.getToken();
    }

    @Override
    public String getAvatarBox() {
        return UserSession.getAvatarBox();
    }

    @Override
    public String getAvatarName() {
        return UserSession.getAvatarName();
    }

    @Override
    public String getAvatarUrl() {
        return UserSession.getAvatarUrl();
    }

    @Override
    public String getBirthDate() {
        return UserSession.getBirthDate();
    }

    @Override
    public String getChineseName() {
        return UserSession.getChineseName();
    }

    @Override
    public String getDisplayName() {
        return UserSession.getDisplayName();
    }

    @Override
    public String getEnglishName() {
        return UserSession.getEnglishName();
    }

    @Override
    public int getErrorBankAmount() {
        return UserSession.getErrorBankAmount();
    }

    @Override
    public String getGender() {
        return UserSession.getGender();
    }

    @Override
    public String getGenderText() {
        return UserSession.getGenderText();
    }

    @Override
    public int getGold() {
        return UserSession.getGold();
    }

    @Override
    public String getGrossSchoolName() {
        return UserSession.getGrossSchoolName();
    }

    @Override
    public String getHttpUserAgentInfo() {
        return AppUtil.getUserAgent();
    }

    @Override
    public String getMobilePhone() {
        return UserSession.getMobilePhone();
    }

    @Override
    public String getPassportId() {
        return UserSession.getPassportId();
    }

    @Override
    public String getPictureUrl() {
        return UserSession.getPictureUrl();
    }

    @Override
    public String getShareName() {
        return UserSession.getShareName();
    }

    /**
     * Gives no avatar URL; it returns the local portrait drawable chosen from the session's
     * gender.
     */
    @Override
    public int getStudentDefaultAvatarResourceId() {
        return ImageLoader.getPortraitRes(UserSession.getGender());
    }

    @Override
    public String getUserId() {
        return UserSession.getId();
    }

    @Override
    public String getUuid() {
        return UserSession.getUuid();
    }

    @Override
    public boolean isGuest() {
        return UserSession.isGuest();
    }

    @Override
    public boolean isLogin() {
        return UserSession.isLoggedIn();
    }

    /**
     * Ordinary logout with a caller-supplied reason. performKickOut and tryLoginAgain use separate
     * session paths for forced logout and for logging out and then logging in again.
     */
    @Override
    public void logout(String reason) {
        UserSession.logout(reason);
    }

    /**
     * Hands out the connection source of the session's database helper, so callers share the
     * session's database rather than opening their own.
     */
    @Override
    public ConnectionSource obtainConnectionSource() {
        return UserSession.getSession().getDatabaseHelper().getConnectionSource();
    }

    @Override
    public void performKickOut() {
        UserSession.logoutOnKickoff();
    }

    @Override
    public void tryLoginAgain(Activity activity) {
        SessionNavigator.logoutAndRelogin(activity);
    }
}
