// Part of the backend stand-in (StandInBackend): homework and exams under api/v1/ (the homework
// detail, its ranking, the address of its exercise page, the free-trial count, an exam's page),
// each computed from the seed data and the request. The exercise page is given only to a student
// with a visa, or one who still has a free trial (none unless a test's own call grants some); each
// start without a visa uses one.
package backendstub;

import static backendstub.CourseRoutes.strip;
import static backendstub.CourseRoutes.time;
import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class HomeworkRoutes {

    private final StandInBackend backend;

    HomeworkRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/homeworks/{homeworkId}", true, this::homework);
        backend.route("GET", "api/v1/homeworks/{homeworkId}/rank_users", true, this::rankUsers);
        backend.route("GET", "api/v1/homeworks/{homeworkId}/task_url", true, this::taskUrl);
        backend.route("GET", "api/v1/students/me/homework_trials", true, this::trials);
        backend.route("POST", "api/v1/units/{unitId}/extend", true, call -> new Reply(204, null));
        backend.route("GET", "api/v1/exams/{examId}/packages/{packageId}/report", true, this::examPage);
    }

    private JsonObject mine(Call call) {
        List<JsonObject> found = backend.rows("homeworks", row -> call.userId.equals(str(row, "student_id"))
                && call.param("homeworkId").equals(str(row, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The homework as its detail page reads it: out of date once it ended, open with a visa. */
    private Reply homework(Call call) {
        JsonObject homework = mine(call);
        if (homework == null) {
            return StandInBackend.error(404, "homework.invalid_homework_id", "No such homework");
        }
        JsonObject detail = strip(homework, "student_id", "taskUrl", "endTime", "hasFinished");
        detail.addProperty("expired", time(homework, "endTime").isBefore(Instant.now()));
        detail.addProperty("hasPermission", backend.hasVisa(call.userId));
        return StandInBackend.ok(detail);
    }

    /** The students who finished the homework, best correct rate first. */
    private Reply rankUsers(Call call) {
        List<JsonObject> done = backend.rows("homeworks", row -> call.param("homeworkId").equals(str(row, "id"))
                && bool(row, "hasFinished"));
        done.sort(Comparator.comparingInt((JsonObject row) -> row.getAsJsonObject("homeworkResult").get("correctRate").getAsInt())
                .reversed());
        JsonArray users = new JsonArray();
        for (JsonObject row : done) {
            JsonObject student = backend.find("users", "id", str(row, "student_id"));
            JsonObject user = new JsonObject();
            user.addProperty("chineseName", str(student, "chinese_name"));
            user.addProperty("gender", str(student, "gender"));
            users.add(user);
        }
        return StandInBackend.ok(users);
    }

    /**
     * The exercise page's address, under meta.url: with a visa; without one, only while a free
     * trial is left, which this start uses up.
     */
    private Reply taskUrl(Call call) {
        JsonObject homework = mine(call);
        if (homework == null) {
            return StandInBackend.error(404, "homework.invalid_homework_id", "No such homework");
        }
        if (time(homework, "endTime").isBefore(Instant.now())) {
            return StandInBackend.error(422, "homework.expired_homework", "The homework is over");
        }
        if (!backend.hasVisa(call.userId)) {
            int left = trialsLeft(call.userId);
            if (left <= 0) {
                return StandInBackend.error(403, "homework.no_accessible_visa", "A visa is needed");
            }
            backend.grantHomeworkTrials(call.userId, left - 1);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("url", str(homework, "taskUrl") + ("redo".equals(call.param("action")) ? "?action=redo" : ""));
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    private Reply trials(Call call) {
        JsonObject meta = new JsonObject();
        meta.addProperty("remain_trial_times", trialsLeft(call.userId));
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /** The student's exam page: the paper while it is open, its report once handed in. */
    private Reply examPage(Call call) {
        List<JsonObject> found = backend.rows("exams", row -> call.userId.equals(str(row, "student_id"))
                && call.param("examId").equals(str(row, "examId")) && call.param("packageId").equals(str(row, "packageId")));
        if (found.isEmpty()) {
            return StandInBackend.error(404, "global.not_found", "No such exam");
        }
        JsonObject exam = new JsonObject();
        exam.addProperty("examId", str(found.get(0), "examId"));
        exam.addProperty("url", str(found.get(0), "url"));
        return StandInBackend.ok(exam);
    }

    private int trialsLeft(String userId) {
        JsonObject row = backend.find("homework_trials", "student_id", userId);
        return row == null ? 0 : row.get("remain").getAsInt();
    }
}
