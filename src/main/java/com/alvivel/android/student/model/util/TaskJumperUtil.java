/*
 * Opens the screen that matches a student task's business type and passes the task's ids as launch
 * extras. The two study-plan types need a non-null payload, or nothing opens. The caller's source
 * tag is forwarded only for homework and study plans. Any other type prompts the user to update
 * the app instead.
 */
package com.alvivel.android.student.model.util;

import android.app.Activity;

import com.alvivel.android.library.update.UpdateHelper;
import com.alvivel.android.student.activity.course.StudyPlanLessonListActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.customtask.CustomTaskDetailActivity;
import com.alvivel.android.student.model.StudentTask;
import com.alvivel.android.student.studyplan.activity.StudyPlanTaskListActivity;

import app.launcher.ActivityLauncher;

public class TaskJumperUtil {
    /**
     * A null activity or task is ignored. A null business type would throw NullPointerException,
     * since a String switch calls hashCode on it.
     */
    public static void jump(Activity activity, StudentTask studentTask, String source) {
        if (activity == null || studentTask == null) return;

        switch (studentTask.getBusinessType()) {
            case "HOMEWORK":
                ActivityLauncher.create(activity).putString("entityId", studentTask.getBusinessId())
                        .putString("source", source)
                        .setTargetClass(HomeworkDetailActivity.class)
                        .start();
                break;
            // Course tasks open through the lesson list's own start helper with the payload's
            // class type, class id and course id.
            case "STUDY_PLAN_COURSE":
                StudentTask.BusinessPayload payload = studentTask.getBusinessPayload();
                if (payload == null) return;

                StudyPlanLessonListActivity.start(activity, payload.getClazzType(), payload.getClazzId(), payload.getCourseId());
                break;
            case "STUDY_PLAN":
                payload = studentTask.getBusinessPayload();
                if (payload == null) return;
                ActivityLauncher.create(activity).putString("key_clazz_id", payload.getClazzId())
                        .putString("clazzType", payload.getClazzType())
                        .putString("source", source)
                        .putString("KEY_PLAN_ID", payload.getPlanId())
                        .setTargetClass(StudyPlanTaskListActivity.class)
                        .start();
                break;
            // Custom tasks pass only the entity id and no source tag.
            case "CUSTOM_TASK":
                ActivityLauncher.create(activity).putString("entityId", studentTask.getBusinessId())
                        .setTargetClass(CustomTaskDetailActivity.class)
                        .start();
                break;
            // Unknown types are treated as content this build can't show, so the user is asked to
            // update.
            default:
                UpdateHelper.promptUpdate(activity);
        }
    }
}
