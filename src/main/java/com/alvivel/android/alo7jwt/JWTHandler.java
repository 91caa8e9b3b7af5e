package com.alvivel.android.alo7jwt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvivel.android.alo7jwt.api.AccountAPI;
import com.alvivel.android.alo7jwt.model.AcctUser;
import com.alvivel.android.alo7jwt.model.LogoutParameter;
import com.alvivel.android.alo7jwt.model.UserRealPhotoInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import accountapi.AccountApiProvider;
import auth.AuthSession;
import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Sign-in against the account service: log in (password, SMS code, guest, OAuth, authorization
 * code), refresh, log out, SMS codes, passwords, the phone number and third-party bindings.
 *
 * <p>The app calls {@link #init} once with the service's server URL and API path; every request
 * goes to that server through {@link AccountApiProvider}. The calls return cold RxJava sources:
 * nothing is sent before subscription, and callers choose the schedulers.
 *
 * <p>Token state: every session answer (a login, a refresh, setting the first password) that
 * carries an "accessToken" replaces the stored access token, refresh token and session key, which
 * are kept in preferences across restarts until {@link #clearToken()}. A {@link TokenListener}
 * hears of each refresh (a login may be of another account than the signed-in one).
 */
public final class JWTHandler {

    /**
     * Told whenever a refresh replaced the stored tokens, on the thread the answer arrived on.
     */
    public interface TokenListener {
        void onTokenChanged(String accessToken, String refreshToken, String sessionKey);
    }

    private static final String PREFS_NAME = "alo7_jwt";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_SESSION_KEY = "session_key";
    private static final String BEARER = "Bearer ";

    private static final Gson GSON = new Gson();

    private static volatile String serverUrl;
    private static volatile String apiPath = "";
    private static volatile boolean logEnabled;
    private static volatile SharedPreferences prefs;
    private static volatile AccountAPI accountApi;
    private static volatile TokenListener tokenListener;

    private static volatile String accessToken;
    private static volatile String refreshToken;
    private static volatile String sessionKey;

    private JWTHandler() {
    }

    /**
     * Points the handler at the account service and restores the stored tokens. serverUrl is the
     * scheme and host (e.g. the value of the app's server setting), apiPath the path every call
     * is below (e.g. "/v1", or "" for none). Calling it again, e.g. after the server setting
     * changed, rebuilds the client for the new address.
     */
    public static synchronized void init(Context context, String serverUrl, String apiPath,
                                         boolean logEnabled) {
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("serverUrl is empty");
        }
        JWTHandler.serverUrl = trimTrailingSlashes(serverUrl);
        String path = apiPath == null ? "" : trimTrailingSlashes(apiPath.trim());
        JWTHandler.apiPath = path.isEmpty() || path.startsWith("/") ? path : "/" + path;
        JWTHandler.logEnabled = logEnabled;
        accountApi = null;
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
        refreshToken = prefs.getString(KEY_REFRESH_TOKEN, null);
        sessionKey = prefs.getString(KEY_SESSION_KEY, null);
    }

    public static boolean isInitialized() {
        return serverUrl != null;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getApiPath() {
        return apiPath;
    }

    /**
     * Whether request and response bodies are logged; they hold passwords and tokens.
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static void setTokenListener(TokenListener listener) {
        tokenListener = listener;
    }

    // ---- token state ----

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Forgets the stored tokens, in memory and in preferences. No request is sent.
     */
    public static synchronized void clearToken() {
        accessToken = null;
        refreshToken = null;
        sessionKey = null;
        if (prefs != null) {
            prefs.edit()
                    .remove(KEY_ACCESS_TOKEN)
                    .remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_SESSION_KEY)
                    .apply();
        }
    }

    /**
     * Keeps the tokens of a session answer; an answer without an access token (e.g. an OAuth
     * login that still needs a phone) leaves the stored ones alone.
     */
    private static void saveTokens(AuthSession session) {
        Map<String, Object> data = dataOf(session);
        String newAccessToken = stringValue(data, "accessToken");
        if (TextUtils.isEmpty(newAccessToken)) {
            return;
        }
        String newRefreshToken = stringValue(data, "refreshToken");
        String newSessionKey = stringValue(data, "sessionKey");
        synchronized (JWTHandler.class) {
            accessToken = newAccessToken;
            refreshToken = newRefreshToken;
            sessionKey = newSessionKey;
            if (prefs != null) {
                prefs.edit()
                        .putString(KEY_ACCESS_TOKEN, newAccessToken)
                        .putString(KEY_REFRESH_TOKEN, newRefreshToken)
                        .putString(KEY_SESSION_KEY, newSessionKey)
                        .apply();
            }
        }
    }

    // ---- log in ----

    /**
     * account is a mobile phone or a passport id.
     */
    public static Observable<AuthSession> loginByPassword(String account, String userType,
                                                          String service, String deviceId,
                                                          String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("userType", userType);
        body.put("service", service);
        body.put("deviceId", deviceId);
        body.put("password", password);
        return session(() -> api().loginByPassword(body));
    }

    /**
     * Also registers: an unknown phone becomes a new user.
     */
    public static Observable<AuthSession> loginBySmsCode(String mobilePhone, String userType,
                                                         String service, String deviceId,
                                                         String smsCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("userType", userType);
        body.put("service", service);
        body.put("deviceId", deviceId);
        body.put("smsCode", smsCode);
        return session(() -> api().loginBySmsCode(body));
    }

    public static Observable<AuthSession> guestLogin(String service, String deviceId) {
        Map<String, Object> body = new HashMap<>();
        body.put("service", service);
        body.put("deviceId", deviceId);
        return session(() -> api().guestLogin(body));
    }

    /**
     * Logs in with a third-party authorization code (e.g. WeChat's, platform "wechat_uapp"). The
     * data holds an "accessToken" for a bound user, else an "oauthToken" for
     * {@link #bindOauth}.
     */
    public static Observable<AuthSession> oauthLogin(String code, String platform, String service) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("platform", platform);
        body.put("service", service);
        return session(() -> api().oauthLogin(body));
    }

    public static Observable<AuthSession> loginWithAuthCode(String authorizationCode, String deviceId,
                                                            String mobilePhone, String service,
                                                            String clientId) {
        Map<String, Object> body = new HashMap<>();
        body.put("authorizationCode", authorizationCode);
        body.put("deviceId", deviceId);
        body.put("mobilePhone", mobilePhone);
        body.put("service", service);
        body.put("clientId", clientId);
        return session(() -> api().loginWithAuthCode(body));
    }

    /**
     * New tokens for the session of token (the current access token, with or without "Bearer ").
     */
    public static Observable<AuthSession> refreshToken(String refreshToken, String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("refreshToken", refreshToken);
        String authorization = bearer(token);
        return session(() -> api().refreshToken(authorization, body)).doOnNext(answer -> {
            TokenListener listener = tokenListener;
            if (listener != null && !TextUtils.isEmpty(accessToken)) {
                listener.onTokenChanged(accessToken, JWTHandler.refreshToken, sessionKey);
            }
        });
    }

    /**
     * Ends the stored session on the server. The token is read when this is called, so a
     * {@link #clearToken()} right afterwards does not change the request. Without a stored
     * token there is nothing to end and it completes at once.
     */
    public static Completable logout(LogoutParameter parameter) {
        final String token = accessToken;
        if (TextUtils.isEmpty(token)) {
            return Completable.complete();
        }
        return Completable.defer(() -> api().logout(bearer(token), parameter));
    }

    // ---- SMS codes ----

    /**
     * Sends a code to mobilePhone for purpose type ("REGISTER_AND_LOGIN", "PASSWORD_RESET",
     * "UPDATE_MOBILE_PHONE"); signature is the text the SMS is signed with.
     */
    public static Completable sendVerifyCode(String mobilePhone, String type, String service,
                                             String userType, String signature) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("type", type);
        body.put("service", service);
        body.put("userType", userType);
        body.put("signature", signature);
        return Completable.defer(() -> api().sendVerifyCode(body));
    }

    /**
     * Sends a code to the signed-in user's own phone (token with or without "Bearer "), e.g. to
     * confirm deleting the account.
     */
    public static Completable sendSmsCode(String token, String mobilePhone, String service,
                                          String userType, String signature) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("service", service);
        body.put("userType", userType);
        body.put("signature", signature);
        String authorization = bearer(token);
        return Completable.defer(() -> api().sendSmsCode(authorization, body));
    }

    /**
     * Checks a code; the data's "smsTicket" proves the phone to {@link #resetPassword}.
     */
    public static Observable<AuthSession> verifySmsCode(String service, String smsCode,
                                                        String userType, String mobilePhone) {
        Map<String, Object> body = new HashMap<>();
        body.put("service", service);
        body.put("smsCode", smsCode);
        body.put("userType", userType);
        body.put("mobilePhone", mobilePhone);
        return Observable.defer(() -> api().verifySmsCode(body));
    }

    // ---- passwords and account ----

    public static Completable resetPassword(String mobilePhone, String password, String service,
                                            String smsTicket) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("password", password);
        body.put("service", service);
        body.put("smsTicket", smsTicket);
        return Completable.defer(() -> api().resetPassword(body));
    }

    /**
     * Sets the first password of a user who signed in with an authorization code, and signs in.
     */
    public static Observable<AuthSession> setPasswordByAuthorizationCode(String authorizationCode,
                                                                         String deviceId,
                                                                         String mobilePhone,
                                                                         String service,
                                                                         String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("authorizationCode", authorizationCode);
        body.put("deviceId", deviceId);
        body.put("mobilePhone", mobilePhone);
        body.put("service", service);
        body.put("password", password);
        return session(() -> api().setPasswordByAuthorizationCode(body));
    }

    public static Completable updatePassword(String token, String oldPassword, String newPassword,
                                             String service) {
        Map<String, Object> body = new HashMap<>();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        body.put("service", service);
        String authorization = bearer(token);
        return Completable.defer(() -> api().updatePassword(authorization, body));
    }

    public static Completable updateMobilePhone(String token, String mobilePhone, String service,
                                                String smsCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("service", service);
        body.put("smsCode", smsCode);
        String authorization = bearer(token);
        return Completable.defer(() -> api().updateMobilePhone(authorization, body));
    }

    /**
     * The signed-in account user; include names related lists to add, e.g. "thirdPartyUsers".
     */
    public static Observable<AcctUser> getAccountUser(String token, String include) {
        String authorization = bearer(token);
        return Observable.defer(() -> api().getAccountUser(authorization, include));
    }

    /**
     * Deletes the signed-in account, confirmed by a code sent with {@link #sendSmsCode}.
     */
    public static Observable<AcctUser> deleteAccount(String token, String mobilePhone, String service,
                                                     String smsCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobilePhone", mobilePhone);
        body.put("service", service);
        body.put("smsCode", smsCode);
        String authorization = bearer(token);
        return Observable.defer(() -> api().deleteAccount(authorization, body));
    }

    public static Observable<AuthSession> updateUserRealPhoto(UserRealPhotoInfo info, String token) {
        String authorization = bearer(token);
        return Observable.defer(() -> api().updateUserRealPhoto(authorization, info));
    }

    // ---- third-party bindings and service tokens ----

    /**
     * Binds the third-party user behind oauthToken (from {@link #oauthLogin}) to the account of
     * token.
     */
    public static Completable bindOauth(String oauthToken, String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("oauthToken", oauthToken);
        String authorization = bearer(token);
        return Completable.defer(() -> api().bindOauth(authorization, body).ignoreElements());
    }

    /**
     * Binds the third-party user a platform authorization code belongs to (e.g. WeChat's) to the
     * account of token.
     */
    public static Completable bindOauthByCode(String code, String platform, String service,
                                              String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("platform", platform);
        body.put("service", service);
        String authorization = bearer(token);
        return Completable.defer(() -> api().bindOauthByCode(authorization, body).ignoreElements());
    }

    /**
     * A token for another service (e.g. "upload-service") in the name of the user of token.
     */
    public static Observable<AuthSession> getServiceToken(String service, String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("service", service);
        String authorization = bearer(token);
        return Observable.defer(() -> api().getServiceToken(authorization, body));
    }

    // ---- helpers ----

    private interface Call {
        Observable<AuthSession> create();
    }

    /**
     * A session call whose answer replaces the stored tokens.
     */
    private static Observable<AuthSession> session(Call call) {
        return Observable.defer(call::create).doOnNext(JWTHandler::saveTokens);
    }

    private static AccountAPI api() {
        AccountAPI api = accountApi;
        if (api == null) {
            synchronized (JWTHandler.class) {
                if (!isInitialized()) {
                    throw new IllegalStateException("JWTHandler.init has not been called");
                }
                if (accountApi == null) {
                    accountApi = new AccountApiProvider().getAccountApi();
                }
                api = accountApi;
            }
        }
        return api;
    }

    /**
     * Callers pass the token either bare or as a whole "Bearer ..." header value.
     */
    private static String bearer(String token) {
        if (token == null) {
            return null;
        }
        return token.startsWith(BEARER) ? token : BEARER + token;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dataOf(AuthSession session) {
        if (session == null) {
            return null;
        }
        Object data = session.getData();
        return data instanceof Map ? (Map<String, Object>) data : null;
    }

    private static String stringValue(Map<String, Object> data, String key) {
        Object value = data == null ? null : data.get(key);
        return value == null ? null : value.toString();
    }

    private static String trimTrailingSlashes(String value) {
        String result = value;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
