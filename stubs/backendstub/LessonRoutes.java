// Part of the backend stand-in (StandInBackend): courses and their lesson lists, the lessons of the
// timetable and a lesson's detail and actions under api/v1/, each computed from the seed data and
// the request (the signed-in student, the course, the category, the dates, the page).
package backendstub;

import static backendstub.CourseRoutes.page;
import static backendstub.CourseRoutes.strip;
import static backendstub.CourseRoutes.time;
import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonObject;

import java.time.Instant;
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

    private static JsonObject homeworkAsLesson(JsonObject homework, Instant now) {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("resourceId", str(homework, "id"));
        lesson.addProperty("clazzId", str(homework, "clazzId"));
        lesson.addProperty("courseId", str(homework, "courseId"));
        lesson.addProperty("displayName", str(homework, "homeworkDisplayText"));
        lesson.addProperty("displayTime", str(homework, "endTime"));
        lesson.addProperty("type", "HOMEWORK");
        lesson.addProperty("lessonType", "HOMEWORK");
        lesson.addProperty("hasFinished", bool(homework, "hasFinished"));
        lesson.addProperty("expired", time(homework, "endTime").isBefore(now));
        return lesson;
    }
}
