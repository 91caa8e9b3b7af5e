// Stand-in for the student REST API under api/v1/ (part of StandInBackend): the signed-in
// student, the student's organization and classes, configuration, and the course, find and mine
// tab data, each computed from the seed data and the request.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class StudentRoutes {

    private final StandInBackend backend;

    StudentRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/students/me", true, call -> StandInBackend.ok(student(call.userId)));
        backend.route("PATCH", "api/v1/students/me", true, call -> StandInBackend.ok(student(updateProfile(call))));
        backend.route("PUT", "api/v1/students/me/registration", true, this::completeRegistration);
        backend.route("POST", "upload/icon.json", true, this::uploadIcon);
        backend.route("POST", "api/v1/students/me/session/renew", true, call -> new Reply(204, null));
        backend.route("GET", "api/v1/students/me/integrity", true, this::integrity);
        backend.route("POST", "api/v1/sms_codes", false, this::sendCode);
        backend.route("POST", "api/v1/students/me/mobile_validation", true, this::validateMobile);
        backend.route("PUT", "api/v1/students/me/mobile", true, this::bindMobile);
        backend.route("GET", "api/v1/students/me/organization", true, this::organization);
        backend.route("GET", "api/v1/server_time", false, this::serverTime);
        backend.route("GET", "api/v1/app_configurations", false, call -> StandInBackend.ok(backend.served(configurations(call.userId))));
        backend.route("GET", "api/v1/find/channels", false, call -> StandInBackend.ok(backend.table("find_channels")));
        backend.route("GET", "api/v1/find/boards", false, call -> StandInBackend.ok(backend.table("find_boards")));
    }

    /** The student as the app reads it: no password, the classes embedded, visa only if granted. */
    JsonObject student(String userId) {
        JsonObject user = backend.find("users", "id", userId).deepCopy();
        user.remove("password");
        user.add("clazzs", clazzs(userId));
        if (!backend.hasVisa(userId)) {
            user.remove("visa_type");
            user.remove("visa_expired_date");
        }
        return user;
    }

    /** A student without a phone, or with one not yet validated, is sent to the guide first. */
    private Reply integrity(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        if (StandInBackend.bool(user, "is_guest")) {
            return new Reply(204, null);
        }
        String phone = StandInBackend.str(user, "mobile_phone");
        if (phone == null) {
            return StandInBackend.error(403, "login.should_bind_mobile_phone", "Bind a mobile phone first");
        }
        if (!StandInBackend.bool(user, "mobile_phone_validated")) {
            Reply reply = StandInBackend.error(403, "login.mobile_phone_is_not_validated", "Validate the mobile phone first");
            JsonObject data = new JsonObject();
            data.addProperty("mobile_phone", phone);
            reply.body.getAsJsonObject().add("data", data);
            return reply;
        }
        return new Reply(204, null);
    }

    private Reply sendCode(Call call) {
        String phone = call.param("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInBackend.error(422, "sms_codes.invalid_mobile", "Invalid mobile phone");
        }
        backend.sendSms(phone);
        return new Reply(204, null);
    }

    /** The code sent to the student's own phone validates it. */
    private Reply validateMobile(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        String phone = call.param("mobile");
        if (phone == null || !phone.equals(StandInBackend.str(user, "mobile_phone")) || !backend.checkSms(phone, call.param("code"))) {
            return StandInBackend.error(400, "validate_mobile_phone.invalid_verify_code", "Wrong verification code");
        }
        user.addProperty("mobile_phone_validated", true);
        return StandInBackend.ok(student(call.userId));
    }

    /** A student with no phone binds one that is nobody's, proven by its code. */
    private Reply bindMobile(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        String phone = call.param("mobile");
        if (!backend.checkSms(phone, call.param("code"))) {
            return StandInBackend.error(400, "bind_mobile_phone.invalid_verify_code", "Wrong verification code");
        }
        if (StandInBackend.str(user, "mobile_phone") != null) {
            return StandInBackend.error(400, "bind_mobile_phone.current_user_has_already_bound_mobile_phone", "Already bound");
        }
        if (backend.find("users", "mobile_phone", phone) != null) {
            return StandInBackend.error(400, "bind_mobile_phone.mobile_phone_has_already_been_used", "Phone already used");
        }
        user.addProperty("mobile_phone", phone);
        user.addProperty("mobile_phone_validated", true);
        return StandInBackend.ok(student(call.userId));
    }

    /** Takes the profile fields the request carries; the others stay as they are. */
    private String updateProfile(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        for (String field : new String[] {"chinese_name", "english_name", "gender", "birth_date"}) {
            String value = call.param(field);
            if (value != null && !value.isEmpty()) {
                user.addProperty(field, value);
            }
        }
        JsonObject icon = backend.find("uploads", "id", String.valueOf(call.param("icon_id")));
        if (icon != null && call.userId.equals(StandInBackend.str(icon, "user_id"))) {
            user.add("avatar", icon.get("files").deepCopy());
        }
        return call.userId;
    }

    /** The upload service keeps an uploaded icon of the user and answers where its sizes are. */
    private Reply uploadIcon(Call call) {
        String id = "icon-" + call.userId + "-" + (backend.table("uploads").size() + 1);
        String url = "https://static.example.com/uploads/" + id + ".jpeg";
        JsonObject files = new JsonObject();
        files.addProperty("origin", url);
        files.addProperty("120x120", url + "?size=120x120");
        JsonObject upload = new JsonObject();
        upload.addProperty("id", id);
        upload.addProperty("user_id", call.userId);
        upload.add("files", files);
        backend.table("uploads").add(upload);
        JsonObject answer = upload.deepCopy();
        answer.remove("user_id");
        return StandInBackend.ok(answer);
    }

    /** The first-login profile: what the student filled in, and the guide is finished. */
    private Reply completeRegistration(Call call) {
        updateProfile(call);
        if ("true".equals(call.param("register"))) {
            backend.find("users", "id", call.userId).addProperty("guide_progress", "guide_finished");
        }
        return StandInBackend.ok(student(call.userId));
    }

    /**
     * The app configurations by name; a configuration staged to some students ("student_ids", e.g.
     * a release rolled out to them first) wins for them over the one for everyone.
     */
    private JsonArray configurations(String userId) {
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement e : backend.table("app_configurations")) {
            JsonObject row = e.getAsJsonObject();
            JsonArray staged = row.getAsJsonArray("student_ids");
            if (staged == null && !byName.containsKey(row.get("name").getAsString())) {
                byName.put(row.get("name").getAsString(), row);
            } else if (staged != null && staged.contains(new JsonPrimitive(String.valueOf(userId)))) {
                byName.put(row.get("name").getAsString(), row);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : byName.values()) {
            JsonObject config = row.deepCopy();
            config.remove("student_ids");
            list.add(config);
        }
        return list;
    }

    private JsonArray clazzs(String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : backend.table("clazzs")) {
            JsonArray students = e.getAsJsonObject().getAsJsonArray("student_ids");
            if (students != null && students.contains(new com.google.gson.JsonPrimitive(userId))) {
                JsonObject clazz = e.getAsJsonObject().deepCopy();
                clazz.remove("student_ids");
                mine.add(clazz);
            }
        }
        return mine;
    }

    private Reply organization(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        JsonElement orgId = user.get("organization_id");
        JsonObject org = orgId == null ? null : backend.find("organizations", "id", orgId.getAsString());
        return org == null ? StandInBackend.error(404, "organization.not_found", "No organization")
                : StandInBackend.ok(org);
    }

    private Reply serverTime(Call call) {
        JsonObject meta = new JsonObject();
        meta.addProperty("time", java.time.OffsetDateTime.now().toString());
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }
}
