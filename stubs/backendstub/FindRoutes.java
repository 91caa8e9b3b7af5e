// Part of the backend stand-in (StandInBackend): the find tab's daily knowledge (and its shares), practice entrances and dubbing albums (hot videos, recommended works), and the mine tab's study report, unread message count and the student's own dubbing works.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here (rows in snake_case; answers are in the app's camelCase):
 * daily_knowledges, find_practice_entrances, dubbing_albums, dubbing_videos, dubbing_works,
 * study_records, study_report_settings, student_messages; plus users for names and passport ids.
 * Shares the app reports are kept in share_records.
 * The dubbing paths are relative to the same base URL as the student API (the app's dubbing
 * service falls back to the API Retrofit).
 */
final class FindRoutes {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final StandInBackend backend;

    FindRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        // find tab
        backend.route("GET", "api/v1/daily_knowledges/today", false, this::todayKnowledge);
        backend.route("GET", "api/v1/daily_knowledges", false, this::knowledgeHistory);
        backend.route("POST", "api/v1/share_records", true, this::recordShare);
        backend.route("GET", "api/v1/find/practice", true, this::practice);
        backend.route("GET", "albums/hotVideos/auth", true, this::hotVideos);
        backend.route("GET", "albums/{albumId}/works", false, this::albumWorks);
        // mine tab
        backend.route("GET", "users/{passportId}/works", false, this::userWorks);
        backend.route("GET", "api/v1/students/me/study_report", true, this::studyReport);
        backend.route("GET", "api/v1/students/me/messages/unread_count", true, this::unreadCount);
    }

    // ---- find tab

    /** The latest knowledge already online (online_time not after now); 404 when none is. */
    private Reply todayKnowledge(Call call) {
        OffsetDateTime now = OffsetDateTime.now();
        JsonObject best = null;
        OffsetDateTime bestTime = null;
        for (JsonElement e : backend.table("daily_knowledges")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "online_time") == null) {
                continue;
            }
            OffsetDateTime online = time(row, "online_time");
            if (online.isAfter(now)) {
                continue;
            }
            if (bestTime == null || online.isAfter(bestTime)) {
                best = row;
                bestTime = online;
            }
        }
        return best == null ? StandInBackend.error(404, "daily_knowledge.not_found", "No knowledge today")
                : StandInBackend.ok(camel(best));
    }

    /** One page (from 1, of pageSize) of the knowledge already online, newest first: a bare list. */
    private Reply knowledgeHistory(Call call) {
        OffsetDateTime now = OffsetDateTime.now();
        List<JsonObject> online = backend.rows("daily_knowledges",
                row -> str(row, "online_time") != null && !time(row, "online_time").isAfter(now));
        online.sort(Comparator.comparing((JsonObject row) -> time(row, "online_time")).reversed());
        int size = Math.max(call.intParam("pageSize", DEFAULT_PAGE_SIZE), 1);
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject row : online.subList(Math.min(from, online.size()), Math.min(from + size, online.size()))) {
            list.add(camel(row));
        }
        return StandInBackend.ok(list);
    }

    /** Keeps the student's share of a knowledge item (entityType TIPS_SHARE); an unknown item is not found. */
    private Reply recordShare(Call call) {
        if (!"TIPS_SHARE".equals(call.param("entityType")) || backend.find("daily_knowledges", "id", call.param("entityId")) == null) {
            return StandInBackend.error(404, "share_record.entity_not_found", "Nothing to share");
        }
        JsonObject record = new JsonObject();
        record.addProperty("user_id", call.userId);
        record.addProperty("entity_type", call.param("entityType"));
        record.addProperty("entity_id", call.param("entityId"));
        record.addProperty("created_at", OffsetDateTime.now().toString());
        backend.table("share_records").add(record);
        return new Reply(201, null);
    }

    /**
     * The entrances for the student's organization, keyed by entrance name; a row for the
     * organization wins over a row for everyone. The error count is meta "errorBankAmount".
     */
    private Reply practice(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        String orgId = str(user, "organization_id");
        JsonObject data = new JsonObject();
        for (JsonElement e : backend.table("find_practice_entrances")) {
            JsonObject row = e.getAsJsonObject();
            String rowOrg = str(row, "organization_id");
            if (rowOrg != null && !rowOrg.equals(orgId)) {
                continue;
            }
            String entrance = str(row, "entrance");
            if (data.has(entrance) && rowOrg == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", str(row, "title"));
            item.addProperty("path", str(row, "path"));
            data.add(entrance, item);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("errorBankAmount", user != null && user.has("error_bank_amount")
                ? user.get("error_bank_amount").getAsInt() : 0);
        return StandInBackend.ok(StandInBackend.wrap(data, meta));
    }

    /** The hot album (a bare Album): shown videos by reading count, at most videoSize of them. */
    private Reply hotVideos(Call call) {
        JsonObject album = backend.find("dubbing_albums", "id", "hotVideos");
        if (album == null) {
            return StandInBackend.error(404, "album.not_found", "No such album");
        }
        List<JsonObject> videos = backend.rows("dubbing_videos",
                v -> "up".equalsIgnoreCase(str(v, "status")) && bool(v, "display"));
        videos.sort(Comparator.comparingLong((JsonObject v) -> v.get("reading_count").getAsLong()).reversed());
        int limit = call.intParam("videoSize", videos.size());
        JsonArray list = new JsonArray();
        for (JsonObject v : videos.subList(0, Math.min(Math.max(limit, 0), videos.size()))) {
            list.add(video(v, call.userId));
        }
        JsonObject out = albumHeader(album);
        out.add("videos", list);
        return StandInBackend.ok(out);
    }

    /**
     * One page of an album's released works, inside the album, wrapped in "data"; sort "manual"
     * (position), "releasedTime" (newest first) or "hot" (most liked first). Meta "albumWorkNum"
     * is the album's total.
     */
    private Reply albumWorks(Call call) {
        String albumId = call.param("albumId");
        JsonObject album = backend.find("dubbing_albums", "id", albumId);
        if (album == null || !"work".equals(str(album, "type"))) {
            return StandInBackend.error(404, "album.not_found", "No such album");
        }
        List<JsonObject> works = backend.rows("dubbing_works", w -> released(w)
                && w.has("album_ids") && w.getAsJsonArray("album_ids").contains(new JsonPrimitive(albumId)));
        String sort = call.param("sort");
        if ("hot".equals(sort)) {
            works.sort(Comparator.comparingInt((JsonObject w) -> w.get("like_count").getAsInt()).reversed());
        } else if ("releasedTime".equals(sort)) {
            works.sort(Comparator.comparing((JsonObject w) -> time(w, "created_at")).reversed());
        } else {
            works.sort(Comparator.comparingInt(w -> w.has("position") ? w.get("position").getAsInt() : 0));
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : page(works, call)) {
            JsonObject work = work(w, call.userId);
            work.addProperty("albumId", albumId);
            list.add(work);
        }
        JsonObject out = albumHeader(album);
        out.add("works", list);
        JsonObject meta = new JsonObject();
        meta.addProperty("albumWorkNum", works.size());
        return StandInBackend.ok(StandInBackend.wrap(out, meta));
    }

    // ---- mine tab

    /**
     * One page of a user's works, newest first, wrapped in "data"; meta "totalWorks" is the
     * filtered total. The owner sees all of them (drafts and blacklisted too), anyone else only
     * the released, unblocked ones. Optional filters: status, sourceType, sourceId.
     */
    private Reply userWorks(Call call) {
        String passportId = call.param("passportId");
        JsonObject owner = backend.find("users", "passport_id", passportId);
        if (owner == null) {
            return StandInBackend.error(404, "user.not_found", "No such user");
        }
        boolean self = call.userId != null && call.userId.equals(str(owner, "id"));
        String status = call.param("status");
        String sourceType = call.param("sourceType");
        String sourceId = call.param("sourceId");
        List<JsonObject> works = backend.rows("dubbing_works", w -> passportId.equals(str(w, "author_passport_id"))
                && (self || released(w))
                && (status == null || status.equals(str(w, "status")))
                && (sourceType == null || sourceType.equals(str(w, "source_type")))
                && (sourceId == null || sourceId.equals(str(w, "source_id"))));
        works.sort(Comparator.comparing((JsonObject w) -> time(w, "created_at")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject w : page(works, call)) {
            list.add(work(w, call.userId));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("totalWorks", works.size());
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /**
     * The student's totals over their study records (a bare StudyReport). showFlag and the report
     * address come from the organization's study_report_settings row; none means hidden.
     */
    private Reply studyReport(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        JsonObject setting = backend.find("study_report_settings", "organization_id", str(user, "organization_id"));
        long minutes = 0;
        long exercises = 0;
        long correct = 0;
        for (JsonObject r : backend.rows("study_records", r -> call.userId.equals(str(r, "user_id")))) {
            minutes += r.get("minutes").getAsLong();
            exercises += r.get("exercises").getAsLong();
            correct += r.get("correct").getAsLong();
        }
        JsonObject out = new JsonObject();
        out.addProperty("learningMinutes", minutes);
        out.addProperty("exerciseTimes", exercises);
        out.addProperty("correctRate", exercises == 0 ? 0 : Math.round(100.0 * correct / exercises));
        boolean show = setting != null && bool(setting, "show_flag");
        out.addProperty("showFlag", show);
        if (show && setting.has("report_url")) {
            out.addProperty("url", str(setting, "report_url") + "?student=" + str(user, "uuid"));
        }
        return StandInBackend.ok(out);
    }

    /** The student's unread messages, counted as meta "unread_message_counts". */
    private Reply unreadCount(Call call) {
        int unread = backend.rows("student_messages",
                m -> call.userId.equals(str(m, "user_id")) && !bool(m, "read")).size();
        JsonObject meta = new JsonObject();
        meta.addProperty("unread_message_counts", unread);
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    // ---- shapes

    private static JsonObject albumHeader(JsonObject album) {
        JsonObject out = camel(album);
        out.remove("videos");
        out.remove("works");
        return out;
    }

    /**
     * A video as the app reads it, its files (paths under media/) at this server; hasWork says
     * whether the caller dubbed it.
     */
    JsonObject video(JsonObject row, String userId) {
        JsonObject out = camel(row);
        out.remove("subtitles");
        for (String file : new String[] {"videoUrl", "voiceTrackUrl", "backgroundTrackUrl", "subtitleUrl"}) {
            String path = str(out, file);
            if (path != null && path.startsWith("media/")) {
                out.addProperty(file, backend.baseUrl() + path);
            }
        }
        String videoId = str(row, "id");
        out.addProperty("workCount", backend.rows("dubbing_works",
                w -> videoId.equals(str(w, "video_id")) && released(w)).size());
        JsonObject user = userId == null ? null : backend.find("users", "id", userId);
        String passportId = str(user, "passport_id");
        out.addProperty("hasWork", passportId != null && !backend.rows("dubbing_works",
                w -> videoId.equals(str(w, "video_id")) && passportId.equals(str(w, "author_passport_id"))).isEmpty());
        return out;
    }

    /** A work with its author and video, its voice track at this server; hasLiked says whether the caller liked it. */
    JsonObject work(JsonObject row, String userId) {
        JsonObject out = camel(row);
        out.remove("albumIds");
        out.remove("likedBy");
        out.remove("authorPassportId");
        out.remove("videoId");
        String track = str(row, "voice_track_url");
        if (track != null && track.startsWith("media/")) {
            out.addProperty("voiceTrackUrl", backend.baseUrl() + track);
        }
        out.addProperty("hasLiked", userId != null && row.has("liked_by")
                && row.getAsJsonArray("liked_by").contains(new JsonPrimitive(userId)));
        JsonObject author = backend.find("users", "passport_id", str(row, "author_passport_id"));
        if (author != null) {
            JsonObject a = new JsonObject();
            a.addProperty("id", str(author, "passport_id"));
            a.addProperty("name", str(author, "chinese_name"));
            a.addProperty("englishName", str(author, "english_name"));
            a.addProperty("gender", str(author, "gender"));
            a.addProperty("avatarUrl", str(author, "picture_url"));
            out.add("author", a);
        }
        JsonObject video = backend.find("dubbing_videos", "id", str(row, "video_id"));
        if (video != null) {
            out.add("video", video(video, userId));
        }
        return out;
    }

    // ---- helpers

    static boolean released(JsonObject work) {
        return "released".equals(str(work, "status")) && !bool(work, "in_blacklist");
    }

    /** The request's page (from 0) of the list, of its size (default 20). */
    static List<JsonObject> page(List<JsonObject> all, Call call) {
        int size = call.intParam("size", DEFAULT_PAGE_SIZE);
        int page = call.intParam("page", 0);
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        long from = Math.max(page, 0) * (long) size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(from + size, all.size()));
    }

    private static OffsetDateTime time(JsonObject o, String field) {
        String value = str(o, field);
        return value == null ? OffsetDateTime.MIN : OffsetDateTime.parse(value);
    }

    /** A copy of a seed row with its keys, at every depth, in camelCase. */
    static JsonObject camel(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            out.add(camelKey(e.getKey()), camelValue(e.getValue()));
        }
        return out;
    }

    private static JsonElement camelValue(JsonElement value) {
        if (value.isJsonObject()) {
            return camel(value.getAsJsonObject());
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(camelValue(e));
            }
            return out;
        }
        return value.deepCopy();
    }

    private static String camelKey(String key) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }
}
