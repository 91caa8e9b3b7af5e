/*
 * Collects page navigation helpers: opening a lesson according to its source, finishing the
 * activity behind a BaseView, and relaunching the app from its launcher entry. openLessonPage
 * fills the given ActivityLauncher with extras and a target class, starts it, and reports through
 * its return value whether it handled the lesson.
 */
package com.alvivel.android.student.util;

import android.content.ComponentName;
import android.content.Intent;

import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.LessonTeachPlan;
import com.alvivel.android.student.studyplan.activity.StudyPlanTaskListActivity;

import base.BaseView;
import app.launcher.ActivityLauncher;

/**
 * 页面跳转工具
 */
public abstract class NavigationUtil {

    public static boolean openLessonPage(ActivityLauncher navigator, Lesson lesson
            , String source) {
        if (navigator == null || lesson == null) {
            return false;
        }
        if (lesson.getSource() == null) {
            return false;
        }
        // Only the "AOT" source is handled; any other source, or a null one, returns false without
        // navigating.
        switch (lesson.getSource()) {
            case "AOT":
                // Lessons with a study plan open its task list, keyed by class id, class type and
                // plan id; other lessons open the lesson detail page with the lesson's resource
                // id.
                if (lesson.hasStudyPlan()) {
                    LessonTeachPlan plan = lesson.getStudyPlan();
                    navigator.putString("key_clazz_id", plan.getClazzId())
                             .putString("clazzType", plan.getClazzType())
                             .putString("source", source)
                             .putString("KEY_PLAN_ID", plan.getPlanId())
                             .setTargetClass(StudyPlanTaskListActivity.class)
                             .start();
                } else {
                    navigator.setTargetClass(AwjLessonDetailActivity.class)
                             .putString("source", source)
                             .putString("key_awj_lesson_id", lesson.getResourceId())
                             .start();
                }
                return true;
        }

        return false;
    }

    public static void finishFragmentActivity(BaseView baseView, boolean needFinishActivity) {
        if (baseView == null) {
            return;
        }
        // Finishes only when asked and when the activity is not already finishing; a null baseView
        // does nothing.
        if (needFinishActivity) {
            if (!baseView.getActivity()
                         .isFinishing()) {
                baseView.getActivity()
                        .finish();

            }
        }
    }

    public static void restartApp() {
        Intent intent = App.getAppContext()
                           .getPackageManager()
                           .getLaunchIntentForPackage(App.getAppContext()
                                                         .getPackageName());
        // When the package manager gives no launcher intent, an explicit MAIN/LAUNCHER intent for
        // SplashActivity is built; FLAG_ACTIVITY_NEW_TASK is needed because it is started from the
        // application context.
        if (intent == null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(App.getAppContext(), SplashActivity.class));
        }
        // The intent is started only if some activity resolves it, so an unresolvable intent does
        // nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(App.getAppContext()
                                      .getPackageManager()) != null) {
            App.getAppContext()
               .startActivity(intent);
        }
    }
}
