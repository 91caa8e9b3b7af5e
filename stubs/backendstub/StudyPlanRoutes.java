// Part of the backend stand-in (StandInBackend): study plans (the student's study-plan courses, a
// course's plans as its units, a plan's tasks with the signed-in student's progress, locks and
// permission) and finishing a task with its gold reward.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: study_plans (a plan of a class's course, course_id: lock_mode 0 open, 1 each task after the
 * one before is finished, 2 after the one before is finished with lock_correct_rate; end_time),
 * study_plan_tasks (rows in the app's shape plus plan_id, position, free and gold),
 * study_plan_task_finishes (task_id, user_id, correct_rate), clazzs and users (a plan's common
 * videos are media items, MediaRoutes). A task is open to a student when it is free or the student has a visa; nothing else grants it.
 */
final class StudyPlanRoutes {

    private static final int STATUS_NOT_RELEASED = 1;
    private static final int STATUS_RELEASED = 2;
    private static final int STATUS_FINISHED = 3;

    private final StandInBackend backend;

    StudyPlanRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/students/me/study_plans", true, this::courses);
        backend.route("GET", "api/v1/study_plans/{courseId}/units", true, this::units);
        backend.route("GET", "api/v1/study_plans/{planId}/tasks", true, this::tasks);
        backend.route("PUT", "api/v1/study_plan_tasks/{taskId}/finish", true, this::finish);
    }

    /** The study-plan courses of the student's classes, one per class and course, with the finished share of their tasks. */
    private Reply courses(Call call) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject plan : backend.rows("study_plans", p -> planOf(str(p, "id"), call.userId) != null)) {
            if (seen.add(str(plan, "clazz_id") + "/" + str(plan, "course_id"))) {
                List<JsonObject> plans = coursePlans(str(plan, "course_id"), str(plan, "clazz_id"));
                JsonObject course = new JsonObject();
                course.addProperty("clazzId", str(plan, "clazz_id"));
                course.addProperty("clazzType", str(backend.find("clazzs", "id", str(plan, "clazz_id")), "clazz_type"));
                course.addProperty("courseId", str(plan, "course_id"));
                course.addProperty("courseName", str(plan, "courseName"));
                course.addProperty("finishRate", finishRate(plans, call.userId));
                list.add(course);
            }
        }
        return StandInBackend.ok(list);
    }

    /**
     * The course's plans in the student's class (clazzId) as its units: finished (3) once all
     * their tasks are, released (2) once one task is, else not released (1); totals under meta.
     */
    private Reply units(Call call) {
        List<JsonObject> plans = coursePlans(call.param("courseId"), call.param("clazzId"));
        plans.removeIf(p -> planOf(str(p, "id"), call.userId) == null);
        if (plans.isEmpty()) {
            return StandInBackend.error(404, "study_plan.not_found", "No such study plan");
        }
        JsonArray list = new JsonArray();
        int tasks = 0;
        for (JsonObject plan : plans) {
            List<JsonObject> rows = planTasks(str(plan, "id"));
            tasks += rows.size();
            int rate = finishRate(List.of(plan), call.userId);
            boolean released = rows.stream().anyMatch(t -> !OffsetDateTime.parse(str(t, "publishDate")).isAfter(OffsetDateTime.now()));
            JsonObject unit = new JsonObject();
            unit.addProperty("id", str(plan, "id"));
            unit.addProperty("clazzTeachPlanId", str(plan, "id"));
            unit.addProperty("clazzId", str(plan, "clazz_id"));
            unit.addProperty("courseId", Integer.parseInt(str(plan, "course_id")));
            unit.addProperty("courseName", str(plan, "courseName"));
            unit.addProperty("name", str(plan, "name"));
            unit.addProperty("businessType", str(plan, "businessType"));
            unit.addProperty("status", rate >= 100 && !rows.isEmpty() ? STATUS_FINISHED : released ? STATUS_RELEASED : STATUS_NOT_RELEASED);
            unit.addProperty("lockMode", 0);
            unit.addProperty("finishRate", rate);
            unit.addProperty("publishDate", rows.isEmpty() ? null : str(rows.get(0), "publishDate"));
            unit.addProperty("endTime", str(plan, "end_time"));
            unit.addProperty("expired", expired(plan));
            unit.addProperty("hasOnlineLesson", false);
            list.add(unit);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("planCount", plans.size());
        meta.addProperty("totalTaskCount", tasks);
        meta.addProperty("totalFinishRate", finishRate(plans, call.userId));
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /** The plans of a course in a class, in their order. */
    private List<JsonObject> coursePlans(String courseId, String clazzId) {
        List<JsonObject> plans = backend.rows("study_plans", p -> String.valueOf(courseId).equals(str(p, "course_id"))
                && String.valueOf(clazzId).equals(str(p, "clazz_id")));
        plans.sort(Comparator.comparing(p -> str(p, "id")));
        return plans;
    }

    /** The share (0 to 100) of the plans' tasks the student finished. */
    private int finishRate(List<JsonObject> plans, String userId) {
        int all = 0;
        int done = 0;
        for (JsonObject plan : plans) {
            for (JsonObject task : planTasks(str(plan, "id"))) {
                all++;
                done += finishOf(task, userId) == null ? 0 : 1;
            }
        }
        return all == 0 ? 0 : 100 * done / all;
    }

    /** The plan's tasks in order, each with the student's status; the plan's state is meta "plan". */
    private Reply tasks(Call call) {
        JsonObject plan = planOf(call.param("planId"), call.userId);
        if (plan == null) {
            return StandInBackend.error(404, "study_plan.not_found", "No such study plan");
        }
        List<JsonObject> rows = planTasks(str(plan, "id"));
        JsonArray list = new JsonArray();
        int finished = 0;
        for (JsonObject row : rows) {
            JsonObject task = task(plan, rows, row, call.userId);
            if (task.get("status").getAsInt() == STATUS_FINISHED) {
                finished++;
            }
            list.add(task);
        }
        JsonObject meta = new JsonObject();
        JsonObject state = new JsonObject();
        state.addProperty("name", str(plan, "name"));
        state.addProperty("courseName", str(plan, "courseName"));
        state.addProperty("businessType", str(plan, "businessType"));
        state.addProperty("knowledgeMapUrl", str(plan, "knowledgeMapUrl"));
        state.addProperty("lockMode", plan.get("lock_mode").getAsInt());
        if (plan.has("lock_correct_rate")) {
            state.addProperty("lockCorrectRate", plan.get("lock_correct_rate").getAsInt());
        }
        state.addProperty("expired", expired(plan));
        int rate = rows.isEmpty() ? 0 : 100 * finished / rows.size();
        state.addProperty("finishRate", rate);
        state.addProperty("status", rate >= 100 ? STATUS_FINISHED : STATUS_RELEASED);
        meta.add("plan", state);
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /**
     * Records the task as finished by the student and adds its gold to theirs, once; the gold
     * earned is meta "gold" (0 when it was finished before). Refused for a task the student
     * cannot open: not released yet, locked, the plan expired, or not free without a visa.
     */
    private Reply finish(Call call) {
        JsonObject row = backend.find("study_plan_tasks", "clazzTeachPlanTaskId", call.param("taskId"));
        JsonObject plan = row == null ? null : planOf(str(row, "plan_id"), call.userId);
        if (plan == null) {
            return StandInBackend.error(404, "study_plan_task.not_found", "No such task");
        }
        JsonObject task = task(plan, planTasks(str(plan, "id")), row, call.userId);
        JsonObject meta = new JsonObject();
        if (task.get("status").getAsInt() == STATUS_FINISHED) {
            meta.addProperty("gold", 0);
            return StandInBackend.ok(StandInBackend.wrap(null, meta));
        }
        if (task.get("status").getAsInt() != STATUS_RELEASED || expired(plan)) {
            return StandInBackend.error(403, "study_plan_task.locked", "The task is not open");
        }
        if (!task.get("hasPermission").getAsBoolean()) {
            return StandInBackend.error(403, "study.no_accessible_visa", "No visa for this task");
        }
        JsonObject record = new JsonObject();
        record.addProperty("task_id", row.get("clazzTeachPlanTaskId").getAsLong());
        record.addProperty("user_id", call.userId);
        record.addProperty("finished_at", OffsetDateTime.now().toString());
        backend.table("study_plan_task_finishes").add(record);
        int gold = row.has("gold") ? row.get("gold").getAsInt() : 0;
        JsonObject user = backend.find("users", "id", call.userId);
        user.addProperty("gold", (user.has("gold") ? user.get("gold").getAsInt() : 0) + gold);
        meta.addProperty("gold", gold);
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /** The plan, when it belongs to one of the student's classes. */
    private JsonObject planOf(String planId, String userId) {
        JsonObject plan = backend.find("study_plans", "id", planId);
        JsonObject clazz = plan == null ? null : backend.find("clazzs", "id", str(plan, "clazz_id"));
        if (clazz == null || !clazz.getAsJsonArray("student_ids").contains(new JsonPrimitive(userId))) {
            return null;
        }
        return plan;
    }

    private List<JsonObject> planTasks(String planId) {
        List<JsonObject> rows = backend.rows("study_plan_tasks", t -> planId.equals(str(t, "plan_id")));
        rows.sort(Comparator.comparingInt(t -> t.get("position").getAsInt()));
        return rows;
    }

    private static boolean expired(JsonObject plan) {
        String end = str(plan, "end_time");
        return end != null && OffsetDateTime.parse(end).isBefore(OffsetDateTime.now());
    }

    /**
     * The task as the student sees it: finished (3), released (2) or not (1, with lockMode 0 for
     * a later publish date, else the plan's lock mode when the task before is not finished, or not
     * with the plan's correct rate).
     */
    private JsonObject task(JsonObject plan, List<JsonObject> rows, JsonObject row, String userId) {
        JsonObject out = row.deepCopy();
        out.remove("plan_id");
        out.remove("position");
        out.remove("free");
        out.remove("gold");
        JsonObject done = finishOf(row, userId);
        int lockMode = plan.get("lock_mode").getAsInt();
        int status;
        int taskLock = 0;
        if (done != null) {
            status = STATUS_FINISHED;
            if (done.has("correct_rate")) {
                out.addProperty("correctRate", done.get("correct_rate").getAsInt());
            }
        } else if (OffsetDateTime.parse(str(row, "publishDate")).isAfter(OffsetDateTime.now())) {
            status = STATUS_NOT_RELEASED;
        } else if (lockMode != 0 && !passed(plan, rows, row, userId)) {
            status = STATUS_NOT_RELEASED;
            taskLock = lockMode;
        } else {
            status = STATUS_RELEASED;
        }
        out.addProperty("status", status);
        out.addProperty("lockMode", taskLock);
        out.addProperty("hasPermission", bool(row, "free") || backend.hasVisa(userId));
        return out;
    }

    /** Whether the task before this one is finished, with the plan's correct rate in lock mode 2. */
    private boolean passed(JsonObject plan, List<JsonObject> rows, JsonObject row, String userId) {
        int index = rows.indexOf(row);
        if (index <= 0) {
            return true;
        }
        JsonObject before = finishOf(rows.get(index - 1), userId);
        if (before == null) {
            return false;
        }
        if (plan.get("lock_mode").getAsInt() != 2) {
            return true;
        }
        int needed = plan.has("lock_correct_rate") ? plan.get("lock_correct_rate").getAsInt() : 100;
        return !before.has("correct_rate") || before.get("correct_rate").getAsInt() >= needed;
    }

    private JsonObject finishOf(JsonObject task, String userId) {
        String taskId = str(task, "clazzTeachPlanTaskId");
        List<JsonObject> done = backend.rows("study_plan_task_finishes",
                f -> taskId.equals(str(f, "task_id")) && userId.equals(str(f, "user_id")));
        return done.isEmpty() ? null : done.get(0);
    }
}
