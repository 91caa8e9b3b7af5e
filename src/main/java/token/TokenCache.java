package token;

/**
 * The pending sign-in tokens as the mobile validation reads them; the same ones as TokenStore.
 */
public final class TokenCache {

    private TokenCache() {
    }

    public static String getAccessToken() {
        return TokenStore.getAccessToken();
    }

    public static String getRefreshToken() {
        return TokenStore.getRefreshToken();
    }

    /**
     * The session key that came with the tokens.
     */
    public static String getSessionKey() {
        return TokenStore.getSessionKey();
    }

    public static void clear() {
        TokenStore.clear();
    }
}
