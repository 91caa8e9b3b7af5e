// Part of the backend stand-in (StandInBackend): the dubbing service's works (one work, works
// recommended beside it, likes, publishing a saved work, deleting one's own, play counts) and its
// check-in campaigns (the campaign with the student's check-in days, its works, its ranking). Works
// and their shapes are those of FindRoutes (the dubbing albums and the student's works).
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: dubbing_works (liked_by holds the user ids who liked a work; a campaign's
 * works have source_type ACTIVITY and its id as source_id), punch_activities, users.
 */
final class DubbingRoutes {

    private final StandInBackend backend;
    private final FindRoutes shapes;

    DubbingRoutes(StandInBackend backend) {
        this.backend = backend;
        this.shapes = new FindRoutes(backend);
    }

    void register() {
        backend.route("GET", "works/recommend", true, this::recommend);
        backend.route("GET", "works/{workId}", true, this::work);
        backend.route("PUT", "works/{workId}/updatelikes", true, this::like);
        backend.route("POST", "works/{workId}/dub", true, this::publish);
        backend.route("POST", "works/{workId}/delete", true, this::delete);
        backend.route("PUT", "resource/play", true, call -> new Reply(204, null));
        backend.route("GET", "activity/{activityId}", true, this::punchActivity);
        backend.route("GET", "activity/{activityId}/popular", true, this::popular);
        backend.route("GET", "activity/{activityId}/rank", true, this::rank);
    }

    /** A released work, or one of the caller's own in any state; others are not found. */
    private Reply work(Call call) {
        JsonObject row = visible(call.param("workId"), call.userId);
        return row == null ? StandInBackend.error(404, "work.not_found", "No such work")
                : StandInBackend.ok(shapes.work(row, call.userId));
    }

    /**
     * Other released works, most liked first, at most "size": beside a work (workId, wrapped in
     * "data") or beside a video (videoId, a bare list).
     */
    private Reply recommend(Call call) {
        String workId = call.param("workId");
        String videoId = call.param("videoId");
        List<JsonObject> works = backend.rows("dubbing_works", w -> FindRoutes.released(w)
                && !str(w, "id").equals(workId) && (videoId == null || videoId.equals(str(w, "video_id"))));
        works.sort(Comparator.comparingInt((JsonObject w) -> w.get("like_count").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject w : works.subList(0, Math.min(call.intParam("size", works.size()), works.size()))) {
            list.add(shapes.work(w, call.userId));
        }
        return StandInBackend.ok(workId != null ? StandInBackend.wrap(list) : list);
    }

    /** A like counts once per user; liking again changes nothing. */
    private Reply like(Call call) {
        JsonObject row = visible(call.param("workId"), call.userId);
        if (row == null || !FindRoutes.released(row)) {
            return StandInBackend.error(404, "work.not_found", "No such work");
        }
        if (!"like".equals(call.param("likeType"))) {
            return StandInBackend.error(422, "work.invalid_like_type", "Unknown like type");
        }
        JsonArray likedBy = row.getAsJsonArray("liked_by");
        if (!likedBy.contains(new JsonPrimitive(call.userId))) {
            likedBy.add(call.userId);
            row.addProperty("like_count", row.get("like_count").getAsInt() + 1);
        }
        return StandInBackend.ok(StandInBackend.wrap(shapes.work(row, call.userId)));
    }

    /** Publishes the caller's saved work. */
    private Reply publish(Call call) {
        JsonObject row = own(call);
        if (row == null) {
            return StandInBackend.error(404, "work.not_found", "No such work");
        }
        row.addProperty("status", "released");
        return StandInBackend.ok(shapes.work(row, call.userId));
    }

    private Reply delete(Call call) {
        JsonObject row = own(call);
        if (row == null) {
            return StandInBackend.error(404, "work.not_found", "No such work");
        }
        backend.table("dubbing_works").remove(row);
        return new Reply(204, null);
    }

    // ---- dubbing check-in campaigns: a check-in is a released work dubbed for the campaign

    /** The campaign with the caller's check-in days (days with a work) and whether today has one. */
    private Reply punchActivity(Call call) {
        JsonObject activity = backend.find("punch_activities", "id", call.param("activityId"));
        if (activity == null) {
            return StandInBackend.error(404, "activity.not_found", "No such activity");
        }
        JsonObject user = backend.find("users", "id", call.userId);
        Set<LocalDate> days = new HashSet<>();
        for (JsonObject w : campaignWorks(str(activity, "id"))) {
            if (str(user, "passport_id").equals(str(w, "author_passport_id"))) {
                days.add(OffsetDateTime.parse(str(w, "created_at")).toLocalDate());
            }
        }
        JsonObject out = FindRoutes.camel(activity);
        out.addProperty("userPunchDays", days.size());
        out.addProperty("hasPunch", days.contains(LocalDate.now()));
        return StandInBackend.ok(out);
    }

    /** One page (pageNo from 1) of the campaign's works, most liked first. */
    private Reply popular(Call call) {
        List<JsonObject> works = campaignWorks(call.param("activityId"));
        int size = Math.max(call.intParam("pageSize", 20), 1);
        int from = Math.max(call.intParam("pageNo", 1) - 1, 0) * size;
        JsonArray list = new JsonArray();
        for (JsonObject w : works.subList(Math.min(from, works.size()), Math.min(from + size, works.size()))) {
            list.add(shapes.work(w, call.userId));
        }
        return StandInBackend.ok(list);
    }

    /** The campaign's works ranked by likes (position from 1), and the caller's best among them. */
    private Reply rank(Call call) {
        String activityId = call.param("activityId");
        if (backend.find("punch_activities", "id", activityId) == null) {
            return StandInBackend.error(404, "activity.not_found", "No such activity");
        }
        JsonObject user = backend.find("users", "id", call.userId);
        JsonArray rank = new JsonArray();
        JsonObject self = null;
        List<JsonObject> works = campaignWorks(activityId);
        for (int i = 0; i < works.size(); i++) {
            JsonObject work = shapes.work(works.get(i), call.userId);
            work.addProperty("position", i + 1);
            rank.add(work);
            if (self == null && str(user, "passport_id").equals(str(works.get(i), "author_passport_id"))) {
                self = work;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", activityId);
        out.add("self", self);
        out.add("rank", rank);
        return StandInBackend.ok(out);
    }

    private List<JsonObject> campaignWorks(String activityId) {
        List<JsonObject> works = backend.rows("dubbing_works", w -> FindRoutes.released(w)
                && "ACTIVITY".equals(str(w, "source_type")) && activityId.equals(str(w, "source_id")));
        works.sort(Comparator.comparingInt((JsonObject w) -> w.get("like_count").getAsInt()).reversed());
        return works;
    }

    // ---- helpers

    private JsonObject visible(String workId, String userId) {
        JsonObject row = backend.find("dubbing_works", "id", workId);
        return row != null && (FindRoutes.released(row) || isOwner(row, userId)) ? row : null;
    }

    private JsonObject own(Call call) {
        JsonObject row = backend.find("dubbing_works", "id", call.param("workId"));
        return row != null && isOwner(row, call.userId) ? row : null;
    }

    private boolean isOwner(JsonObject work, String userId) {
        JsonObject user = backend.find("users", "id", userId);
        return user != null && str(user, "passport_id").equals(str(work, "author_passport_id"));
    }
}
