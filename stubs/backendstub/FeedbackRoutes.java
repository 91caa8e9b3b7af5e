// Part of the backend stand-in (StandInBackend): help and feedback. The FAQ with its solved and
// unsolved votes, the problem scenes, posted issues (feedback and device check reports), the
// services' status probes and the classroom service's verdict on a device check.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: feedback_faqs, feedback_faq_votes (one vote a user and question),
 * feedback_scenes, service_status, device_detect_hints; written: feedback_issues,
 * device_detections, and the votes. Issue images must be files the user uploaded (uploads).
 */
final class FeedbackRoutes {

    /** The classify value of a device check report; feedback carries none. */
    private static final int CLASSIFY_DEVICE_CHECK = 5;

    private final StandInBackend backend;

    FeedbackRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/feedback/faqs", false, this::faqs);
        backend.route("POST", "api/v1/feedback/faqs/{faqId}/votes", true, this::vote);
        backend.route("GET", "api/v1/feedback/scenes", false, this::scenes);
        backend.route("POST", "api/v1/feedback/issues", true, this::postIssue);
        backend.route("GET", "status/{service}", false, this::status);
        backend.route("POST", "api/v1/students/device/detect", true, this::deviceDetect);
        backend.route("POST", "feedback/report", true, this::report);
    }

    /** A work reported by the caller, with the reason picked; a report without a target or reason is refused. */
    private Reply report(Call call) {
        if (call.param("targetId") == null || call.param("targetType") == null || call.param("reason") == null) {
            return StandInBackend.error(422, "report.invalid", "Choose what to report and why");
        }
        JsonObject report = new JsonObject();
        report.addProperty("user_id", call.userId);
        report.addProperty("target_id", call.param("targetId"));
        report.addProperty("target_type", call.param("targetType"));
        report.addProperty("reason", call.param("reason"));
        backend.table("work_reports").add(report);
        return new Reply(204, null);
    }

    /** The published questions by position, each with its solved and unsolved vote counts. */
    private Reply faqs(Call call) {
        List<JsonObject> rows = backend.rows("feedback_faqs", r -> "published".equals(str(r, "state")));
        rows.sort(Comparator.comparingInt(r -> r.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject faq = new JsonObject();
            faq.addProperty("id", r.get("id").getAsInt());
            faq.addProperty("iid", r.get("iid").getAsInt());
            faq.addProperty("project_id", r.get("project_id").getAsInt());
            faq.addProperty("title", str(r, "title"));
            faq.addProperty("descriptionurl", str(r, "description_url"));
            faq.addProperty("state", str(r, "state"));
            faq.addProperty("upVotes", votes(str(r, "id"), true));
            faq.addProperty("downVotes", votes(str(r, "id"), false));
            faq.addProperty("createTime", str(r, "created_at"));
            faq.addProperty("updateTime", str(r, "updated_at"));
            list.add(faq);
        }
        return StandInBackend.ok(list);
    }

    private int votes(String faqId, boolean useful) {
        return backend.rows("feedback_faq_votes",
                v -> faqId.equals(str(v, "faq_id")) && bool(v, "useful") == useful).size();
    }

    /** The user's vote on a published question; a later vote replaces the user's earlier one. */
    private Reply vote(Call call) {
        String faqId = call.param("faqId");
        JsonObject faq = backend.find("feedback_faqs", "id", faqId);
        String useful = call.param("useful");
        if (faq == null || !"published".equals(str(faq, "state"))) {
            return StandInBackend.error(404, "faq.not_found", "No such question");
        }
        if (!"true".equals(useful) && !"false".equals(useful)) {
            return StandInBackend.error(422, "vote.invalid", "useful must be true or false");
        }
        JsonArray votes = backend.table("feedback_faq_votes");
        for (int i = votes.size() - 1; i >= 0; i--) {
            JsonObject v = votes.get(i).getAsJsonObject();
            if (faqId.equals(str(v, "faq_id")) && call.userId.equals(str(v, "user_id"))) {
                votes.remove(i);
            }
        }
        JsonObject vote = new JsonObject();
        vote.addProperty("faq_id", faqId);
        vote.addProperty("user_id", call.userId);
        vote.addProperty("useful", Boolean.parseBoolean(useful));
        votes.add(vote);
        JsonObject counts = new JsonObject();
        counts.addProperty("upVotes", votes(faqId, true));
        counts.addProperty("downVotes", votes(faqId, false));
        return new Reply(201, counts);
    }

    private Reply scenes(Call call) {
        List<JsonObject> rows = backend.rows("feedback_scenes", r -> true);
        rows.sort(Comparator.comparingInt(r -> r.get("code").getAsInt()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return StandInBackend.ok(list);
    }

    /**
     * A feedback (scene, occurrence time, description, optional phone and images) or a device
     * check report (classify 5, the report as content). The content is required; a feedback needs
     * a known scene and its time, and each image must be a file this user uploaded.
     */
    private Reply postIssue(Call call) {
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInBackend.error(422, "issue.content_blank", "Describe the problem");
        }
        boolean deviceCheck = call.intParam("classify", 0) == CLASSIFY_DEVICE_CHECK;
        String scene = call.param("scene");
        if (!deviceCheck && (backend.find("feedback_scenes", "code", scene) == null || call.param("occurTime") == null)) {
            return StandInBackend.error(422, "issue.invalid", "Choose the scene and the time");
        }
        JsonArray images = new JsonArray();
        String joined = call.param("images");
        for (String url : joined == null || joined.isEmpty() ? new String[0] : joined.split(",")) {
            JsonObject upload = backend.find("uploads", "access_url", url);
            if (upload == null || !call.userId.equals(str(upload, "user_id")) || !upload.has("size")) {
                return StandInBackend.error(422, "issue.image_not_uploaded", "Image not uploaded: " + url);
            }
            images.add(url);
        }
        JsonArray issues = backend.table("feedback_issues");
        int iid = 1 + backend.rows("feedback_issues", r -> call.userId.equals(str(r, "user_id"))).size();
        JsonObject issue = new JsonObject();
        issue.addProperty("id", String.valueOf(7000 + issues.size() + 1));
        issue.addProperty("iid", call.userId + "-" + iid);
        issue.addProperty("user_id", call.userId);
        issue.addProperty("classify", deviceCheck ? CLASSIFY_DEVICE_CHECK : 0);
        issue.addProperty("scene", scene);
        issue.addProperty("occur_time", call.param("occurTime"));
        issue.addProperty("mobile_phone", call.param("mobilePhone"));
        issue.addProperty("content", content);
        issue.add("images", images);
        issue.addProperty("created_at", OffsetDateTime.now().toString());
        issues.add(issue);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(issue, "id"));
        answer.addProperty("iid", str(issue, "iid"));
        return new Reply(201, answer);
    }

    /** A service's status probe: 200 while the seed marks it up, 503 when down, 404 unknown. */
    private Reply status(Call call) {
        JsonObject service = backend.find("service_status", "name", call.param("service"));
        if (service == null) {
            return StandInBackend.error(404, "service.not_found", "No such service");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("service", str(service, "name"));
        answer.addProperty("status", bool(service, "up") ? "ok" : "down");
        return new Reply(bool(service, "up") ? 200 : 503, answer);
    }

    /**
     * The classroom service's verdict on a device check: it passes when camera, microphone and
     * network are all fine; otherwise the hint names each problem and offers the recommended
     * devices page. The check is kept in device_detections.
     */
    private Reply deviceDetect(Call call) {
        List<String> problems = new ArrayList<>();
        if (!"true".equals(call.param("cameraIsNormal"))) {
            problems.add("camera");
        }
        if (!"true".equals(call.param("microphoneIsNormal"))) {
            problems.add("microphone");
        }
        if (!"true".equals(call.param("networkIsNormal"))) {
            problems.add("network");
        }
        StringBuilder hint = new StringBuilder();
        for (String problem : problems.isEmpty() ? List.of("none") : problems) {
            JsonObject row = backend.find("device_detect_hints", "problem", problem);
            hint.append(hint.length() > 0 ? " " : "").append(str(row, "hint"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("hint", hint.toString());
        data.addProperty("detectionPass", problems.isEmpty());
        JsonObject recommendation = backend.find("device_detect_hints", "problem", "recommendation");
        data.addProperty("displayDeviceRecommendationButton", !problems.isEmpty() && recommendation != null);
        if (!problems.isEmpty() && recommendation != null) {
            data.addProperty("buttonName", str(recommendation, "hint"));
            data.addProperty("deviceRecommendationLink", str(recommendation, "link"));
        }
        JsonObject detection = call.body.deepCopy();
        detection.addProperty("user_id", call.userId);
        detection.addProperty("detection_pass", problems.isEmpty());
        backend.table("device_detections").add(detection);
        return StandInBackend.ok(StandInBackend.wrap(data));
    }
}
