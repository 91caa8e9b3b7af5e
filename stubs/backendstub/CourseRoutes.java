// Part of the backend stand-in (StandInBackend): the course tab's dashboard data under api/v1/ (next
// lesson and this week's lessons, tasks, courses, exams, reports, the picture-book program, badges,
// pop-up messages) and the banner adverts, each computed from the seed data and the request.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class CourseRoutes {

    private final StandInBackend backend;

    CourseRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/students/me/badges", true, this::badges);
        backend.route("GET", "api/v1/operation_messages", true, this::operationMessages);
        backend.route("GET", "api/v1/students/me/tasks", true, this::tasks);
        backend.route("GET", "api/v1/students/me/courses", true, this::courses);
        backend.route("GET", "api/v1/students/me/lessons/next", true, this::nextLesson);
        backend.route("GET", "api/v1/students/me/lessons/upcoming_brief", true, this::upcomingBrief);
        backend.route("GET", "api/v1/students/me/picture_book_program", true, this::pictureBookProgram);
        backend.route("GET", "api/v1/students/me/exams", true, this::exams);
        backend.route("GET", "api/v1/students/me/reports", true, this::reports);
        backend.route("GET", "advert", false, this::adverts);
    }

    // ---- badges: every badge type, with the honors the student holds of it

    private Reply badges(Call call) {
        List<JsonObject> types = backend.rows("badge_types", row -> true);
        types.sort(Comparator.comparingInt(row -> intOf(row, "position", 0)));
        JsonArray answer = new JsonArray();
        for (JsonObject type : types) {
            JsonObject out = type.deepCopy();
            JsonArray honors = new JsonArray();
            for (JsonObject badge : backend.rows("student_badges", row -> call.userId.equals(str(row, "user_id"))
                    && str(type, "id").equals(str(row, "badge_type_id")))) {
                honors.add(strip(badge, "user_id", "badge_type_id"));
            }
            out.add("honors", honors);
            answer.add(out);
        }
        return StandInBackend.ok(answer);
    }

    // ---- pop-up messages: those of the student's organization (or of every one) running now

    private Reply operationMessages(Call call) {
        String org = organizationId(call.userId);
        Instant now = Instant.now();
        JsonArray answer = new JsonArray();
        for (JsonObject message : backend.rows("operation_messages", row -> {
            String target = str(row, "organization_id");
            return (target == null || target.equals(org)) && running(row, "starts_at", "ends_at", now);
        })) {
            answer.add(strip(message, "organization_id", "starts_at", "ends_at"));
        }
        return StandInBackend.ok(answer);
    }

    // ---- tasks: the student's, by status and business types, newest first, one page

    private Reply tasks(Call call) {
        String status = call.param("status");
        List<String> types = call.query.get("types");
        List<JsonObject> mine = backend.rows("student_tasks", row -> call.userId.equals(str(row, "student_id"))
                && ("UNFINISHED".equalsIgnoreCase(status) ? !bool(row, "hasFinished")
                : !"FINISHED".equalsIgnoreCase(status) || bool(row, "hasFinished"))
                && (types == null || types.isEmpty() || types.contains(str(row, "businessType"))));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "publishTime")).reversed());
        JsonObject paging = new JsonObject();
        paging.add("result", page(mine, call, "student_id"));
        paging.addProperty("totalCount", mine.size());
        JsonObject meta = new JsonObject();
        meta.addProperty("totalTaskCount", mine.size());
        return StandInBackend.ok(StandInBackend.wrap(paging, meta));
    }

    // ---- courses: the student's, most recently studied first, at most "limit"

    private Reply courses(Call call) {
        List<JsonObject> mine = backend.rows("learning_courses", row -> call.userId.equals(str(row, "student_id")));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "last_studied_at")).reversed());
        int limit = call.intParam("limit", mine.size());
        JsonArray answer = new JsonArray();
        for (int i = 0; i < mine.size() && i < limit; i++) {
            answer.add(strip(mine.get(i), "student_id", "last_studied_at"));
        }
        return StandInBackend.ok(answer);
    }

    // ---- lessons: the next one, and how many are left today and this week

    /** The student's lessons that are neither cancelled nor finished and have not ended, soonest first. */
    private List<JsonObject> upcomingLessons(String userId, Instant now) {
        List<JsonObject> mine = backend.rows("lessons", row -> userId.equals(str(row, "student_id"))
                && !"cancel".equals(str(row, "state")) && !bool(row, "hasFinished")
                && time(row, "endTime").isAfter(now));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")));
        return mine;
    }

    private Reply nextLesson(Call call) {
        Instant now = Instant.now();
        List<JsonObject> upcoming = upcomingLessons(call.userId, now);
        if (upcoming.isEmpty()) {
            // No data: the app reads it as "no next lesson".
            return StandInBackend.ok(new JsonObject());
        }
        JsonObject lesson = LessonRoutes.withState(upcoming.get(0), now);
        lesson.addProperty("expired", false);
        return StandInBackend.ok(StandInBackend.wrap(lesson));
    }

    private Reply upcomingBrief(Call call) {
        Instant now = Instant.now();
        List<JsonObject> upcoming = upcomingLessons(call.userId, now);
        int today = 0;
        int thisWeek = 0;
        for (JsonObject lesson : upcoming) {
            OffsetDateTime start = OffsetDateTime.parse(str(lesson, "startTime"));
            LocalDate day = start.toLocalDate();
            LocalDate current = now.atOffset(start.getOffset()).toLocalDate();
            if (day.equals(current)) {
                today++;
            }
            if (day.get(IsoFields.WEEK_BASED_YEAR) == current.get(IsoFields.WEEK_BASED_YEAR)
                    && day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == current.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)) {
                thisWeek++;
            }
        }
        JsonObject brief = new JsonObject();
        brief.addProperty("hasLesson", !upcoming.isEmpty());
        brief.addProperty("unfinishedLessonAmountThisDay", today);
        brief.addProperty("unfinishedLessonAmountThisWeek", thisWeek);
        return StandInBackend.ok(brief);
    }

    // ---- the picture-book program of the student's organization

    private Reply pictureBookProgram(Call call) {
        JsonObject user = backend.find("users", "id", call.userId);
        String org = organizationId(call.userId);
        List<JsonObject> programs = backend.rows("picture_book_programs", row -> org != null && org.equals(str(row, "organization_id")));
        if (programs.isEmpty() || user == null || str(user, "mobile_phone") == null) {
            return StandInBackend.error(404, "picture_book_program.not_found", "No picture book program");
        }
        JsonObject program = strip(programs.get(0), "organization_id");
        program.addProperty("mobilePhone", str(user, "mobile_phone"));
        return StandInBackend.ok(program);
    }

    // ---- exams: "closed" ones have been handed in (a close time), "unclosed" ones not yet

    private Reply exams(Call call) {
        String status = call.param("status");
        List<JsonObject> mine = backend.rows("exams", row -> call.userId.equals(str(row, "student_id")));
        int unclosed = 0;
        for (JsonObject exam : mine) {
            if (str(exam, "closeTime") == null) {
                unclosed++;
            }
        }
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject exam : mine) {
            boolean closed = str(exam, "closeTime") != null;
            if (status == null || status.isEmpty() || ("closed".equals(status) == closed)) {
                listed.add(exam);
            }
        }
        if ("closed".equals(status)) {
            listed.sort(Comparator.comparing((JsonObject row) -> time(row, "closeTime")).reversed());
        } else if ("unclosed".equals(status)) {
            listed.sort(Comparator.comparing((JsonObject row) -> time(row, "endTime")));
        } else {
            listed.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")).reversed());
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("unclosedAmount", unclosed);
        meta.addProperty("totalCount", listed.size());
        return StandInBackend.ok(StandInBackend.wrap(page(listed, call, "student_id"), meta));
    }

    // ---- reports: the student's, newest first, of one type, older than "before", one page

    private Reply reports(Call call) {
        String type = call.param("type");
        String before = call.param("before");
        Instant cursor = before == null || before.isEmpty() ? null : Instant.from(OffsetDateTime.parse(before));
        List<JsonObject> mine = backend.rows("reports", row -> call.userId.equals(str(row, "student_id"))
                && (type == null || type.isEmpty() || type.equals(str(row, "reportType")))
                && (cursor == null || time(row, "reportTime").isBefore(cursor)));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "reportTime")).reversed());
        int size = call.intParam("pageSize", 20);
        JsonArray answer = new JsonArray();
        for (int i = 0; i < mine.size() && i < size; i++) {
            answer.add(strip(mine.get(i), "student_id"));
        }
        return StandInBackend.ok(answer);
    }

    // ---- banner adverts of an organization (by its uuid)

    private Reply adverts(Call call) {
        String org = call.param("organization");
        List<JsonObject> adverts = backend.rows("adverts", row -> org != null && !org.isEmpty()
                && org.equals(str(row, "organization_uuid")));
        adverts.sort(Comparator.comparingInt(row -> intOf(row, "position", 0)));
        JsonArray answer = new JsonArray();
        for (JsonObject advert : adverts) {
            answer.add(strip(advert, "organization_uuid", "position"));
        }
        return StandInBackend.ok(answer);
    }

    // ---- helpers

    private String organizationId(String userId) {
        JsonObject user = backend.find("users", "id", userId);
        return user == null ? null : str(user, "organization_id");
    }

    /** The request's page (counted from 1) of "pageSize" rows, without the given fields. */
    static JsonArray page(List<JsonObject> rows, Call call, String... internal) {
        int size = Math.max(1, call.intParam("pageSize", 20));
        int first = (Math.max(1, call.intParam("page", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            page.add(strip(rows.get(i), internal));
        }
        return page;
    }

    static JsonObject strip(JsonObject row, String... fields) {
        JsonObject out = row.deepCopy();
        for (String field : fields) {
            out.remove(field);
        }
        return out;
    }

    private static boolean running(JsonObject row, String from, String until, Instant now) {
        return (str(row, from) == null || !time(row, from).isAfter(now))
                && (str(row, until) == null || time(row, until).isAfter(now));
    }

    static int intOf(JsonObject row, String field, int fallback) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    /** An ISO-8601 time of the row; a missing one sorts first. */
    static Instant time(JsonObject row, String field) {
        String text = str(row, field);
        return text == null ? Instant.EPOCH : OffsetDateTime.parse(text).toInstant();
    }

}
