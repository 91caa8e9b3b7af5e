// Part of the backend stand-in (StandInBackend): the audio and video albums under api/v1/ (album
// lists by tag, one album with a page of its items, single items, play counts) and the media files
// the items and the dubbing videos point at, under media/. An item's address is given only when it
// is free or the student holds a visa (StandInBackend.grantVisa); the album's paid flag is that visa.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here (rows in snake_case; answers in the app's camelCase): media_albums (type
 * AUDIO or VIDEO, an optional tag), media_items (album_id, position, url as a path under media/),
 * unit_audio_resources (a course's unit listening tracks, audio_url under media/), dubbing_videos
 * (their files under media/, and the subtitle lines their subtitle file is made from), the
 * dubbing works' voice tracks, the classroom's instruction sounds (aoc_instructions), and the
 * sing-dance videos and works' files (dancing_videos, dancing_works).
 */
final class MediaRoutes {

    private static final int DEFAULT_PAGE_SIZE = 20;

    /** The tables and fields that point at media files. */
    private static final String[][] MEDIA_FILES = {{"media_items", "url"}, {"unit_audio_resources", "audio_url"},
            {"dubbing_videos", "video_url"}, {"dubbing_videos", "voice_track_url"},
            {"dubbing_videos", "background_track_url"}, {"dubbing_works", "voice_track_url"}, {"dancing_videos", "url"},
            {"dancing_works", "media_url"}, {"dancing_works", "small_media_url"}, {"aoc_instructions", "audio"}};

    private final StandInBackend backend;

    MediaRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/audio_albums", true, call -> albums(call, "AUDIO"));
        backend.route("GET", "api/v1/audio_albums/{albumId}", true, call -> album(call, "AUDIO"));
        backend.route("GET", "api/v1/audios/{audioId}", true, call -> item(call, "audioId", false));
        backend.route("GET", "api/v1/video_albums", true, call -> albums(call, "VIDEO"));
        backend.route("GET", "api/v1/video_albums/lookup", true, this::videoLookup);
        backend.route("GET", "api/v1/video_albums/{albumId}", true, call -> album(call, "VIDEO"));
        backend.route("GET", "api/v1/videos/{videoId}", true, call -> item(call, "videoId", true));
        backend.route("POST", "api/v1/play_counts", true, this::countPlay);
        backend.route("GET", "api/v1/courses/{courseId}/unit_audio_resources", true, this::unitAudios);
        backend.route("HEAD", "media/{kind}/{file}", false, call -> mediaFile(call, false));
        backend.route("GET", "media/{kind}/{file}", false, call -> mediaFile(call, true));
    }

    /** One page (from 1) of the albums of a type, with the tag's albums only when one is asked. */
    private Reply albums(Call call, String type) {
        String tag = call.param("tag");
        List<JsonObject> albums = backend.rows("media_albums", a -> type.equals(str(a, "type"))
                && (tag == null || tag.equals(str(a, "tag"))));
        albums.sort(Comparator.comparingInt(a -> a.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject a : page(albums, call)) {
            list.add(albumHeader(a, call.userId));
        }
        JsonObject meta = new JsonObject();
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /**
     * The album with one page of its items (all of them without a page). "audioId" is either one
     * of its items, which keeps the whole list, or a keyword the items are filtered by.
     */
    private Reply album(Call call, String type) {
        JsonObject album = backend.find("media_albums", "id", call.param("albumId"));
        if (album == null || !type.equals(str(album, "type"))) {
            return StandInBackend.error(404, "resource.not_exist", "No such album");
        }
        String albumId = str(album, "id");
        List<JsonObject> items = items(albumId);
        String audioId = call.param("audioId");
        if (audioId != null && items.stream().noneMatch(i -> audioId.equals(str(i, "id")))) {
            items.removeIf(i -> !audioId.equals(str(i, "keyword")));
        }
        JsonObject out = albumHeader(album, call.userId);
        JsonArray resources = new JsonArray();
        for (JsonObject i : call.param("page") == null ? items : page(items, call)) {
            resources.add(item(i, call.userId));
        }
        out.add("resources", resources);
        return StandInBackend.ok(out);
    }

    /**
     * The album holding a video, with that video as its only resource, wrapped in "data"; meta
     * "finish_counts" tells how often the student finished it (none yet: current and distinct 0).
     */
    private Reply videoLookup(Call call) {
        JsonObject row = backend.find("media_items", "id", call.param("videoId"));
        String albumId = call.param("albumId");
        JsonObject album = row == null ? null : backend.find("media_albums", "id", str(row, "album_id"));
        if (album == null || !"VIDEO".equals(str(album, "type")) || (albumId != null && !albumId.equals(str(album, "id")))) {
            return StandInBackend.error(404, "resource.not_exist", "No such video");
        }
        JsonObject out = albumHeader(album, call.userId);
        JsonArray resources = new JsonArray();
        resources.add(item(row, call.userId));
        out.add("resources", resources);
        JsonObject counts = new JsonObject();
        counts.addProperty("current", 0);
        counts.addProperty("distinct", 0);
        JsonObject meta = new JsonObject();
        meta.add("finish_counts", counts);
        return StandInBackend.ok(StandInBackend.wrap(out, meta));
    }

    /** One item by its id, bare or wrapped in "data". */
    private Reply item(Call call, String idParam, boolean wrapped) {
        JsonObject row = backend.find("media_items", "id", call.param(idParam));
        if (row == null) {
            return StandInBackend.error(404, "resource.not_exist", "No such item");
        }
        JsonObject out = item(row, call.userId);
        return StandInBackend.ok(wrapped ? StandInBackend.wrap(out) : out);
    }

    /** The listening tracks of a course's units, in order, with their addresses on this server. */
    private Reply unitAudios(Call call) {
        String courseId = call.param("courseId");
        List<JsonObject> tracks = backend.rows("unit_audio_resources", t -> courseId.equals(str(t, "course_id")));
        if (tracks.isEmpty()) {
            return StandInBackend.error(404, "ear_exercises.invalid_unit", "No such course");
        }
        tracks.sort(Comparator.comparingInt(t -> t.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject t : tracks) {
            JsonObject out = FindRoutes.camel(t);
            out.remove("courseId");
            out.addProperty("audioUrl", backend.baseUrl() + str(t, "audio_url"));
            list.add(out);
        }
        return StandInBackend.ok(list);
    }

    /** Counts one more play of the resource. */
    private Reply countPlay(Call call) {
        JsonObject row = backend.find("media_items", "id", call.param("resourceId"));
        if (row == null) {
            return StandInBackend.error(404, "resource.not_exist", "No such item");
        }
        row.addProperty("reading_count", row.get("reading_count").getAsLong() + 1);
        return new Reply(204, null);
    }

    /**
     * A media file answers when an item, a dubbing or sing-dance video or a work points at it: a
     * short silent WAV sound (the same bytes serve a video, which the media shadow does not decode
     * either), or a dubbing video's subtitles as SubRip text made from its seeded lines.
     */
    private Reply mediaFile(Call call, boolean withBody) {
        String path = "media/" + call.param("kind") + "/" + call.param("file");
        JsonObject subtitled = backend.find("dubbing_videos", "subtitle_url", path);
        if (subtitled != null) {
            return withBody ? Reply.file(subRip(subtitled.getAsJsonArray("subtitles"))) : new Reply(200, null);
        }
        for (String[] files : MEDIA_FILES) {
            if (backend.find(files[0], files[1], path) != null) {
                return withBody ? Reply.file(silentWav(800)) : new Reply(200, null);
            }
        }
        return StandInBackend.error(404, "not_found", path);
    }

    /** Numbered blocks of "start --> end", the line and its translation. */
    private static byte[] subRip(JsonArray lines) {
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            srt.append(i + 1).append('\n')
                    .append(srtTime(line.get("start_ms").getAsLong())).append(" --> ")
                    .append(srtTime(line.get("end_ms").getAsLong())).append('\n')
                    .append(str(line, "text")).append('\n')
                    .append(str(line, "translation")).append("\n\n");
        }
        return srt.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String srtTime(long ms) {
        return String.format("%02d:%02d:%02d,%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** A mono 8 kHz 8-bit WAV of the given number of silent samples. */
    static byte[] silentWav(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    // ---- shapes

    private List<JsonObject> items(String albumId) {
        List<JsonObject> items = backend.rows("media_items", i -> albumId.equals(str(i, "album_id")));
        items.sort(Comparator.comparingInt(i -> i.get("position").getAsInt()));
        return items;
    }

    private JsonObject albumHeader(JsonObject album, String userId) {
        JsonObject out = FindRoutes.camel(album);
        out.remove("position");
        out.remove("tag");
        out.addProperty("paid", backend.hasVisa(userId));
        return out;
    }

    /** An item; its address (absolute, on this server) only when it is free or paid for. */
    private JsonObject item(JsonObject row, String userId) {
        JsonObject out = FindRoutes.camel(row);
        out.remove("position");
        boolean paid = backend.hasVisa(userId);
        out.addProperty("paid", paid);
        if (bool(row, "free") || paid) {
            out.addProperty("url", backend.baseUrl() + str(row, "url"));
        } else {
            out.remove("url");
        }
        return out;
    }

    /** The request's page (from 1) of the list, of its pageSize (default 20). */
    private static List<JsonObject> page(List<JsonObject> all, Call call) {
        int size = call.intParam("pageSize", DEFAULT_PAGE_SIZE);
        int page = call.intParam("page", 1);
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        long from = Math.max(page - 1, 0) * (long) size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(from + size, all.size()));
    }
}
