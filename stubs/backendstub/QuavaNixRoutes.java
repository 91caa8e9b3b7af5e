// Part of the backend stand-in (StandInBackend): the sing-dance show under api/v1/ (the student
// API): the show of the student's school with its works (popular, the student's own, one work,
// likes once per student, the ranking with the show's dates), the videos to sing and dance along
// with, and publishing a recorded work from its uploaded cover and video (see UploadRoutes). A show
// past its end takes no new works.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: dancing_activities (one show per organization; students without one
 * take part in the show without an organization_id), dancing_works (activity_id, user_id,
 * video_id; liked_by holds the students who liked it; media paths under media/), dancing_albums
 * and dancing_videos (the videos of an album), users, uploads.
 */
final class QuavaNixRoutes {

    private final StandInBackend backend;

    QuavaNixRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/works/popular", true, this::popular);
        backend.route("GET", "api/v1/works/mine", true, this::mine);
        backend.route("GET", "api/v1/works/ranking", true, this::ranking);
        backend.route("GET", "api/v1/works/{workId}", true, this::work);
        backend.route("POST", "api/v1/works/{workId}/praise", true, this::praise);
        backend.route("POST", "api/v1/works", true, this::publish);
        backend.route("GET", "api/v1/albums/{albumId}", true, this::album);
    }

    /** One page (from 1) of the show's works, most liked first (a bare list). */
    private Reply popular(Call call) {
        List<JsonObject> works = works(activity(call.userId));
        works.sort(Comparator.comparingInt(QuavaNixRoutes::likes).reversed());
        return StandInBackend.ok(shapes(page(works, call), call.userId));
    }

    /** One page (from 1) of the caller's works, newest first (a bare list). */
    private Reply mine(Call call) {
        List<JsonObject> works = backend.rows("dancing_works", w -> call.userId.equals(str(w, "user_id")));
        works.sort(Comparator.comparing((JsonObject w) -> OffsetDateTime.parse(str(w, "created_at"))).reversed());
        return StandInBackend.ok(shapes(page(works, call), call.userId));
    }

    /**
     * The show's works by likes (this week's only when thisWeek is true: the last seven days), its
     * most liked work with its ranking (1), the caller's best placed work with its place, and the
     * show's dates as meta.
     */
    private Reply ranking(Call call) {
        JsonObject activity = activity(call.userId);
        if (activity == null) {
            return StandInBackend.error(404, "activity.not_found", "No sing-dance show");
        }
        List<JsonObject> works = works(activity);
        if ("true".equals(call.param("thisWeek"))) {
            OffsetDateTime weekAgo = OffsetDateTime.now().minusDays(7);
            works.removeIf(w -> OffsetDateTime.parse(str(w, "created_at")).isBefore(weekAgo));
        }
        works.sort(Comparator.comparingInt(QuavaNixRoutes::likes).reversed());
        JsonObject data = new JsonObject();
        data.add("rankList", shapes(works, call.userId));
        JsonObject top = works.isEmpty() ? null : shape(works.get(0), call.userId);
        if (top != null) {
            top.addProperty("ranking", 1);
        }
        data.add("workUnit", top);
        for (int i = 0; i < works.size(); i++) {
            if (call.userId.equals(str(works.get(i), "user_id"))) {
                JsonObject mine = shape(works.get(i), call.userId);
                mine.addProperty("rank", i + 1);
                data.add("myWorkUnit", mine);
                break;
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("activityStartTime", str(activity, "start_time"));
        meta.addProperty("activityEndTime", str(activity, "end_time"));
        return StandInBackend.ok(StandInBackend.wrap(data, meta));
    }

    private Reply work(Call call) {
        JsonObject work = backend.find("dancing_works", "id", call.param("workId"));
        return work == null ? StandInBackend.error(404, "invalid_work", "No such work")
                : StandInBackend.ok(shape(work, call.userId));
    }

    /** A like counts once per student; the count is in meta "count". */
    private Reply praise(Call call) {
        JsonObject work = backend.find("dancing_works", "id", call.param("workId"));
        if (work == null) {
            return StandInBackend.error(404, "invalid_work", "No such work");
        }
        JsonArray likedBy = work.getAsJsonArray("liked_by");
        if (likedBy.contains(new JsonPrimitive(call.userId))) {
            return StandInBackend.error(422, "resource.repeat.praise", "Already liked");
        }
        likedBy.add(call.userId);
        JsonObject meta = new JsonObject();
        meta.addProperty("count", likedBy.size());
        return StandInBackend.ok(StandInBackend.wrap(new JsonObject(), meta));
    }

    /**
     * A work from the caller's uploaded cover and video (coverUrl and mediaUrl are the addresses
     * they were uploaded to) in the caller's show, which must not have ended; with the album's
     * other videos to try next.
     */
    private Reply publish(Call call) {
        JsonObject activity = activity(call.userId);
        if (activity == null || OffsetDateTime.parse(str(activity, "end_time")).isBefore(OffsetDateTime.now())) {
            return StandInBackend.error(422, "activity.ended", "The show has ended");
        }
        JsonObject cover = uploaded(call.param("coverUrl"), call.userId);
        JsonObject media = uploaded(call.param("mediaUrl"), call.userId);
        if (cover == null || media == null || !"VIDEO".equals(call.param("mediaType"))) {
            return StandInBackend.error(422, "work.file_missing", "The cover and video must be uploaded first");
        }
        int id = 0;
        for (JsonObject w : backend.rows("dancing_works", w -> true)) {
            id = Math.max(id, Integer.parseInt(str(w, "id")));
        }
        JsonObject work = new JsonObject();
        work.addProperty("id", String.valueOf(id + 1));
        work.addProperty("activity_id", str(activity, "id"));
        work.addProperty("user_id", call.userId);
        work.addProperty("cover_url", str(cover, "access_url"));
        work.addProperty("media_url", str(media, "access_url"));
        work.addProperty("share_url", "https://share.example/dancing/" + (id + 1));
        work.add("liked_by", new JsonArray());
        work.addProperty("created_at", OffsetDateTime.now().toString());
        backend.table("dancing_works").add(work);
        JsonObject out = new JsonObject();
        out.add("workUnit", shape(work, call.userId));
        out.add("otherVideos", new JsonArray());
        return StandInBackend.ok(out);
    }

    /** The album with one page (from 1) of its videos, in their order. */
    private Reply album(Call call) {
        JsonObject album = backend.find("dancing_albums", "id", call.param("albumId"));
        if (album == null) {
            return StandInBackend.error(404, "album.not_found", "No such album");
        }
        List<JsonObject> videos = backend.rows("dancing_videos", v -> str(album, "id").equals(str(v, "album_id")));
        videos.sort(Comparator.comparingInt(v -> v.get("position").getAsInt()));
        JsonArray resources = new JsonArray();
        for (JsonObject v : page(videos, call)) {
            resources.add(video(v));
        }
        JsonObject out = FindRoutes.camel(album);
        out.add("resources", resources);
        return StandInBackend.ok(out);
    }

    // ---- helpers

    /** The show of the caller's organization. */
    private JsonObject activity(String userId) {
        String organization = str(backend.find("users", "id", userId), "organization_id");
        List<JsonObject> shows = backend.rows("dancing_activities",
                a -> Objects.equals(organization, str(a, "organization_id")));
        return shows.isEmpty() ? null : shows.get(0);
    }

    private List<JsonObject> works(JsonObject activity) {
        return activity == null ? new ArrayList<>()
                : backend.rows("dancing_works", w -> str(activity, "id").equals(str(w, "activity_id")));
    }

    /** The caller's finished upload at that address. */
    private JsonObject uploaded(String accessUrl, String userId) {
        JsonObject upload = backend.find("uploads", "access_url", accessUrl);
        return upload != null && userId.equals(str(upload, "user_id")) && upload.has("size") ? upload : null;
    }

    private static int likes(JsonObject work) {
        return work.getAsJsonArray("liked_by").size();
    }

    private JsonArray shapes(List<JsonObject> works, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject w : works) {
            list.add(shape(w, userId));
        }
        return list;
    }

    /** A work as the app reads it: its author, its video, its likes and whether the caller liked it. */
    private JsonObject shape(JsonObject work, String userId) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(work, "id"));
        out.addProperty("userId", str(work, "user_id"));
        JsonObject user = backend.find("users", "id", str(work, "user_id"));
        JsonObject author = new JsonObject();
        author.addProperty("id", str(user, "id"));
        author.addProperty("uuid", str(user, "uuid"));
        author.addProperty("name", str(user, "chinese_name"));
        author.addProperty("nickName", str(user, "english_name"));
        author.addProperty("userName", str(user, "english_name"));
        author.addProperty("avatarUrl", str(user, "picture_url"));
        author.addProperty("gender", str(user, "gender"));
        out.add("author", author);
        JsonObject video = backend.find("dancing_videos", "id", str(work, "video_id"));
        if (video != null) {
            out.add("videoUnit", video(video));
        }
        out.addProperty("cover", str(work, "cover_url"));
        out.addProperty("url", str(work, "share_url"));
        out.addProperty("mediaUrl", served(str(work, "media_url")));
        out.addProperty("smallMediaUrl", served(str(work, "small_media_url")));
        out.addProperty("createTime", str(work, "created_at"));
        out.addProperty("liked", work.getAsJsonArray("liked_by").contains(new JsonPrimitive(userId)));
        out.addProperty("likeCount", likes(work));
        out.addProperty("praiseCount", likes(work));
        return out;
    }

    private JsonObject video(JsonObject video) {
        JsonObject out = FindRoutes.camel(video);
        out.remove("albumId");
        out.remove("position");
        out.addProperty("url", served(str(video, "url")));
        return out;
    }

    /** A path under media/ as an address on this server. */
    private String served(String path) {
        return path == null || !path.startsWith("media/") ? path : backend.baseUrl() + path;
    }

    private static List<JsonObject> page(List<JsonObject> all, Call call) {
        int size = Math.max(call.intParam("pageSize", 20), 1);
        int from = Math.max(call.intParam("page", 1) - 1, 0) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
