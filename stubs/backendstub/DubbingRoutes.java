// Part of the backend stand-in (StandInBackend): the dubbing service's works (one work, works
// recommended beside it, likes, publishing a saved work, deleting one's own, play counts). Works
// and their shapes are those of FindRoutes (the dubbing albums and the student's works).
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/** Seed tables read here: dubbing_works (liked_by holds the user ids who liked a work), users. */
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
