// Part of the backend stand-in (StandInBackend): self study's course categories and each
// category's courses, with the signed-in student's permission for each course.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: self_study_categories and self_study_courses (category_id, free,
 * accessible_visas). A course is open to a student when it is free or the student has a visa.
 * Answers use the app's names: snake_case where the models name them so, camelCase otherwise.
 */
final class SelfStudyRoutes {

    private final StandInBackend backend;

    SelfStudyRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/categories", true, this::categories);
        backend.route("GET", "api/v1/categories/{categoryId}", true, this::category);
    }

    /** Every category with its course count, in order: a bare list. */
    private Reply categories(Call call) {
        List<JsonObject> rows = backend.rows("self_study_categories", row -> true);
        rows.sort(Comparator.comparingInt(row -> row.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(category(row));
        }
        return StandInBackend.ok(list);
    }

    /** One category (a bare Category); with include=courses, its courses for the student. */
    private Reply category(Call call) {
        JsonObject row = backend.find("self_study_categories", "id", call.param("categoryId"));
        if (row == null) {
            return StandInBackend.error(404, "study.invalid_category_id", "No such category");
        }
        JsonObject out = category(row);
        List<String> includes = call.query.get("include");
        if (includes != null && includes.contains("courses")) {
            JsonArray courses = new JsonArray();
            for (JsonObject course : courses(str(row, "id"))) {
                courses.add(course(course, call.userId));
            }
            out.add("courses", courses);
        }
        return StandInBackend.ok(out);
    }

    private JsonObject category(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        out.addProperty("is_hidden", false);
        out.addProperty("course_number", courses(str(row, "id")).size());
        return out;
    }

    private List<JsonObject> courses(String categoryId) {
        List<JsonObject> rows = backend.rows("self_study_courses", c -> categoryId.equals(str(c, "category_id")));
        rows.sort(Comparator.comparingInt(c -> c.get("position").getAsInt()));
        return rows;
    }

    /** The course as the student sees it; has_permission only when free or with a visa. */
    JsonObject course(JsonObject row, String userId) {
        JsonObject out = row.deepCopy();
        out.remove("category_id");
        out.remove("free");
        out.addProperty("is_hidden", false);
        out.addProperty("has_permission", bool(row, "free") || backend.hasVisa(userId));
        return out;
    }
}
