package util;

import android.app.Activity;

import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.UserSession;

import app.util.AppUtils;

/**
 * The signed-in user's profile as the dubbing, sing-dance and web pages read it: name, avatar,
 * gender and ids, plus the gender codes and default portraits. Every getter reads UserSession at
 * call time; without a user the string getters return "".
 */
public abstract class GenderFormatter {

    /**
     * Normalises a gender value to User.MALE ("M") or User.FEMALE ("F"), case-insensitively and
     * also from "male"/"female". Anything else, null included, gives "".
     */
    public static String format(String gender) {
        if (gender == null) {
            return "";
        }
        String value = gender.trim();
        if (User.MALE.equalsIgnoreCase(value) || "male".equalsIgnoreCase(value)) {
            return User.MALE;
        }
        if (User.FEMALE.equalsIgnoreCase(value) || "female".equalsIgnoreCase(value)) {
            return User.FEMALE;
        }
        return "";
    }

    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    public static boolean isGuest() {
        return UserSession.isGuest();
    }

    public static String getUserId() {
        return UserSession.getId();
    }

    /**
     * Same as getUserId.
     */
    public static String currentUserId() {
        return getUserId();
    }

    public static String getUuid() {
        return UserSession.getUuid();
    }

    /**
     * Same as getUuid.
     */
    public static String getCurrentUserUuid() {
        return getUuid();
    }

    /**
     * The installation's device id, for events that have no user uuid.
     */
    public static String getDeviceId() {
        return AppUtils.getDeviceId();
    }

    /**
     * The token of an initialized session, "" once the session is cleared.
     */
    public static String getAccessToken() {
        return UserSession.getToken();
    }

    /**
     * The app's user agent, appended to a web view's own user agent.
     */
    public static String getUserAgentSuffix() {
        return AppUtil.getUserAgent();
    }

    /**
     * The name shown for the user: Chinese name, else English name, else avatar name.
     */
    public static String getUserName() {
        return UserSession.getDisplayName();
    }

    /**
     * Same as getUserName.
     */
    public static String getNickName() {
        return getUserName();
    }

    public static String getAvatarUrl() {
        return UserSession.getAvatarUrl();
    }

    /**
     * Same as getAvatarUrl.
     */
    public static String getUserAvatar() {
        return getAvatarUrl();
    }

    /**
     * The avatar box (frame) the user wears.
     */
    public static String getAvatarDecoration() {
        return UserSession.getAvatarBox();
    }

    /**
     * The stored gender code, "M" or "F".
     */
    public static String getGender() {
        return UserSession.getGender();
    }

    public static String getBirthday() {
        return UserSession.getBirthDate();
    }

    /**
     * The default portrait drawable for the user's own gender.
     */
    public static int getDefaultAvatar() {
        return getDefaultAvatar(getGender());
    }

    /**
     * The boy portrait for "M", the girl portrait for "F", otherwise the unknown portrait.
     */
    public static int getDefaultAvatar(String gender) {
        return ImageLoader.getPortraitRes(format(gender));
    }

    /**
     * Logs in again with the stored credentials; on failure the session is cleared and the login
     * page opens.
     */
    public static void reLogin(Activity activity) {
        SessionNavigator.logoutAndRelogin(activity);
    }

    /**
     * Marks the session as not initialized and drops the token, without a server request.
     */
    public static void clearSession() {
        SessionNavigator.clearSession("");
    }
}
