// Stand-in for the account service's sessions, SMS codes and passwords (part of StandInBackend).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class AccountRoutes {

    private final StandInBackend backend;
    /** Codes handed out for a phone that has no user yet, and tickets for a checked phone. */
    private final Map<String, String> authorizationCodes = new ConcurrentHashMap<>();
    private final Map<String, String> smsTickets = new ConcurrentHashMap<>();
    /** Tokens handed out for a WeChat user bound to no account yet, to bind it with. */
    private final Map<String, String> oauthTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> usedWeChatCodes = new ConcurrentHashMap<>();

    AccountRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("POST", "v1/messages", false, this::sendCode);
        backend.route("POST", "v1/messages/user", true, this::sendCodeToOwnPhone);
        backend.route("POST", "v1/messages/verification", false, this::verifyCode);
        backend.route("POST", "v1/sessions/password", false, this::loginByPassword);
        backend.route("POST", "v1/sessions/sms_code", false, this::loginBySmsCode);
        backend.route("POST", "v1/sessions/guest", false, this::guestLogin);
        backend.route("POST", "v1/sessions/authorization_code", false, call -> register(call, null));
        backend.route("POST", "v1/sessions/refresh", false, this::refresh);
        backend.route("POST", "v1/sessions/oauth2", false, this::weChatLogin);
        backend.route("POST", "v1/oauth2/bindings", true, call -> bindWeChat(call, oauthTokens.remove(String.valueOf(call.param("oauthToken")))));
        backend.route("POST", "v1/oauth2/bindings/code", true, call -> bindWeChat(call, weChatUser(call.param("code"))));
        backend.route("DELETE", "v1/sessions", false, call -> new Reply(204, null));
        backend.route("POST", "v1/users/password/authorization_code", false, this::setFirstPassword);
        backend.route("PUT", "v1/users/password", false, this::resetPassword);
        backend.route("PUT", "v1/users/me/password", true, this::updatePassword);
        backend.route("PUT", "v1/users/me/mobile_phone", true, this::updateMobilePhone);
        backend.route("GET", "v1/users/me", true, call -> StandInBackend.ok(accountUser(user(call))));
        backend.route("DELETE", "v1/users/me", true, this::deleteAccount);
        backend.route("POST", "v1/tokens/services", true, this::serviceToken);
    }

    private Reply sendCode(Call call) {
        String phone = call.param("mobilePhone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInBackend.error(422, "error.account_service.invalid.messages.mobile_phone",
                    "Invalid mobile phone");
        }
        if ("PASSWORD_RESET".equals(call.param("type")) && backend.find("users", "mobile_phone", phone) == null) {
            return StandInBackend.error(404, "error.account_service.not_found.users", "No such user");
        }
        backend.sendSms(phone);
        return new Reply(204, null);
    }

    /** A code to the signed-in user's own phone, e.g. to confirm deleting the account. */
    private Reply sendCodeToOwnPhone(Call call) {
        String phone = call.param("mobilePhone");
        if (phone == null || !phone.equals(StandInBackend.str(user(call), "mobile_phone"))) {
            return StandInBackend.error(403, "error.account_service.forbidden.token_and_mobile_phone_mismatch",
                    "Not the account's phone");
        }
        backend.sendSms(phone);
        return new Reply(204, null);
    }

    /** A right code gives a ticket that proves the phone to the password reset. */
    private Reply verifyCode(Call call) {
        String phone = call.param("mobilePhone");
        if (!backend.checkSms(phone, call.param("smsCode"))) {
            return StandInBackend.error(400, "error.account_service.bad_request.messages.sms_code_not_match",
                    "Wrong verification code");
        }
        String ticket = backend.token();
        smsTickets.put(ticket, phone);
        JsonObject data = new JsonObject();
        data.addProperty("smsTicket", ticket);
        return StandInBackend.ok(StandInBackend.wrap(data));
    }

    private Reply loginByPassword(Call call) {
        String account = call.param("account");
        JsonObject user = account == null ? null : backend.find("users",
                account.length() < 11 ? "passport_id" : "mobile_phone", account);
        if (user == null) {
            return StandInBackend.error(404, "error.account_service.not_found.users", "No such user");
        }
        if (!String.valueOf(call.param("password")).equals(StandInBackend.str(user, "password"))) {
            return StandInBackend.error(401, "login.invalid_mobile_phone_or_password",
                    "Wrong account or password");
        }
        return session(user);
    }

    /**
     * A right code signs the phone's user in; a phone with no user gets an authorization code to
     * register with (a first password, or straight in).
     */
    private Reply loginBySmsCode(Call call) {
        String phone = call.param("mobilePhone");
        if (!backend.checkSms(phone, call.param("smsCode"))) {
            return StandInBackend.error(401, "error.account_service.invalid.sessions.phone_and_sms_mismatch",
                    "Wrong verification code");
        }
        JsonObject user = backend.find("users", "mobile_phone", phone);
        if (user == null) {
            String code = backend.token();
            authorizationCodes.put(code, phone);
            JsonObject body = new JsonObject();
            body.addProperty("code", "error.account_service.not_found.users");
            body.addProperty("message", "No user with this phone, authorization code: " + code);
            JsonObject data = new JsonObject();
            data.addProperty("authorizationCode", code);
            body.add("data", data);
            return new Reply(404, body);
        }
        return session(user);
    }

    /** A guest of the device: the same guest user each time the device tries the app. */
    private Reply guestLogin(Call call) {
        String device = call.param("deviceId");
        JsonObject guest = backend.find("users", "guest_device_id", device == null ? "" : device);
        if (guest == null) {
            guest = newUser();
            guest.addProperty("is_guest", true);
            guest.addProperty("guest_device_id", device == null ? "" : device);
            guest.addProperty("guide_progress", "guide_finished");
        }
        return session(guest);
    }

    /** The first password of a phone that got an authorization code: the new user signs in. */
    private Reply setFirstPassword(Call call) {
        String password = call.param("password");
        if (!legal(password)) {
            return illegalPassword();
        }
        return register(call, password);
    }

    /** A new user for the phone the authorization code was handed out for, signed in. */
    private Reply register(Call call, String password) {
        String phone = call.param("mobilePhone");
        String code = call.param("authorizationCode");
        if (code == null || phone == null || !authorizationCodes.remove(code, phone)) {
            return StandInBackend.error(403, "error.account_service.forbidden.authorization_code_is_invalid",
                    "Authorization code expired");
        }
        JsonObject user = newUser();
        user.addProperty("mobile_phone", phone);
        user.addProperty("mobile_phone_validated", true);
        user.addProperty("guide_progress", "ready_to_start");
        if (password != null) {
            user.addProperty("password", password);
        }
        return session(user);
    }

    private Reply resetPassword(Call call) {
        String phone = call.param("mobilePhone");
        String ticket = call.param("smsTicket");
        JsonObject user = phone == null ? null : backend.find("users", "mobile_phone", phone);
        if (user == null || ticket == null || !smsTickets.remove(ticket, phone)) {
            return StandInBackend.error(403, "error.account-service.message.ticket_invalid", "Ticket invalid");
        }
        if (!legal(call.param("password"))) {
            return illegalPassword();
        }
        user.addProperty("password", call.param("password"));
        return new Reply(204, null);
    }

    private Reply updatePassword(Call call) {
        JsonObject user = user(call);
        if (!String.valueOf(call.param("oldPassword")).equals(StandInBackend.str(user, "password"))) {
            return StandInBackend.error(403, "error.account_service.forbidden.users.invalid_password",
                    "Wrong password");
        }
        if (!legal(call.param("newPassword"))) {
            return illegalPassword();
        }
        user.addProperty("password", call.param("newPassword"));
        return new Reply(204, null);
    }

    private Reply updateMobilePhone(Call call) {
        String phone = call.param("mobilePhone");
        if (!backend.checkSms(phone, call.param("smsCode"))) {
            return StandInBackend.error(400, "error.account_service.invalid.sessions.phone_and_sms_mismatch",
                    "Wrong verification code");
        }
        if (backend.find("users", "mobile_phone", phone) != null) {
            return StandInBackend.error(403, "error.account_service.forbidden.users.mobile_already_used",
                    "Phone already used");
        }
        user(call).addProperty("mobile_phone", phone);
        return new Reply(204, null);
    }

    /** A token of the signed-in user for another service, e.g. the upload service. */
    private Reply serviceToken(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", backend.newSession(call.userId).get("accessToken").getAsString());
        data.addProperty("service", call.param("service"));
        return StandInBackend.ok(StandInBackend.wrap(data));
    }

    /** Deletes the signed-in user once the code sent to the user's phone confirms it. */
    private Reply deleteAccount(Call call) {
        JsonObject user = user(call);
        String phone = call.param("mobilePhone");
        if (phone == null || !phone.equals(StandInBackend.str(user, "mobile_phone"))) {
            return StandInBackend.error(403, "error.account_service.forbidden.token_and_mobile_phone_mismatch",
                    "Not the account's phone");
        }
        if (!backend.checkSms(phone, call.param("smsCode"))) {
            return StandInBackend.error(400, "error.account_service.invalid.sessions.phone_and_sms_mismatch",
                    "Wrong verification code");
        }
        backend.table("users").remove(user);
        return StandInBackend.ok(accountUser(user));
    }

    /**
     * WeChat's code names its WeChat user (the stand-in for WeChat's own exchange); a bound one
     * signs its account in, an unbound one gets a token to bind it with.
     */
    private Reply weChatLogin(Call call) {
        String openId = weChatUser(call.param("code"));
        if (openId == null) {
            return StandInBackend.error(401, "error.account_service.invalid.oauth2.code", "Invalid WeChat code");
        }
        JsonObject weChat = backend.find("wechat_users", "openid", openId);
        JsonObject user = backend.find("users", "id", String.valueOf(StandInBackend.str(weChat, "user_id")));
        if (user != null) {
            return session(user);
        }
        String token = backend.token();
        oauthTokens.put(token, openId);
        JsonObject data = new JsonObject();
        data.addProperty("oauthToken", token);
        return StandInBackend.ok(StandInBackend.wrap(data));
    }

    /** Binds the WeChat user to the signed-in account, when neither is bound yet. */
    private Reply bindWeChat(Call call, String openId) {
        if (openId == null) {
            return StandInBackend.error(401, "error.account_service.invalid.oauth2.code", "Invalid WeChat code");
        }
        JsonObject weChat = backend.find("wechat_users", "openid", openId);
        if (StandInBackend.str(weChat, "user_id") != null) {
            return StandInBackend.error(400, "error.account_service.bad_request.oauth2.third_user_already_bind",
                    "WeChat already bound");
        }
        if (backend.find("wechat_users", "user_id", call.userId) != null) {
            return StandInBackend.error(400, "error.account_service.bad_request.oauth2.user_already_bind",
                    "Account already bound");
        }
        weChat.addProperty("user_id", call.userId);
        JsonObject bound = new JsonObject();
        bound.addProperty("platform", "wechat_uapp");
        bound.addProperty("nickname", StandInBackend.str(weChat, "nickname"));
        return StandInBackend.ok(bound);
    }

    /** The WeChat user a code was made for ("openid.n"), seen from now on; null for a used or bad code. */
    private String weChatUser(String code) {
        if (code == null || code.lastIndexOf('.') <= 0 || usedWeChatCodes.putIfAbsent(code, true) != null) {
            return null;
        }
        String openId = code.substring(0, code.lastIndexOf('.'));
        if (backend.find("wechat_users", "openid", openId) == null) {
            JsonObject weChat = new JsonObject();
            weChat.addProperty("openid", openId);
            weChat.addProperty("nickname", openId);
            backend.table("wechat_users").add(weChat);
        }
        return openId;
    }

    private Reply refresh(Call call) {
        String userId = backend.takeRefreshToken(call.param("refreshToken"));
        JsonObject user = userId == null ? null : backend.find("users", "id", userId);
        if (user == null) {
            return StandInBackend.error(401, "error.account_service.invalid.sessions.refresh_token",
                    "Session expired");
        }
        return session(user);
    }

    /** The account service's view of a user, with the third-party accounts bound to it. */
    JsonObject accountUser(JsonObject user) {
        JsonObject account = new JsonObject();
        account.addProperty("id", StandInBackend.str(user, "id"));
        account.addProperty("passportId", StandInBackend.str(user, "passport_id"));
        account.addProperty("mobilePhone", StandInBackend.str(user, "mobile_phone"));
        JsonArray bound = new JsonArray();
        for (JsonObject w : backend.rows("wechat_users", r -> user.get("id").getAsString().equals(StandInBackend.str(r, "user_id")))) {
            JsonObject info = new JsonObject();
            info.addProperty("platform", "wechat_uapp");
            info.addProperty("nickname", StandInBackend.str(w, "nickname"));
            bound.add(info);
        }
        account.add("thirdPartyUsers", bound);
        return account;
    }

    private JsonObject user(Call call) {
        return backend.find("users", "id", call.userId);
    }

    /** A new user with its own ids and nothing else yet. */
    private JsonObject newUser() {
        String id = String.valueOf(1001 + backend.table("users").size());
        while (backend.find("users", "id", id) != null) {
            id = String.valueOf(Integer.parseInt(id) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uuid", "u-" + id);
        user.addProperty("passport_id", "1000" + id);
        user.addProperty("chinese_name", "");
        user.addProperty("english_name", "");
        user.addProperty("birth_date", "");
        backend.table("users").add(user);
        return user;
    }

    /** 6 to 20 letters, digits and signs. */
    private static boolean legal(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    private static Reply illegalPassword() {
        return StandInBackend.error(400, "error.account_service.bad_request.password.illegal", "Illegal password");
    }

    private Reply session(JsonObject user) {
        return StandInBackend.ok(StandInBackend.wrap(backend.newSession(user.get("id").getAsString())));
    }
}
