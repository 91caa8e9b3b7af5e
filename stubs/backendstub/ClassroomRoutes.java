// Part of the backend stand-in (StandInBackend): the online classroom's backends, each under the
// path its host has in the app (the gate under api/v1/ and api/v2/, the room and auth services under
// api/v1/, the help desk under api/aoc/v1/, the trace service under api/v1/room/): app settings with
// the upgrade rules, a lesson's room (lesson, teacher, students, participants, options, resolution,
// credentials), the vendor app ids encrypted the way crypto.VendorCrypto decrypts them, profiles,
// the wall, online state, students' activities, the room's videos, recordings' storage, the A/B
// evaluation and instruction effects (the latter two at the server's root, under v1/), and
// emergency help requests. Each answer is computed from the seed's
// aoc_* tables, the signed-in user and the request; a room's clock runs from the stand-in's start.
package backendstub;

import static backendstub.StandInBackend.error;
import static backendstub.StandInBackend.ok;
import static backendstub.StandInBackend.str;
import static backendstub.StandInBackend.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class ClassroomRoutes {

    private final StandInBackend backend;
    private final long startedAt = System.currentTimeMillis() / 1000;
    private final SecureRandom random = new SecureRandom();
    /** Open help requests by user, with the lesson the user was in. */
    private final Map<String, String> openHelp = new ConcurrentHashMap<>();

    ClassroomRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/appSettings", true, this::appSettings);
        backend.route("GET", "api/v1/lessons/{lessonId}/roomInfo", true, this::roomInfo);
        backend.route("GET", "api/v2/lessons/{lessonId}/options", true, this::lessonOptions);
        backend.route("GET", "api/v1/room/info/{roomId}", true, this::roomMeta);
        backend.route("GET", "api/v1/room/{roomId}/participant/authInfo", true, this::authInfo);
        backend.route("GET", "api/v1/room/supplier/{appId}", true, this::vendorApps);
        backend.route("GET", "api/v1/user/device/{roomId}/resolution", true, this::resolution);
        backend.route("GET", "api/v1/room/{roomId}/users/profile", true, this::profiles);
        backend.route("GET", "api/v1/me/vendors/current", true, this::vendors);
        backend.route("GET", "api/v1/rooms/{roomId}/students/list/wall", true, this::wall);
        backend.route("POST", "api/v1/rooms/{roomId}/students/status/online", true, this::onlineStatus);
        backend.route("POST", "api/v1/room/{roomId}/heartBeat", true, this::inRoom);
        backend.route("POST", "api/v1/room/{roomId}/signaling/general", true, this::inRoom);
        backend.route("POST", "api/v1/user/device", true, call -> ok(new JsonObject()));
        backend.route("POST", "api/v1/room/checkIn", true, call -> ok(new JsonObject()));
        backend.route("POST", "api/v1/userActivity", true, this::userActivity);
        backend.route("GET", "api/v1/room/{roomId}/video/all", true, this::roomVideos);
        backend.route("POST", "api/v1/aws/s3/status", true, this::videoStatus);
        backend.route("POST", "v1/experiments/evaluation", true, this::evaluation);
        backend.route("GET", "v1/classroom/instructions", true, this::instructions);
        backend.route("GET", "api/aoc/v1/helps/can_send", true, this::canSendHelp);
        backend.route("POST", "api/aoc/v1/helps/send", true, this::sendHelp);
        backend.route("POST", "api/aoc/v1/helps/resolve", true, this::resolveHelp);
    }

    // ---- settings: the push, timing and volume settings and the upgrade rules of each app

    private Reply appSettings(Call call) {
        JsonObject row = backend.rows("aoc_settings", r -> true).get(0);
        JsonObject setting = new JsonObject();
        setting.add("studentPushConfig", object("studentMaxPushCount", row.get("studentMaxPushCount"),
                "earliestPushTime", row.get("earliestPushTime")));
        setting.add("resultPageConfig", object("time", row.get("resultPageTime")));
        setting.add("androidVolumeConfig", object("roomVolume", row.get("roomVolume"),
                "effectVolume", row.get("effectVolume"), "systemVolume", row.get("systemVolume")));
        setting.add("webConfig", object("wrapperTimeout", row.get("wrapperTimeout"),
                "tamicStartedTimeout", row.get("tamicStartedTimeout"), "tamicTimeout", row.get("tamicTimeout")));
        JsonArray upgrades = new JsonArray();
        JsonArray singleUpgrades = new JsonArray();
        for (JsonObject rule : backend.rows("aoc_app_upgrades", r -> true)) {
            (rule.get("upgradeVersion").isJsonArray() ? singleUpgrades : upgrades).add(rule);
        }
        setting.add("mobileUpgradeSetting", object("androidUpgradConfig", new JsonPrimitive(upgrades.toString())));
        setting.add("mobileSingleUpgradeSetting",
                object("androidUpgradConfig", new JsonPrimitive(singleUpgrades.toString())));
        return ok(wrap(setting));
    }

    // ---- a lesson's room, for a student who sits in it

    private JsonObject room(String field, String value) {
        return backend.find("aoc_rooms", field, value);
    }

    private List<JsonObject> participants(JsonObject room) {
        return backend.rows("aoc_participants", p -> str(room, "room_uuid").equals(str(p, "room_uuid")));
    }

    /** The room, when the signed-in user sits in it; else null. */
    private JsonObject roomOfUser(Call call, String field, String value) {
        JsonObject room = room(field, value);
        JsonObject user = backend.find("users", "id", call.userId);
        if (room == null || user == null) {
            return null;
        }
        for (JsonObject p : participants(room)) {
            if (str(user, "uuid").equals(str(p, "userUuid"))) {
                return room;
            }
        }
        return null;
    }

    private Reply roomInfo(Call call) {
        JsonObject room = room("lesson_id", call.param("lessonId"));
        if (room == null) {
            return error(404, "lesson_not_found", "No such lesson");
        }
        if (roomOfUser(call, "lesson_id", call.param("lessonId")) == null) {
            return error(403, "not_in_lesson", "The student has no seat in this lesson");
        }
        JsonObject lesson = new JsonObject();
        lesson.addProperty("roomUuid", str(room, "room_uuid"));
        lesson.addProperty("courseType", str(room, "course_type"));
        lesson.addProperty("vendorUuid", str(room, "vendor_uuid"));
        JsonArray units = new JsonArray();
        if (str(room, "courseware_unit_uuid") != null) {
            units.add(str(room, "courseware_unit_uuid"));
        }
        lesson.add("coursewareUnitUuids", units);
        JsonObject teacher = new JsonObject();
        teacher.addProperty("uuid", str(room, "teacher_uuid"));
        teacher.addProperty("fullName", str(room, "teacher_name"));
        JsonArray students = new JsonArray();
        for (JsonObject p : participants(room)) {
            JsonObject user = backend.find("users", "uuid", str(p, "userUuid"));
            if ("AUDIENCE".equals(str(p, "role")) && user != null) {
                JsonObject student = new JsonObject();
                student.addProperty("uuid", str(user, "uuid"));
                student.addProperty("chineseName", str(user, "chinese_name"));
                student.addProperty("englishName", str(user, "english_name"));
                students.add(student);
            }
        }
        JsonObject info = new JsonObject();
        info.add("lesson", lesson);
        info.add("teacher", teacher);
        info.add("students", students);
        return ok(wrap(info));
    }

    private Reply lessonOptions(Call call) {
        JsonObject room = roomOfUser(call, "lesson_id", call.param("lessonId"));
        if (room == null) {
            return error(404, "lesson_not_found", "No such lesson");
        }
        return ok(wrap(object("lessonOptions", room.get("options"))));
    }

    /** The room's meta as the room service sends it: a JSON text under "meta". */
    private Reply roomMeta(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        long elapsed = System.currentTimeMillis() / 1000 - startedAt + room.get("started_seconds_ago").getAsLong();
        JsonObject meta = new JsonObject();
        meta.addProperty("uuid", str(room, "room_uuid"));
        meta.addProperty("scheduledDuration", room.get("scheduled_minutes").getAsInt());
        meta.addProperty("elapsedTime", "PT" + elapsed + "S");
        meta.addProperty("courseWareUnitUUID", str(room, "courseware_unit_uuid"));
        JsonArray list = new JsonArray();
        for (JsonObject p : participants(room)) {
            JsonObject copy = p.deepCopy();
            copy.remove("room_uuid");
            list.add(copy);
        }
        meta.add("participants", list);
        JsonObject body = new JsonObject();
        body.addProperty("meta", meta.toString());
        return ok(body);
    }

    private Reply authInfo(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        JsonObject video = new JsonObject();
        video.addProperty("videoVendorCode", str(room, "vendor_code"));
        video.addProperty("roomId", str(room, "room_uuid"));
        video.addProperty("roomAccessToken", "video-" + str(room, "room_uuid") + "-" + call.userId);
        JsonObject signal = new JsonObject();
        signal.addProperty("signalingRoomId", "signal-" + str(room, "room_uuid"));
        signal.addProperty("signalingRoomAccessToken", "signal-" + str(room, "room_uuid") + "-" + call.userId);
        JsonObject auth = new JsonObject();
        auth.add("videoAuth", video);
        auth.add("signalAuth", signal);
        return ok(wrap(auth));
    }

    /**
     * The app's vendor ids, encrypted for the caller: AES/CBC/PKCS5 under SHA-256 of the client's
     * nonce, a server nonce sent back in the "server-nonce" header and the caller's token, as
     * Base64 of the IV and the cipher text.
     */
    private Reply vendorApps(Call call) {
        JsonArray apps = new JsonArray();
        for (JsonObject app : backend.rows("aoc_vendor_apps", r -> call.param("appId").equals(str(r, "alo7_app_id")))) {
            apps.add(object("videoVendorCode", app.get("videoVendorCode"), "appId", app.get("appId"),
                    "secretId", app.get("secretId")));
        }
        if (apps.size() == 0) {
            return error(404, "app_not_found", "No vendor apps for this app id");
        }
        String serverNonce = Long.toHexString(random.nextLong());
        JsonObject body = new JsonObject();
        body.addProperty("data", encrypt(call.headers.getFirst("Client-Nonce"), serverNonce, call.token(), apps.toString()));
        Reply reply = ok(body);
        reply.headers.put("server-nonce", serverNonce);
        return reply;
    }

    private String encrypt(String clientNonce, String serverNonce, String token, String text) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest((clientNonce + serverNonce + token).getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply resolution(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        JsonObject profiles = room.getAsJsonObject("video_profiles");
        JsonObject resolution = new JsonObject();
        for (String role : new String[] {"teacher", "student", "kj"}) {
            resolution.add(role, object("agoraProfile", new JsonPrimitive(profiles.get(role).getAsString())));
        }
        return ok(wrap(resolution));
    }

    private Reply profiles(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : participants(room)) {
            JsonObject user = backend.find("users", "uuid", str(p, "userUuid"));
            if (user != null) {
                JsonObject profile = new JsonObject();
                profile.addProperty("participantId", Integer.parseInt(str(p, "participantId")));
                profile.addProperty("userUuid", str(user, "uuid"));
                profile.addProperty("gender", str(user, "gender"));
                profile.addProperty("avatar", str(user, "avatar"));
                list.add(profile);
            }
        }
        return ok(list);
    }

    private Reply vendors(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject v : backend.rows("aoc_vendors", r -> true)) {
            list.add(object("uuid", v.get("uuid"), "rectangleLogoUrl", v.get("rectangleLogoUrl"),
                    "adRule", object("showInnerRoom", v.get("showInnerRoom"))));
        }
        return ok(wrap(object("vendors", list)));
    }

    /** Who is on the wall and who may push a stream: the room's students that are online. */
    private Reply wall(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        JsonArray online = new JsonArray();
        for (JsonObject p : participants(room)) {
            if ("AUDIENCE".equals(str(p, "role")) && StandInBackend.bool(p, "online")) {
                online.add(str(p, "participantId"));
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("studentListOnTheWall", online);
        payload.add("studentListCanPushStream", online);
        JsonObject body = new JsonObject();
        body.addProperty("commandPayload", payload.toString());
        return ok(body);
    }

    private Reply onlineStatus(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        JsonObject user = backend.find("users", "id", call.userId);
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        for (JsonObject p : participants(room)) {
            if (str(user, "uuid").equals(str(p, "userUuid"))) {
                p.addProperty("online", "ONLINE".equals(call.param("onlineStatus")));
            }
        }
        return ok(new JsonObject());
    }

    private Reply inRoom(Call call) {
        return roomOfUser(call, "room_uuid", call.param("roomId")) == null
                ? error(404, "room_not_found", "No such room") : ok(new JsonObject());
    }

    /** Keeps a student's classroom activity (its "data") in aoc_user_activities. */
    private Reply userActivity(Call call) {
        if (call.body == null || !call.body.has("data")) {
            return error(422, "activity_missing", "No activity");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId);
        row.add("data", call.body.get("data"));
        backend.table("aoc_user_activities").add(row);
        return ok(new JsonObject());
    }

    /** The room's videos before, in and after class (its mv_urls, files under media/ at this server). */
    private Reply roomVideos(Call call) {
        JsonObject room = roomOfUser(call, "room_uuid", call.param("roomId"));
        if (room == null) {
            return error(404, "room_not_found", "No such room");
        }
        JsonObject lists = new JsonObject();
        JsonObject mv = room.has("mv_urls") ? room.getAsJsonObject("mv_urls") : new JsonObject();
        for (String phase : new String[] {"before", "in", "after"}) {
            JsonArray urls = new JsonArray();
            for (JsonElement path : mv.has(phase) ? mv.getAsJsonArray(phase) : new JsonArray()) {
                urls.add(backend.baseUrl() + path.getAsString());
            }
            lists.add(phase + "UrlList", urls);
        }
        return ok(lists);
    }

    /** Each asked recording's storage: a lesson's recording is at hand (STANDARD), others do not exist. */
    private Reply videoStatus(Call call) {
        JsonArray list = new JsonArray();
        JsonArray paths = call.body != null && call.body.has("s3Paths") ? call.body.getAsJsonArray("s3Paths") : new JsonArray();
        for (JsonElement path : paths) {
            boolean known = backend.find("lessons", "videoRecordingUrl", path.getAsString()) != null;
            JsonObject status = new JsonObject();
            status.addProperty("s3Path", path.getAsString());
            status.addProperty("storageClass", known ? "STANDARD" : null);
            status.addProperty("status", known ? "AVAILABLE" : "NOT_EXISTS");
            list.add(status);
        }
        return ok(list);
    }

    /** The variant of a classroom experiment (aoc_experiments) the subject falls in, by a hash of its id. */
    private Reply evaluation(Call call) {
        JsonObject experiment = backend.find("aoc_experiments", "key", call.param("experimentKey"));
        if (experiment == null || call.param("subjectId") == null) {
            return error(404, "experiment_not_found", "No such experiment");
        }
        JsonArray variants = experiment.getAsJsonArray("variants");
        JsonObject variant = variants.get(Math.floorMod(call.param("subjectId").hashCode(), variants.size())).getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("experimentKey", str(experiment, "key"));
        out.addProperty("variantKey", str(variant, "key"));
        out.add("variantAttachment", variant.get("attachment"));
        return ok(wrap(out));
    }

    /** The classroom's instruction effects by name (aoc_instructions), their files at this server. */
    private Reply instructions(Call call) {
        JsonObject effects = new JsonObject();
        for (JsonObject row : backend.rows("aoc_instructions", r -> true)) {
            JsonObject effect = new JsonObject();
            for (String file : new String[] {"src", "audio", "playbackSrc"}) {
                if (str(row, file) != null) {
                    effect.addProperty(file, backend.baseUrl() + str(row, file));
                }
            }
            effects.add(str(row, "name"), effect);
        }
        return ok(wrap(effects));
    }

    // ---- emergency help: one open request per student until it is resolved

    private Reply canSendHelp(Call call) {
        JsonObject answer = new JsonObject();
        answer.addProperty("can_send_help", !openHelp.containsKey(call.userId));
        return ok(answer);
    }

    private Reply sendHelp(Call call) {
        if (openHelp.putIfAbsent(call.userId, String.valueOf(System.currentTimeMillis())) != null) {
            return error(409, "help_already_sent", "A help request is already open");
        }
        return ok(object("status", new JsonPrimitive("sent")));
    }

    private Reply resolveHelp(Call call) {
        if (openHelp.remove(call.userId) == null) {
            return error(404, "no_open_help", "No help request is open");
        }
        return ok(object("status", new JsonPrimitive("resolved")));
    }

    private static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            }
        }
        return o;
    }
}
