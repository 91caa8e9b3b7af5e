package com.alvivel.android.alo7jwt.api;

import com.alvivel.android.alo7jwt.model.AcctTPUser;
import com.alvivel.android.alo7jwt.model.AcctUser;
import com.alvivel.android.alo7jwt.model.LogoutParameter;
import com.alvivel.android.alo7jwt.model.UserRealPhotoInfo;

import java.util.Map;

import auth.AuthSession;
import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The account service: sessions (log in, refresh, log out), SMS codes, passwords, the phone
 * number, third-party bindings and service tokens. Paths are relative to the service's base URL
 * (server URL plus API path). Session calls answer with an {@link AuthSession} whose data holds
 * "accessToken", "refreshToken" and "sessionKey"; an authenticated call takes the account's
 * access token as a Bearer Authorization header.
 */
public interface AccountAPI {

    /**
     * Body: account (mobile phone or passport id), userType, service, deviceId, password.
     */
    @POST("sessions/password")
    Observable<AuthSession> loginByPassword(@Body Map<String, Object> body);

    /**
     * Body: mobilePhone, userType, service, deviceId, smsCode. Creates the user when the phone is
     * not registered yet.
     */
    @POST("sessions/sms_code")
    Observable<AuthSession> loginBySmsCode(@Body Map<String, Object> body);

    /**
     * Body: service, deviceId. A guest session for this device.
     */
    @POST("sessions/guest")
    Observable<AuthSession> guestLogin(@Body Map<String, Object> body);

    /**
     * Body: code, platform, service. Answers with an access token when the third-party user is
     * bound to an account, or with an "oauthToken" to bind it with otherwise.
     */
    @POST("sessions/oauth2")
    Observable<AuthSession> oauthLogin(@Body Map<String, Object> body);

    /**
     * Body: authorizationCode, deviceId, mobilePhone, service, clientId.
     */
    @POST("sessions/authorization_code")
    Observable<AuthSession> loginWithAuthCode(@Body Map<String, Object> body);

    /**
     * Body: refreshToken; Authorization: the current access token.
     */
    @POST("sessions/refresh")
    Observable<AuthSession> refreshToken(@Header("Authorization") String authorization,
                                         @Body Map<String, Object> body);

    @HTTP(method = "DELETE", path = "sessions", hasBody = true)
    Completable logout(@Header("Authorization") String authorization,
                       @Body LogoutParameter parameter);

    /**
     * Body: mobilePhone, type (e.g. "REGISTER_AND_LOGIN", "PASSWORD_RESET",
     * "UPDATE_MOBILE_PHONE"), service, userType, signature (the text the SMS is signed with).
     */
    @POST("messages")
    Completable sendVerifyCode(@Body Map<String, Object> body);

    /**
     * A code to the signed-in user's own phone; the server rejects a phone that is not the
     * account's. Body: mobilePhone, service, userType, signature.
     */
    @POST("messages/user")
    Completable sendSmsCode(@Header("Authorization") String authorization,
                            @Body Map<String, Object> body);

    /**
     * Body: service, smsCode, userType, mobilePhone. Answers with an "smsTicket" that proves the
     * phone for the next step (e.g. a password reset).
     */
    @POST("messages/verification")
    Observable<AuthSession> verifySmsCode(@Body Map<String, Object> body);

    /**
     * Body: mobilePhone, password, service, smsTicket.
     */
    @PUT("users/password")
    Completable resetPassword(@Body Map<String, Object> body);

    /**
     * Body: authorizationCode, deviceId, mobilePhone, service, password. Sets the first password
     * and answers with a session.
     */
    @POST("users/password/authorization_code")
    Observable<AuthSession> setPasswordByAuthorizationCode(@Body Map<String, Object> body);

    /**
     * Body: oldPassword, newPassword, service.
     */
    @PUT("users/me/password")
    Completable updatePassword(@Header("Authorization") String authorization,
                               @Body Map<String, Object> body);

    /**
     * Body: mobilePhone, service, smsCode.
     */
    @PUT("users/me/mobile_phone")
    Completable updateMobilePhone(@Header("Authorization") String authorization,
                                  @Body Map<String, Object> body);

    @GET("users/me")
    Observable<AcctUser> getAccountUser(@Header("Authorization") String authorization,
                                        @Query("include") String include);

    /**
     * Body: mobilePhone, service, smsCode. Answers with the deleted user.
     */
    @HTTP(method = "DELETE", path = "users/me", hasBody = true)
    Observable<AcctUser> deleteAccount(@Header("Authorization") String authorization,
                                       @Body Map<String, Object> body);

    @PUT("users/me/real_photo")
    Observable<AuthSession> updateUserRealPhoto(@Header("Authorization") String authorization,
                                                @Body UserRealPhotoInfo info);

    /**
     * Body: oauthToken, as an earlier OAuth login handed it out.
     */
    @POST("oauth2/bindings")
    Observable<AcctTPUser> bindOauth(@Header("Authorization") String authorization,
                                     @Body Map<String, Object> body);

    /**
     * Body: code, platform, service: binds the third-party user an authorization code belongs to.
     */
    @POST("oauth2/bindings/code")
    Observable<AcctTPUser> bindOauthByCode(@Header("Authorization") String authorization,
                                           @Body Map<String, Object> body);

    /**
     * Body: service. A token of the signed-in user for another service, e.g. "upload-service".
     */
    @POST("tokens/services")
    Observable<AuthSession> getServiceToken(@Header("Authorization") String authorization,
                                            @Body Map<String, Object> body);
}
