package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.Clazz;

import java.util.List;

/**
 * Repairs the locally cached study data by dropping what can be fetched again: each class's
 * course cache and the recommended exercises. Runs on the caller's thread.
 */
public class DataRepairManager {

    private static final DataRepairManager INSTANCE = new DataRepairManager();

    private DataRepairManager() {
    }

    public static DataRepairManager getInstance() {
        return INSTANCE;
    }

    public void repair() {
        List<Clazz> clazzes = ClazzManager.getInstance().queryForAll();
        if (clazzes != null) {
            for (Clazz clazz : clazzes) {
                if (clazz != null && clazz.getId() != null) {
                    CourseManager.getInstance().clearCourseCache(clazz.getId());
                }
            }
        }
        RecommendExerciseManager.getInstance().clearRecommendCache();
    }
}
