// Part of the backend stand-in (StandInBackend): more of the mine tab's screens: what a scanned
// code stands for, badges read, a class's study rank, the ability
// evaluation; each computed from the seed data, the signed-in student
// and the request.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: qrcodes (a code's entity_type, entity_id and opt); student_badges
 * (is_changed: new to the student); clazzs, users and study_records (the rank);
 * ability_evaluations (a student's evaluations with their reports).
 */
final class MineMoreRoutes {

    /** Days a student waits between two ability evaluations. */
    private static final int EVALUATION_PERIOD_DAYS = 30;

    private final StandInBackend backend;

    MineMoreRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/qrcodes/lookup", true, this::qrcode);
        backend.route("PUT", "api/v1/students/me/badges/read", true, this::badgesRead);
        backend.route("GET", "api/v1/study_ranks", true, this::studyRanks);
        backend.route("GET", "api/v1/students/me/evaluation", true, this::evaluation);
        backend.route("GET", "api/v1/students/me/evaluation/url", true, this::evaluationUrl);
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

    /**
     * The class's members ranked by their study minutes (study_records), with each member's name,
     * gender and gold; a class the student is not in is refused.
     */
    private Reply studyRanks(Call call) {
        JsonObject clazz = backend.find("clazzs", "id", call.param("clazzId"));
        if (clazz == null || !clazz.getAsJsonArray("student_ids").contains(new JsonPrimitive(call.userId))) {
            return StandInBackend.error(404, "clazzs.not_find_clazzs", "Not in the class");
        }
        List<JsonObject> members = backend.rows("users", user -> clazz.getAsJsonArray("student_ids").contains(user.get("id")));
        members.sort(Comparator.comparingLong(user -> -minutes(str(user, "id"))));
        JsonArray studyTimes = new JsonArray();
        JsonObject infos = new JsonObject();
        for (JsonObject user : members) {
            JsonObject rank = new JsonObject();
            rank.addProperty("passport_id", str(user, "passport_id"));
            rank.addProperty("student_id", str(user, "id"));
            rank.addProperty("study_time", minutes(str(user, "id")));
            rank.addProperty("rank", studyTimes.size() + 1);
            studyTimes.add(rank);
            JsonObject info = new JsonObject();
            info.addProperty("display_name", str(user, "chinese_name"));
            info.addProperty("gender", str(user, "gender"));
            info.addProperty("gold", user.has("gold") ? user.get("gold").getAsInt() : 0);
            infos.add(str(user, "passport_id"), info);
        }
        JsonObject meta = new JsonObject();
        meta.add("study_time_rank", studyTimes);
        meta.add("student_infos", infos);
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    private long minutes(String userId) {
        long minutes = 0;
        for (JsonObject record : backend.rows("study_records", r -> userId.equals(str(r, "user_id")))) {
            minutes += record.get("minutes").getAsLong();
        }
        return minutes;
    }

    /**
     * The student's latest evaluation (none before the first), with the days since it (interval),
     * the days between two evaluations (period) and whether the student holds a visa.
     */
    private Reply evaluation(Call call) {
        JsonObject latest = latestEvaluation(call.userId);
        JsonObject meta = new JsonObject();
        meta.addProperty("interval", latest == null ? EVALUATION_PERIOD_DAYS
                : ChronoUnit.DAYS.between(OffsetDateTime.parse(str(latest, "created_at")), OffsetDateTime.now()));
        meta.addProperty("period", EVALUATION_PERIOD_DAYS);
        meta.addProperty("visa_status", backend.hasVisa(call.userId) ? "exist" : "nonexistent");
        JsonObject answer = new JsonObject();
        answer.add("data", latest == null ? JsonNull.INSTANCE : latest);
        answer.add("meta", meta);
        return StandInBackend.ok(answer);
    }

    /** The page of a new evaluation: the first is free, a later one needs a visa. */
    private Reply evaluationUrl(Call call) {
        if (latestEvaluation(call.userId) != null && !backend.hasVisa(call.userId)) {
            return StandInBackend.error(403, "evaluation.visa_nonexistent", "A visa is needed");
        }
        JsonObject params = new JsonObject();
        params.addProperty("evaluation_url", "https://evaluation.example.com/start?student=" + call.userId);
        JsonObject answer = new JsonObject();
        answer.add("params", params);
        return StandInBackend.ok(answer);
    }

    private JsonObject latestEvaluation(String userId) {
        JsonObject latest = null;
        for (JsonObject row : backend.rows("ability_evaluations", r -> userId.equals(str(r, "user_id")))) {
            if (latest == null || OffsetDateTime.parse(str(row, "created_at")).isAfter(OffsetDateTime.parse(str(latest, "created_at")))) {
                latest = row;
            }
        }
        if (latest == null) {
            return null;
        }
        JsonObject out = latest.deepCopy();
        out.remove("user_id");
        return out;
    }

}
