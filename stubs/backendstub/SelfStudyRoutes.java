// Part of the backend stand-in (StandInBackend): self study's course categories and each
// category's courses, with the signed-in student's permission for each course; a course with its
// units, unit groups and packages, and a unit with its packages, as JSON:API documents.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: self_study_categories, self_study_courses (category_id, free,
 * accessible_visas), self_study_unit_groups and self_study_units (course_id, unit_group_id),
 * self_study_packages (unit_id) and self_study_package_results (the students' finish rate and
 * score). A course, and its units, are open to a student when it is free or the student has a
 * visa. Answers use the app's names: snake_case where the models name them so, camelCase otherwise.
 */
final class SelfStudyRoutes {

    private final StandInBackend backend;

    SelfStudyRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/categories", true, this::categories);
        backend.route("GET", "api/v1/categories/{categoryId}", true, this::category);
        backend.route("GET", "api/v1/courses/{courseId}", true, this::courseDocument);
        backend.route("GET", "api/v1/units/{unitId}", true, this::unitDocument);
    }

    /** The course as a JSON:API document whose data is a list of it; refused without a visa unless free. */
    private Reply courseDocument(Call call) {
        JsonObject row = backend.find("self_study_courses", "id", call.param("courseId"));
        if (row == null) {
            return StandInBackend.error(404, "study.invalid_course_id", "No such course");
        }
        if (!bool(row, "free") && !backend.hasVisa(call.userId)) {
            return StandInBackend.error(403, "study.no_accessible_visa", "No visa for this course");
        }
        Map<String, JsonObject> included = new LinkedHashMap<>();
        JsonArray data = new JsonArray();
        data.add(resource("courses", row, "", call, included));
        return StandInBackend.ok(document(data, included));
    }

    /** The unit as a JSON:API document; refused without a visa unless its course is free. */
    private Reply unitDocument(Call call) {
        JsonObject row = backend.find("self_study_units", "id", call.param("unitId"));
        if (row == null) {
            return StandInBackend.error(404, "study.invalid_unit_id", "No such unit");
        }
        if (!bool(backend.find("self_study_courses", "id", str(row, "course_id")), "free")
                && !backend.hasVisa(call.userId)) {
            return StandInBackend.error(403, "study.no_accessible_visa", "No visa for this course");
        }
        Map<String, JsonObject> included = new LinkedHashMap<>();
        return StandInBackend.ok(document(resource("units", row, "", call, included), included));
    }

    private static JsonObject document(JsonElement data, Map<String, JsonObject> included) {
        JsonObject document = StandInBackend.wrap(data);
        JsonArray list = new JsonArray();
        included.values().forEach(list::add);
        document.add("included", list);
        return document;
    }

    /**
     * A resource (type, id, attributes) with a relationship for each "include" path that goes
     * through it (path is the one that led here, "" for the document's data); related resources
     * join included once each, with every relationship asked of them.
     */
    private JsonObject resource(String type, JsonObject row, String path, Call call, Map<String, JsonObject> included) {
        String key = type + "/" + str(row, "id");
        JsonObject resource = included.get(key);
        if (resource == null) {
            resource = new JsonObject();
            resource.addProperty("type", type);
            resource.addProperty("id", str(row, "id"));
            resource.add("attributes", attributes(type, row, call.userId));
            resource.add("relationships", new JsonObject());
            if (!path.isEmpty()) {
                included.put(key, resource);
            }
        }
        JsonObject relationships = resource.getAsJsonObject("relationships");
        for (String include : call.query.getOrDefault("include", Collections.emptyList())) {
            String name = include.startsWith(path) ? include.substring(path.length()).split("\\.")[0] : "";
            List<JsonObject> rows = relationships.has(name) ? null : related(type, row, name);
            if (rows == null) {
                continue;
            }
            String relatedType = name.equals("unit_group") ? "unit_groups" : name.equals("extend_units") ? "units" : name;
            JsonArray ids = new JsonArray();
            for (JsonObject related : rows) {
                JsonObject full = resource(relatedType, related, path + name + ".", call, included);
                JsonObject id = new JsonObject();
                id.add("type", full.get("type"));
                id.add("id", full.get("id"));
                ids.add(id);
            }
            JsonElement single = ids.size() == 0 ? null : ids.get(0);
            relationships.add(name, StandInBackend.wrap(name.equals("unit_group") ? single : ids));
        }
        return resource;
    }

    /** The rows related to the row under the relationship's name, in order; null for no such relationship. */
    private List<JsonObject> related(String type, JsonObject row, String name) {
        String id = str(row, "id");
        List<JsonObject> rows;
        switch (type + "." + name) {
            case "courses.units":
                rows = backend.rows("self_study_units", u -> id.equals(str(u, "course_id")));
                break;
            case "courses.unit_groups":
                rows = backend.rows("self_study_unit_groups", g -> id.equals(str(g, "course_id")));
                break;
            case "units.unit_group":
                rows = backend.rows("self_study_unit_groups", g -> str(g, "id").equals(str(row, "unit_group_id")));
                break;
            case "units.packages":
                rows = backend.rows("self_study_packages", p -> id.equals(str(p, "unit_id")));
                break;
            case "unit_groups.extend_units":
                rows = backend.rows("self_study_units", u -> id.equals(str(u, "unit_group_id"))
                        && "tamic_unit".equals(str(u, "unit_type")));
                break;
            default:
                return null;
        }
        rows.sort(Comparator.comparingInt(r -> r.get("position").getAsInt()));
        return rows;
    }

    /**
     * The row without its ids, with the student's permission for a course, finish rate and score
     * for a package and, for a unit, its packages' mean finish rate.
     */
    private JsonObject attributes(String type, JsonObject row, String userId) {
        JsonObject out = type.equals("courses") ? course(row, userId) : row.deepCopy();
        for (String key : new ArrayList<>(out.keySet())) {
            if (key.equals("id") || key.endsWith("_id")) {
                out.remove(key);
            }
        }
        out.addProperty("is_hidden", false);
        if (type.equals("packages")) {
            JsonObject result = result(str(row, "id"), userId);
            out.addProperty("finish_rate", result == null ? 0 : result.get("finish_rate").getAsInt());
            out.addProperty("score", result == null ? 0 : result.get("score").getAsFloat());
        } else if (type.equals("units")) {
            List<JsonObject> packages = related("units", row, "packages");
            int sum = 0;
            for (JsonObject p : packages) {
                JsonObject result = result(str(p, "id"), userId);
                sum += result == null ? 0 : result.get("finish_rate").getAsInt();
            }
            out.addProperty("finish_rate", packages.isEmpty() ? 0 : sum / packages.size());
        }
        return out;
    }

    private JsonObject result(String packageId, String userId) {
        List<JsonObject> rows = backend.rows("self_study_package_results",
                r -> packageId.equals(str(r, "package_id")) && userId.equals(str(r, "user_id")));
        return rows.isEmpty() ? null : rows.get(0);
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
