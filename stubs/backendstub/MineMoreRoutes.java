// Part of the backend stand-in (StandInBackend): more of the mine tab's screens: what a scanned
// code stands for and the course it opens, badges read; each computed from the seed data, the signed-in student
// and the request.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: qrcodes (a code's entity_type, entity_id and opt); self_study_courses
 * (a course, open to a student when it is free or the student has a visa); student_badges
 * (is_changed: new to the student).
 */
final class MineMoreRoutes {

    private final StandInBackend backend;

    MineMoreRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/qrcodes/lookup", true, this::qrcode);
        backend.route("GET", "api/v1/courses/{courseId}", true, this::course);
        backend.route("PUT", "api/v1/students/me/badges/read", true, this::badgesRead);
    }

    /** The code's entity, handed back under "params" as the scanner reads it; an unknown code is refused. */
    private Reply qrcode(Call call) {
        JsonObject row = backend.find("qrcodes", "code", call.param("code"));
        if (row == null) {
            return StandInBackend.error(404, "qrcodes.not_found", "No such code");
        }
        JsonObject params = row.deepCopy();
        params.remove("code");
        JsonObject answer = new JsonObject();
        answer.add("params", params);
        return StandInBackend.ok(answer);
    }

    /** The student's badges of the ids are new no more. */
    private Reply badgesRead(Call call) {
        List<String> ids = new ArrayList<>();
        for (String field : new String(call.raw, StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && "ids".equals(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))) {
                ids.add(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        for (JsonObject badge : backend.rows("student_badges", row -> call.userId.equals(str(row, "user_id"))
                && ids.contains(str(row, "id")))) {
            badge.addProperty("is_changed", false);
        }
        return new Reply(204, null);
    }

    /** The course as the first item of the data list, with the student's permission for it. */
    private Reply course(Call call) {
        JsonObject row = backend.find("self_study_courses", "id", call.param("courseId"));
        if (row == null) {
            return StandInBackend.error(404, "study.invalid_course_id", "No such course");
        }
        JsonObject course = new SelfStudyRoutes(backend).course(row, call.userId);
        course.add("units", new JsonArray());
        course.add("unit_groups", new JsonArray());
        JsonArray data = new JsonArray();
        data.add(course);
        JsonObject answer = StandInBackend.wrap(data);
        answer.add("extra", new JsonObject());
        return StandInBackend.ok(answer);
    }
}
