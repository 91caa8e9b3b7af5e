// Part of the backend stand-in (StandInBackend): the mine tab's screens: the student's classes
// (ongoing, finished and quit ones), looking a class up by code or id, joining one and quitting it;
// the student's visas (no activation code is accepted); each computed from the seed data, the
// signed-in student and the request.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: clazzs (student_ids are the members, quit_student_ids those who left; a
 * class with an end_time past is finished, and can be joined no more; capacity limits the members,
 * type 1 is a public class); student_visas.
 */
final class MineRoutes {

    private final StandInBackend backend;

    MineRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/students/me/clazzs", true, this::myClazzs);
        backend.route("POST", "api/v1/students/me/clazzs", true, this::join);
        backend.route("DELETE", "api/v1/students/me/clazzs/{clazzId}", true, this::quit);
        backend.route("GET", "api/v1/clazzs/lookup", true,
                call -> lookup(backend.find("clazzs", "code", call.param("code"))));
        // A scanned class code is looked up here too, as the join does.
        backend.route("GET", "api/v1/clazzs/{clazzId}", true, call -> lookup(backend.find("clazzs", "id", call.param("clazzId")) != null
                ? backend.find("clazzs", "id", call.param("clazzId")) : backend.find("clazzs", "code", call.param("clazzId"))));
        backend.route("GET", "api/v1/students/me/visas", true, this::visas);
        // Activation stays in force: the stand-in knows no activation code and activates none.
        backend.route("GET", "api/v1/visas/lookup", true,
                call -> StandInBackend.error(404, "visas.invalid_activate_code", "No visa has this code"));
        backend.route("POST", "api/v1/students/me/visas", true,
                call -> StandInBackend.error(404, "visas.invalid_activate_code", "No visa has this code"));
    }

    // ---- visas

    /**
     * The student's visas: the ones that have ended or not begun; a current or lifelong one only
     * when a test granted the student a visa (StandInBackend.grantVisa), the row's needs_grant.
     */
    private Reply visas(Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : backend.rows("student_visas", row -> call.userId.equals(str(row, "user_id"))
                && (!row.has("needs_grant") || backend.hasVisa(call.userId)))) {
            JsonObject visa = new JsonObject();
            for (String[] field : new String[][] {{"visa_name", "visaName"}, {"visa_type", "visaType"},
                    {"period_type", "periodType"}, {"period", "period"}, {"start_time", "startTime"},
                    {"end_time", "endTime"}, {"course_series_with_level", "courseSeriesWithLevel"},
                    {"description", "description"}}) {
                if (row.has(field[0])) {
                    visa.add(field[1], row.get(field[0]));
                }
            }
            answer.add(visa);
        }
        return StandInBackend.ok(answer);
    }

    // ---- classes

    /** The student's classes: ongoing and finished ones the student is in, and those quit. */
    private Reply myClazzs(Call call) {
        JsonArray ongoing = new JsonArray();
        JsonArray finished = new JsonArray();
        JsonArray quit = new JsonArray();
        JsonPrimitive me = new JsonPrimitive(call.userId);
        for (JsonObject row : backend.rows("clazzs", row -> true)) {
            if (members(row, "student_ids").contains(me)) {
                (ended(row) ? finished : ongoing).add(clazz(row));
            } else if (members(row, "quit_student_ids").contains(me)) {
                quit.add(clazz(row));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("unfinishedClazzs", ongoing);
        answer.add("finishedClazzs", finished);
        answer.add("quitClazzs", quit);
        return StandInBackend.ok(answer);
    }

    private Reply lookup(JsonObject row) {
        return row == null ? StandInBackend.error(404, "clazzs.not_find_clazzs", "No such class")
                : StandInBackend.ok(clazz(row));
    }

    /**
     * Joins the class of the code (the app sends the class id once it has looked the class up):
     * refused when there is none, the student is in it, it has ended (clazzs.expired) or is full.
     */
    private Reply join(Call call) {
        String code = call.param("code");
        JsonObject row = backend.find("clazzs", "id", code);
        if (row == null) {
            row = backend.find("clazzs", "code", code);
        }
        if (row == null) {
            return StandInBackend.error(404, "clazzs.not_find_clazzs", "No such class");
        }
        JsonPrimitive me = new JsonPrimitive(call.userId);
        JsonArray students = members(row, "student_ids");
        if (students.contains(me)) {
            return StandInBackend.error(403, "clazzs.already_join_clazz", "Already in the class");
        }
        if (ended(row)) {
            return StandInBackend.error(403, "clazzs.expired", "The class has ended");
        }
        if (row.has("capacity") && students.size() >= row.get("capacity").getAsInt()) {
            boolean open = row.has("type") && row.get("type").getAsInt() != 0;
            return StandInBackend.error(403, open ? "clazzs.public_clazz_is_full" : "clazzs.private_clazz_is_full",
                    "The class is full");
        }
        students.add(me);
        members(row, "quit_student_ids").remove(me);
        return new Reply(204, null);
    }

    /** Leaves the class; the student then finds it among the quit ones. */
    private Reply quit(Call call) {
        JsonObject row = backend.find("clazzs", "id", call.param("clazzId"));
        JsonPrimitive me = new JsonPrimitive(call.userId);
        if (row == null || !members(row, "student_ids").remove(me)) {
            return StandInBackend.error(404, "clazzs.not_find_clazzs", "Not in the class");
        }
        members(row, "quit_student_ids").add(me);
        return new Reply(204, null);
    }

    /** The class as the app reads it, without its member lists, with its school (school_name). */
    private static JsonObject clazz(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.remove("student_ids");
        out.remove("quit_student_ids");
        out.remove("capacity");
        JsonObject school = new JsonObject();
        school.addProperty("name", str(row, "school_name"));
        out.add("school", school);
        if (!out.has("type")) {
            out.addProperty("type", 0);
        }
        return out;
    }

    private static JsonArray members(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    private static boolean ended(JsonObject row) {
        String end = str(row, "end_time");
        return end != null && OffsetDateTime.parse(end).isBefore(OffsetDateTime.now());
    }
}
