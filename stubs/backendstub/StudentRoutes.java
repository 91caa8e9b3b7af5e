// Stand-in for the student REST API under api/v1/ (part of StandInBackend): the signed-in
// student, the student's organization and classes, configuration, and the course, find and mine
// tab data, each computed from the seed data and the request.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class StudentRoutes {

    private final StandInBackend backend;

    StudentRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/students/me", true, call -> StandInBackend.ok(student(call.userId)));
        backend.route("GET", "api/v1/students/me/integrity", true, call -> new Reply(204, null));
        backend.route("GET", "api/v1/students/me/organization", true, this::organization);
        backend.route("GET", "api/v1/server_time", false, this::serverTime);
        backend.route("GET", "api/v1/app_configurations", false, call -> StandInBackend.ok(backend.table("app_configurations")));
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
