package token;

import com.alvivel.android.alo7jwt.JWTHandler;

/**
 * The tokens the sign-in client got at the last sign-in, until a session takes them over. Once
 * cleared, the same tokens are no longer handed out; the next sign-in makes new ones pending.
 */
public final class TokenStore {

    private static String consumedAccessToken;

    private TokenStore() {
    }

    private static synchronized boolean hasPending() {
        String accessToken = JWTHandler.getAccessToken();
        return accessToken != null && !accessToken.equals(consumedAccessToken);
    }

    public static String getAccessToken() {
        return hasPending() ? JWTHandler.getAccessToken() : null;
    }

    public static String getRefreshToken() {
        return hasPending() ? JWTHandler.getRefreshToken() : null;
    }

    /**
     * The session key that came with the tokens; it carries the session's expiry.
     */
    public static String getSessionKey() {
        return hasPending() ? JWTHandler.getSessionKey() : null;
    }

    /**
     * Marks the pending tokens as taken. The sign-in client keeps them for its own requests.
     */
    public static synchronized void clear() {
        consumedAccessToken = JWTHandler.getAccessToken();
    }
}
