// Stand-in for the account service's sessions, SMS codes and passwords (part of StandInBackend).
package backendstub;

import com.google.gson.JsonObject;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class AccountRoutes {

    private final StandInBackend backend;

    AccountRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("POST", "v1/messages", false, this::sendCode);
        backend.route("POST", "v1/sessions/password", false, this::loginByPassword);
        backend.route("POST", "v1/sessions/sms_code", false, this::loginBySmsCode);
        backend.route("POST", "v1/sessions/refresh", false, this::refresh);
        backend.route("DELETE", "v1/sessions", false, call -> new Reply(204, null));
    }

    private Reply sendCode(Call call) {
        String phone = call.param("mobilePhone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInBackend.error(422, "error.account_service.invalid.messages.mobile_phone",
                    "Invalid mobile phone");
        }
        backend.sendSms(phone);
        return new Reply(204, null);
    }

    private Reply loginByPassword(Call call) {
        String account = call.param("account");
        JsonObject user = account == null ? null : backend.find("users",
                account.length() < 11 ? "passport_id" : "mobile_phone", account);
        if (user == null) {
            return StandInBackend.error(404, "error.account_service.not_found.users", "No such user");
        }
        if (!user.get("password").getAsString().equals(call.param("password"))) {
            return StandInBackend.error(401, "login.invalid_mobile_phone_or_password",
                    "Wrong account or password");
        }
        return session(user);
    }

    /** A right code signs the phone's user in; an unknown phone becomes a new user. */
    private Reply loginBySmsCode(Call call) {
        String phone = call.param("mobilePhone");
        if (!backend.checkSms(phone, call.param("smsCode"))) {
            return StandInBackend.error(401, "login.invalid_sms_code", "Wrong verification code");
        }
        JsonObject user = backend.find("users", "mobile_phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(1000 + backend.table("users").size()));
            user.addProperty("mobile_phone", phone);
            backend.table("users").add(user);
        }
        return session(user);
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

    private Reply session(JsonObject user) {
        return StandInBackend.ok(StandInBackend.wrap(backend.newSession(user.get("id").getAsString())));
    }
}
