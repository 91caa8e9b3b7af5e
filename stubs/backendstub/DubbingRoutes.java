// Part of the backend stand-in (StandInBackend): the dubbing service's videos (one video, videos
// recommended beside it, dubbing one into a work from an uploaded recording), its works (one work,
// works recommended beside it, likes, share data, publishing a saved work, deleting one's own, play
// counts), the albums of a star show by level, an album's videos, and its check-in campaigns (the campaign with the student's check-in days, its works, its ranking). Works
// and their shapes are those of FindRoutes (the dubbing albums and the student's works).
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: dubbing_albums (a star show's albums have its activity_id, a label_type
 * and video_ids), star_shows (their label_types, the first being a student's own level),
 * dubbing_videos, dubbing_works (liked_by holds the user ids who liked a work;
 * a campaign's works have source_type ACTIVITY and its id as source_id), punch_activities, users,
 * uploads (the recordings a new work is made from, see UploadRoutes).
 */
final class DubbingRoutes {

    private final StandInBackend backend;
    private final FindRoutes shapes;

    DubbingRoutes(StandInBackend backend) {
        this.backend = backend;
        this.shapes = new FindRoutes(backend);
    }

    void register() {
        backend.route("GET", "videos/recommend", true, this::recommendVideos);
        backend.route("GET", "videos/{videoId}", true, this::video);
        backend.route("POST", "videos/{videoId}/dub", true, this::dub);
        backend.route("GET", "works/recommend", true, this::recommend);
        backend.route("GET", "works/{workId}", true, this::work);
        backend.route("PUT", "works/{workId}/updatelikes", true, this::like);
        backend.route("POST", "works/{workId}/dub", true, this::publish);
        backend.route("POST", "works/{workId}/delete", true, this::delete);
        backend.route("GET", "works/{workId}/shareChannel", true, this::shareChannel);
        backend.route("PUT", "resource/play", true, call -> new Reply(204, null));
        backend.route("GET", "activity/{activityId}", true, this::punchActivity);
        backend.route("GET", "activity/{activityId}/popular", true, this::popular);
        backend.route("GET", "activity/{activityId}/rank", true, this::rank);
        backend.route("GET", "activity/{activityId}/albums", true, this::starShowAlbums);
        backend.route("GET", "albums/{albumId}/videos/auth", true, this::albumVideos);
    }

    /** A video, shown or withdrawn (the app offers dubbing only for one that is up). */
    private Reply video(Call call) {
        JsonObject row = backend.find("dubbing_videos", "id", call.param("videoId"));
        return row == null ? StandInBackend.error(404, "dubbing.error.not_found.video", "No such video")
                : StandInBackend.ok(shapes.video(row, call.userId));
    }

    /** Other shown videos, in their order, at most "size", wrapped in "data". */
    private Reply recommendVideos(Call call) {
        String videoId = call.param("videoId");
        List<JsonObject> videos = backend.rows("dubbing_videos", v -> StandInBackend.bool(v, "display")
                && !str(v, "id").equals(videoId));
        videos.sort(Comparator.comparingInt(v -> v.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject v : videos.subList(0, Math.min(call.intParam("size", videos.size()), videos.size()))) {
            list.add(shapes.video(v, call.userId));
        }
        return StandInBackend.ok(StandInBackend.wrap(list));
    }

    /**
     * The caller's dubbing of a video that is up, made from a recording they uploaded (fileUrl is
     * its upload key): saved ("unreleased") or published ("released"), wrapped in "data".
     */
    private Reply dub(Call call) {
        JsonObject video = backend.find("dubbing_videos", "id", call.param("videoId"));
        if (video == null || !"up".equals(str(video, "status"))) {
            return StandInBackend.error(404, "dubbing.error.not_found.video", "No such video");
        }
        String status = call.param("status");
        if (!"released".equals(status) && !"unreleased".equals(status)) {
            return StandInBackend.error(422, "work.invalid_status", "Unknown status");
        }
        JsonObject upload = backend.find("uploads", "key", call.param("fileUrl"));
        if (upload == null || !call.userId.equals(str(upload, "user_id")) || !upload.has("size")) {
            return StandInBackend.error(422, "work.file_missing", "The recording was not uploaded");
        }
        int id = 0;
        for (JsonObject w : backend.rows("dubbing_works", w -> true)) {
            id = Math.max(id, Integer.parseInt(str(w, "id")));
        }
        String workId = String.valueOf(id + 1);
        String now = OffsetDateTime.now().toString();
        JsonObject work = new JsonObject();
        work.addProperty("id", workId);
        work.addProperty("uuid", "w-" + workId);
        work.addProperty("author_passport_id", str(backend.find("users", "id", call.userId), "passport_id"));
        work.addProperty("video_id", str(video, "id"));
        work.add("album_ids", new JsonArray());
        work.addProperty("position", 0);
        work.addProperty("title", str(video, "title"));
        work.addProperty("cover_url", str(video, "cover_url"));
        work.addProperty("voice_track_url", str(upload, "access_url"));
        work.addProperty("status", status);
        work.addProperty("in_blacklist", false);
        work.addProperty("like_count", 0);
        work.add("liked_by", new JsonArray());
        work.addProperty("source_type", call.param("sourceType") != null ? call.param("sourceType") : "free");
        work.addProperty("source_id", call.param("sourceId"));
        work.addProperty("score", call.param("score"));
        work.addProperty("share_url", "https://share.example/works/" + workId);
        work.addProperty("created_at", now);
        work.addProperty("updated_at", now);
        backend.table("dubbing_works").add(work);
        return StandInBackend.ok(StandInBackend.wrap(shapes.work(work, call.userId)));
    }

    /** A released work's web page to share on every channel, with its title and cover. */
    private Reply shareChannel(Call call) {
        JsonObject row = visible(call.param("workId"), call.userId);
        if (row == null || !FindRoutes.released(row)) {
            return StandInBackend.error(404, "work.not_found", "No such work");
        }
        JsonObject author = backend.find("users", "passport_id", str(row, "author_passport_id"));
        JsonObject share = new JsonObject();
        share.addProperty("type", "webPage");
        share.addProperty("title", str(row, "title"));
        share.addProperty("text", str(author, "english_name") + "'s dubbing");
        share.addProperty("imageUrl", str(row, "cover_url"));
        share.addProperty("url", str(row, "share_url"));
        return StandInBackend.ok(StandInBackend.wrap(share));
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

    // ---- star shows

    /**
     * One page (pageNo from 1) of the show's albums of a level ("labelType", else the student's
     * own), wrapped in "data"; meta: the student's level and the show's levels.
     */
    private Reply starShowAlbums(Call call) {
        JsonObject show = backend.find("star_shows", "id", call.param("activityId"));
        if (show == null) {
            return StandInBackend.error(404, "activity.not_found", "No such activity");
        }
        JsonArray levels = show.getAsJsonArray("label_types");
        String level = call.param("labelType") != null ? call.param("labelType")
                : str(levels.get(0).getAsJsonObject(), "argument");
        List<JsonObject> albums = backend.rows("dubbing_albums", a -> str(show, "id").equals(str(a, "activity_id"))
                && level.equals(str(a, "label_type")));
        albums.sort(Comparator.comparingInt(a -> a.get("position").getAsInt()));
        int size = Math.max(call.intParam("pageSize", 20), 1);
        int from = Math.max(call.intParam("pageNo", 1) - 1, 0) * size;
        JsonArray list = new JsonArray();
        for (JsonObject a : albums.subList(Math.min(from, albums.size()), Math.min(from + size, albums.size()))) {
            JsonObject album = FindRoutes.camel(a);
            album.remove("activityId");
            album.remove("labelType");
            album.remove("videoIds");
            list.add(album);
        }
        JsonObject meta = new JsonObject();
        meta.add("selfLabelType", levels.get(0));
        meta.add("labelTypes", levels);
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /** An album with one page (page from 0, of "size") of its videos, in its order, wrapped in "data". */
    private Reply albumVideos(Call call) {
        JsonObject row = backend.find("dubbing_albums", "id", call.param("albumId"));
        if (row == null || !row.has("video_ids")) {
            return StandInBackend.error(404, "album.not_found", "No such album");
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : row.getAsJsonArray("video_ids")) {
            videos.add(backend.find("dubbing_videos", "id", id.getAsString()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : FindRoutes.page(videos, call)) {
            list.add(shapes.video(v, call.userId));
        }
        JsonObject album = FindRoutes.camel(row);
        album.remove("activityId");
        album.remove("labelType");
        album.remove("videoIds");
        album.add("videos", list);
        return StandInBackend.ok(StandInBackend.wrap(album));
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
