// Part of the backend stand-in (StandInBackend): courses and their lesson lists, the lessons of the
// timetable and a lesson's detail and actions under api/v1/, each computed from the seed data and
// the request (the signed-in student, the course, the category, the dates, the page), and the
// lessons with work left after class.
package backendstub;

import static backendstub.CourseRoutes.page;
import static backendstub.CourseRoutes.strip;
import static backendstub.CourseRoutes.time;
import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class LessonRoutes {

    private final StandInBackend backend;

    LessonRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/clazzs/{clazzId}/courses/{courseId}", true, this::course);
        backend.route("GET", "api/v1/clazzs/{clazzId}/courses/{courseId}/lessons", true, this::courseLessons);
        backend.route("GET", "api/v1/students/me/lessons/overviews", true, this::overviews);
        backend.route("GET", "api/v1/students/me/lessons", true, this::lessonsBetween);
        backend.route("GET", "api/v1/lessons/{lessonId}", true, this::lesson);
        backend.route("POST", "api/v1/lessons/{lessonId}/leave", true, this::leave);
        backend.route("PUT", "api/v1/lessons/{lessonId}/start", true, call -> mark(call, "resourceId", "enteredAt"));
        backend.route("PUT", "api/v1/lessons/{lessonId}/preview", true, call -> mark(call, "lessonId", "coursewarePreviewedTime"));
        backend.route("PUT", "api/v1/students/me/lesson_states", true, this::previewed);
        backend.route("GET", "api/v1/app_status", true, this::appStatus);
        backend.route("GET", "media/lessons/{lessonId}/danmu.json", false, this::danmu);
        backend.route("GET", "api/v1/aofc_lessons/{lessonId}", true, this::aofcLesson);
        backend.route("PUT", "api/v1/aofc_lessons/{lessonId}/knowledge_point/read", true, this::keyPointRead);
        backend.route("GET", "api/v1/report_types", true, call -> StandInBackend.ok(backend.table("report_types")));
        backend.route("GET", "api/v1/students/me/lessons/todo", true, this::todo);
        backend.route("GET", "api/v1/students/me/task_types", true,
                call -> StandInBackend.ok(StandInBackend.wrap(backend.table("student_task_types"))));
    }

    // ---- a course of the student's class, by its category

    private Reply course(Call call) {
        List<JsonObject> found = backend.rows("learning_courses", row -> call.userId.equals(str(row, "student_id"))
                && call.param("clazzId").equals(str(row, "clazzId")) && call.param("courseId").equals(str(row, "courseId"))
                && (call.param("category") == null || call.param("category").equals(str(row, "source"))));
        return found.isEmpty() ? StandInBackend.error(404, "global.not_found", "No such course")
                : StandInBackend.ok(strip(found.get(0), "student_id", "last_studied_at"));
    }

    /**
     * The course's lessons for the student, one page, in time order: live lessons (AOT), recorded
     * lessons (AOFC) or homework (HOMEWORK, each shown as a lesson, out of date once it ended).
     */
    private Reply courseLessons(Call call) {
        String category = call.param("category");
        String table = "AOFC".equals(category) ? "aofc_lessons" : "HOMEWORK".equals(category) ? "homeworks" : "lessons";
        List<JsonObject> lessons = backend.rows(table, row -> call.userId.equals(str(row, "student_id"))
                && call.param("clazzId").equals(str(row, "clazzId")) && call.param("courseId").equals(str(row, "courseId")));
        Instant now = Instant.now();
        if ("HOMEWORK".equals(category)) {
            lessons.replaceAll(homework -> homeworkAsLesson(homework, now));
            lessons.sort(Comparator.comparing((JsonObject row) -> time(row, "displayTime")).reversed());
        } else {
            lessons.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")));
        }
        JsonObject paging = new JsonObject();
        paging.add("result", page(lessons, call, "student_id"));
        paging.addProperty("totalCount", lessons.size());
        return StandInBackend.ok(paging);
    }

    // ---- the timetable: the days with lessons, and the lessons of a day

    /** The student's live lessons starting within the request's start and end, soonest first. */
    private List<JsonObject> between(Call call) {
        Instant start = Instant.from(OffsetDateTime.parse(call.param("start")));
        Instant end = Instant.from(OffsetDateTime.parse(call.param("end")));
        List<JsonObject> lessons = backend.rows("lessons", row -> call.userId.equals(str(row, "student_id"))
                && !time(row, "startTime").isBefore(start) && !time(row, "startTime").isAfter(end));
        lessons.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")));
        return lessons;
    }

    /** One entry a day that has a lesson, with the start of its first lesson. */
    private Reply overviews(Call call) {
        JsonArray days = new JsonArray();
        String lastDay = null;
        for (JsonObject lesson : between(call)) {
            String day = str(lesson, "startTime").substring(0, 10);
            if (!day.equals(lastDay)) {
                JsonObject overview = new JsonObject();
                overview.addProperty("datetime", str(lesson, "startTime"));
                days.add(overview);
                lastDay = day;
            }
        }
        return StandInBackend.ok(days);
    }

    private Reply lessonsBetween(Call call) {
        JsonArray lessons = new JsonArray();
        Instant now = Instant.now();
        for (JsonObject lesson : between(call)) {
            lessons.add(withState(lesson, now));
        }
        return StandInBackend.ok(lessons);
    }

    /**
     * The lessons with work left after class: a past live lesson whose homework is not finished or
     * whose teacher is not yet commented on, a homework not finished and not over, a past recorded
     * lesson whose key points are not read.
     */
    private Reply todo(Call call) {
        Instant now = Instant.now();
        List<JsonObject> todo = new ArrayList<>();
        for (JsonObject lesson : backend.rows("lessons", row -> call.userId.equals(str(row, "student_id"))
                && time(row, "endTime").isBefore(now))) {
            JsonObject homework = backend.find("homeworks", "id", str(lesson, "homeworkId"));
            if ((homework != null && !bool(homework, "hasFinished"))
                    || "havent_commented".equals(str(lesson, "commentTeacherStatus"))) {
                todo.add(withState(lesson, now));
            }
        }
        for (JsonObject homework : backend.rows("homeworks", row -> call.userId.equals(str(row, "student_id"))
                && !bool(row, "hasFinished") && time(row, "endTime").isAfter(now))) {
            todo.add(homeworkAsLesson(homework, now));
        }
        for (JsonObject lesson : backend.rows("aofc_lessons", row -> call.userId.equals(str(row, "student_id"))
                && time(row, "endTime").isBefore(now) && str(row, "keyPointReadAt") == null)) {
            todo.add(strip(lesson, "student_id"));
        }
        JsonObject paging = new JsonObject();
        JsonArray result = new JsonArray();
        todo.forEach(result::add);
        paging.add("result", result);
        paging.addProperty("totalCount", todo.size());
        return StandInBackend.ok(paging);
    }

    // ---- one lesson and what the student does with it

    private JsonObject mine(Call call, String field, String value) {
        List<JsonObject> found = backend.rows("lessons", row -> call.userId.equals(str(row, "student_id"))
                && value != null && value.equals(str(row, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    private Reply lesson(Call call) {
        JsonObject lesson = mine(call, "resourceId", call.param("lessonId"));
        if (lesson == null) {
            return StandInBackend.error(404, "awj_lesson.invalid_awj_lesson_id", "No such lesson");
        }
        JsonObject answer = withState(lesson, Instant.now());
        String danmu = str(answer, "danmuFileUrl");
        if (danmu != null && !danmu.contains("://")) {
            // The replay's overlay script is kept here, so its address is this server's.
            answer.addProperty("danmuFileUrl", backend.baseUrl() + danmu);
        }
        return StandInBackend.ok(answer);
    }

    /** Asks for leave from a lesson that has not ended (by its lesson id). */
    private Reply leave(Call call) {
        JsonObject lesson = mine(call, "lessonId", call.param("lessonId"));
        if (lesson == null) {
            return StandInBackend.error(404, "awj_lesson.invalid_awj_lesson_id", "No such lesson");
        }
        if (time(lesson, "endTime").isBefore(Instant.now())) {
            return StandInBackend.error(422, "awj_lesson.leave_closed", "The lesson is over");
        }
        lesson.addProperty("checkInState", "LEAVE");
        return new Reply(204, null);
    }

    /** Notes the time of a step the student took (entered the classroom, opened the courseware). */
    private Reply mark(Call call, String field, String step) {
        JsonObject lesson = mine(call, field, call.param("lessonId"));
        if (lesson == null) {
            return StandInBackend.error(404, "awj_lesson.invalid_awj_lesson_id", "No such lesson");
        }
        lesson.addProperty(step, OffsetDateTime.now().toString());
        return new Reply(204, null);
    }

    /** The knowledge points of the lessons named in "states" are read; gold only for the first read. */
    private Reply previewed(Call call) {
        int newlyRead = 0;
        for (String id : String.valueOf(call.param("states")).split(",")) {
            JsonObject lesson = mine(call, "resourceId", id.trim());
            if (lesson != null && str(lesson, "previewedAt") == null) {
                lesson.addProperty("previewedAt", OffsetDateTime.now().toString());
                newlyRead++;
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("goldEnable", newlyRead > 0);
        meta.addProperty("goldCount", newlyRead * 5);
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /** A replay's overlay script (windows, timed items, statuses), as the recording service keeps it. */
    private Reply danmu(Call call) {
        JsonObject script = backend.find("lesson_danmus", "lesson_id", call.param("lessonId"));
        return script == null ? StandInBackend.error(404, "not_found", "No overlay")
                : StandInBackend.ok(strip(script, "lesson_id"));
    }

    // ---- a recorded (AOFC) lesson's detail and its key points

    private JsonObject aofc(Call call) {
        List<JsonObject> found = backend.rows("aofc_lessons", row -> call.userId.equals(str(row, "student_id"))
                && call.param("lessonId").equals(str(row, "resourceId")));
        return found.isEmpty() ? null : found.get(0);
    }

    private Reply aofcLesson(Call call) {
        JsonObject lesson = aofc(call);
        if (lesson == null) {
            return StandInBackend.error(404, "global.not_found", "No such lesson");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(lesson, "resourceId"));
        detail.addProperty("type", str(lesson, "lessonType"));
        detail.addProperty("startDateTime", str(lesson, "startTime"));
        if (lesson.has("hasAttendedClass")) {
            detail.add("hasAttendedClass", lesson.get("hasAttendedClass"));
        }
        detail.addProperty("knowledgePointUrl", str(lesson, "knowledgePointUrl"));
        detail.addProperty("hasReadKeyPoint", str(lesson, "keyPointReadAt") != null);
        detail.addProperty("aiReportUrl", str(lesson, "aiReportUrl"));
        detail.add("teachers", lesson.get("teachers"));
        detail.add("textBooks", lesson.get("textBooks"));
        return StandInBackend.ok(detail);
    }

    /** The key points are read; the first read earns gold, shown under meta.gold. */
    private Reply keyPointRead(Call call) {
        JsonObject lesson = aofc(call);
        if (lesson == null) {
            return StandInBackend.error(404, "global.not_found", "No such lesson");
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("gold", str(lesson, "keyPointReadAt") == null ? 5 : 0);
        lesson.addProperty("keyPointReadAt", OffsetDateTime.now().toString());
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /** The app's switches for the student's organization, under meta.app_status. */
    private Reply appStatus(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        JsonObject status = backend.find("app_status", "organization_id", str(user, "organization_id"));
        JsonObject meta = new JsonObject();
        meta.add("app_status", status == null ? new JsonObject() : strip(status, "organization_id"));
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /**
     * The lesson as the app reads it: whether the classroom is open now (from the lesson's enter
     * window until its end; never for a cancelled or finished lesson).
     */
    static JsonObject withState(JsonObject row, Instant now) {
        JsonObject lesson = strip(row, "student_id");
        Instant start = time(lesson, "startTime");
        Instant end = time(lesson, "endTime");
        JsonObject interact = lesson.has("interact") ? lesson.getAsJsonObject("interact") : null;
        Instant opens = interact == null ? start : bool(interact, "enableEnterClassButton")
                ? start.minusSeconds(interact.get("enableEnterClassButtonTime").getAsLong()) : end;
        lesson.addProperty("canEnterClassroom", !"cancel".equals(str(lesson, "state")) && !bool(lesson, "hasFinished")
                && !now.isBefore(opens) && now.isBefore(end));
        return lesson;
    }

    private static JsonObject homeworkAsLesson(JsonObject homework, Instant now) {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("resourceId", str(homework, "id"));
        lesson.addProperty("clazzId", str(homework, "clazzId"));
        lesson.addProperty("courseId", str(homework, "courseId"));
        lesson.addProperty("displayName", str(homework, "homeworkDisplayText"));
        lesson.addProperty("displayTime", str(homework, "endTime"));
        lesson.addProperty("type", "HOMEWORK");
        lesson.addProperty("source", "HOMEWORK");
        lesson.addProperty("lessonType", "HOMEWORK");
        lesson.addProperty("hasFinished", bool(homework, "hasFinished"));
        lesson.addProperty("expired", time(homework, "endTime").isBefore(now));
        return lesson;
    }
}
