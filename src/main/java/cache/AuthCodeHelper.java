package cache;

import java.util.Map;

/**
 * Keeps the authorization code the account service returns for a phone number with no account,
 * until the sign-in page that received it is closed.
 */
public abstract class AuthCodeHelper {

    private static final String[] KEYS = {"authorizationCode", "authorization_code", "auth_code", "code"};

    private static String authorizationCode;

    /**
     * Reads the code from an error's data map and keeps it; without one, the kept code is
     * returned (null when none was kept).
     */
    public static synchronized String getAuthorizationCode(Map<String, ?> data) {
        if (data != null) {
            for (String key : KEYS) {
                Object value = data.get(key);
                if (value != null && value.toString().trim().length() > 0) {
                    authorizationCode = value.toString().trim();
                    break;
                }
            }
        }
        return authorizationCode;
    }

    public static synchronized void release() {
        authorizationCode = null;
    }
}
