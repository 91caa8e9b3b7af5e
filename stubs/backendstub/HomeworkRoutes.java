// Part of the backend stand-in (StandInBackend): homework, exams, the teacher's custom tasks, the
// error bank and class messages under api/v1/ (the homework detail, its ranking, the address of its
// exercise page, the free-trial count, an exam's page, the custom tasks and the answers to them, the
// mistakes by course and unit and the exercises recommended from them, the messages and their read
// marks), each computed from the seed data and the request. The exercise page is given only to a
// student with a visa, or one who still has a free trial (none unless a test's own call grants
// some); each start without a visa uses one.
package backendstub;

import static backendstub.CourseRoutes.strip;
import static backendstub.CourseRoutes.time;
import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        backend.route("GET", "api/v1/students/me/custom_tasks", true, this::customTasks);
        backend.route("GET", "api/v1/custom_tasks/{taskId}", true, this::customTask);
        backend.route("POST", "api/v1/custom_tasks/answers", true, this::answer);
        backend.route("GET", "api/v1/students/me/error_banks", true, this::errorBanks);
        backend.route("GET", "api/v1/error_banks/{errorBankId}", true, this::errorBank);
        backend.route("GET", "api/v1/students/me/recommend_exercises", true, this::recommended);
        backend.route("GET", "api/v1/students/me/clazz_messages", true, this::messages);
        backend.route("PUT", "api/v1/students/me/clazz_messages/{messageId}/read", true, this::read);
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

    // ---- the teacher's custom tasks and the student's answers

    /** The student's custom tasks, newest first, one page (counted from 1). */
    private Reply customTasks(Call call) {
        List<JsonObject> mine = backend.rows("custom_tasks", row -> call.userId.equals(str(row, "student_id")));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "publishTime")).reversed());
        JsonArray tasks = new JsonArray();
        for (JsonElement row : CourseRoutes.page(mine, call)) {
            tasks.add(asCustomTask(row.getAsJsonObject()));
        }
        return StandInBackend.ok(tasks);
    }

    private JsonObject myTask(Call call, String id) {
        List<JsonObject> found = backend.rows("custom_tasks", row -> call.userId.equals(str(row, "student_id"))
                && id != null && id.equals(str(row, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    private Reply customTask(Call call) {
        JsonObject task = myTask(call, call.param("taskId"));
        return task == null ? StandInBackend.error(404, "global.not_found", "No such task")
                : StandInBackend.ok(asCustomTask(task));
    }

    /**
     * The task as the app reads it: its detail, the answer and mark if any, and its status (to do,
     * to make up after the end when late answers are allowed, out of date, finished (late), marked).
     */
    private static JsonObject asCustomTask(JsonObject row) {
        boolean ended = time(row, "endTime").isBefore(Instant.now());
        JsonObject detail = strip(row, "student_id", "teacherName", "teacherIcons", "taskResult", "markDetail");
        detail.addProperty("hasEnded", ended);
        JsonObject task = new JsonObject();
        task.add("taskDetail", detail);
        task.addProperty("teacherName", str(row, "teacherName"));
        task.add("teacherIcons", row.get("teacherIcons"));
        JsonObject result = row.getAsJsonObject("taskResult");
        String status;
        if (result != null) {
            task.add("taskResult", result);
            task.add("markDetail", row.get("markDetail"));
            task.addProperty("marked", row.has("markDetail"));
            status = row.has("markDetail") ? "MARKED"
                    : time(result, "createTime").isAfter(time(row, "endTime")) ? "FINISHED_DELAY" : "FINISHED";
        } else {
            status = !ended ? "TODO" : bool(row, "allowDelay") ? "TODO_DELAY" : "EXPIRED";
        }
        task.addProperty("taskStatus", status);
        return task;
    }

    /**
     * Keeps the student's answer: once, before the end unless late answers are allowed, with some
     * text or media, each media file one the student uploaded to the storage.
     */
    private Reply answer(Call call) {
        JsonObject task = myTask(call, str(call.body, "customTaskId"));
        if (task == null) {
            return StandInBackend.error(404, "global.not_found", "No such task");
        }
        if (task.has("taskResult")) {
            return StandInBackend.error(422, "custom_task.answered", "The task has an answer");
        }
        if (time(task, "endTime").isBefore(Instant.now()) && !bool(task, "allowDelay")) {
            return StandInBackend.error(422, "custom_task.expired", "The task is over");
        }
        JsonObject answer = new JsonObject();
        String text = str(call.body, "answer");
        answer.addProperty("answer", text == null ? "" : text);
        int media = 0;
        for (String kind : new String[] {"photos", "videos", "voices"}) {
            JsonArray files = call.body.has(kind) ? call.body.getAsJsonArray(kind) : new JsonArray();
            for (JsonElement file : files) {
                for (String field : new String[] {"url", "cover"}) {
                    String url = str(file.getAsJsonObject(), field);
                    if (url != null && !uploadedBy(call.userId, url)) {
                        return StandInBackend.error(422, "custom_task.file_missing", "Not uploaded: " + url);
                    }
                }
            }
            media += files.size();
            answer.add(kind, files);
        }
        if ((text == null || text.trim().isEmpty()) && media == 0) {
            return StandInBackend.error(422, "custom_task.empty_answer", "The answer is empty");
        }
        answer.addProperty("customTaskId", str(task, "id"));
        answer.addProperty("userId", call.userId);
        answer.addProperty("createTime", java.time.OffsetDateTime.now().toString());
        task.add("taskResult", answer);
        return new Reply(204, null);
    }

    /** Whether the address is of a file the user put into the upload storage. */
    private boolean uploadedBy(String userId, String accessUrl) {
        JsonObject upload = backend.find("uploads", "access_url", accessUrl);
        return upload != null && userId.equals(str(upload, "user_id")) && upload.has("size");
    }

    // ---- the error bank: mistakes by course and unit, and the exercises recommended from them

    /** Whether the filter keeps the row: "nomal" keeps those with mistakes not yet corrected. */
    private static boolean kept(JsonObject row, String filter) {
        return !"nomal".equals(filter) || row.get("amount").getAsInt() > row.get("corrected_amount").getAsInt();
    }

    /** The student's course error banks with their totals, without their units, filtered. */
    private Reply errorBanks(Call call) {
        JsonArray banks = new JsonArray();
        for (JsonObject row : backend.rows("error_banks", row -> call.userId.equals(str(row, "student_id")))) {
            JsonObject bank = errorBank(row, call.param("filter"));
            if (kept(bank, call.param("filter"))) {
                bank.remove("course_unit_error_banks");
                banks.add(bank);
            }
        }
        return StandInBackend.ok(banks);
    }

    private Reply errorBank(Call call) {
        List<JsonObject> found = backend.rows("error_banks", row -> call.userId.equals(str(row, "student_id"))
                && call.param("errorBankId").equals(str(row, "id")));
        return found.isEmpty() ? StandInBackend.error(404, "global.not_found", "No such error bank")
                : StandInBackend.ok(errorBank(found.get(0), call.param("filter")));
    }

    /** A course error bank with the units the filter keeps and the totals over all its units. */
    private static JsonObject errorBank(JsonObject row, String filter) {
        JsonObject bank = strip(row, "student_id", "course_unit_error_banks");
        JsonArray units = new JsonArray();
        int amount = 0;
        int corrected = 0;
        for (JsonElement e : row.getAsJsonArray("course_unit_error_banks")) {
            JsonObject unit = e.getAsJsonObject();
            amount += unit.get("amount").getAsInt();
            corrected += unit.get("corrected_amount").getAsInt();
            if (kept(unit, filter)) {
                units.add(unit);
            }
        }
        bank.addProperty("amount", amount);
        bank.addProperty("corrected_amount", corrected);
        bank.add("course_unit_error_banks", units);
        return bank;
    }

    /** The exercises recommended from the student's mistakes; none (no address) before any. */
    private Reply recommended(Call call) {
        JsonObject found = backend.find("recommend_exercises", "student_id", call.userId);
        JsonObject exercise = found == null ? new JsonObject() : strip(found, "student_id");
        if (found == null) {
            exercise.addProperty("recommendId", "r-" + call.userId);
            exercise.addProperty("commitTotalCount", 0);
        }
        return StandInBackend.ok(exercise);
    }

    // ---- class messages (student_messages): the teachers' notes about homework, lessons and tasks

    /** The student's messages, newest first, one page (counted from 1). */
    private Reply messages(Call call) {
        List<JsonObject> mine = backend.rows("student_messages", row -> call.userId.equals(str(row, "user_id")));
        mine.sort(Comparator.comparing((JsonObject row) -> time(row, "created_at")).reversed());
        return StandInBackend.ok(StandInBackend.wrap(CourseRoutes.page(mine, call, "user_id", "clazz_id")));
    }

    private Reply read(Call call) {
        List<JsonObject> found = backend.rows("student_messages", row -> call.userId.equals(str(row, "user_id"))
                && call.param("messageId").equals(str(row, "id")));
        if (found.isEmpty()) {
            return StandInBackend.error(404, "global.not_found", "No such message");
        }
        found.get(0).addProperty("read", true);
        return StandInBackend.ok(new JsonObject());
    }

    private int trialsLeft(String userId) {
        JsonObject row = backend.find("homework_trials", "student_id", userId);
        return row == null ? 0 : row.get("remain").getAsInt();
    }
}
