package com.alvivel.android.student.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.ClazzAssistCourseRel;
import com.alvivel.android.student.model.ClazzCourseRel;
import com.alvivel.android.student.model.CourseBook;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * Keeps the student's classes in the Clazz table of the current user's database, with each
 * class's main course in ClazzCourseRel and its self-learning courses in ClazzAssistCourseRel
 * (the courses themselves in the Course table). The database is looked up on every call, so a
 * change of user is followed. Write failures are printed and skipped.
 */
public class ClazzManager {

    private static volatile ClazzManager instance;

    private ClazzManager() {
    }

    public static ClazzManager getInstance() {
        if (instance == null) {
            synchronized (ClazzManager.class) {
                if (instance == null) {
                    instance = new ClazzManager();
                }
            }
        }
        return instance;
    }

    private static ConnectionSource getConnectionSource() throws SQLException {
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService == null) {
            throw new SQLException("No user database");
        }
        return userService.obtainConnectionSource();
    }

    private static <T> Dao<T, ?> getDao(Class<T> modelClass) throws SQLException {
        ConnectionSource connectionSource = getConnectionSource();
        TableUtils.createTableIfNotExists(connectionSource, modelClass);
        return DaoManager.createDao(connectionSource, modelClass);
    }

    @SuppressWarnings("unchecked")
    private static Dao<Clazz, String> getClazzDao() throws SQLException {
        return (Dao<Clazz, String>) getDao(Clazz.class);
    }

    @SuppressWarnings("unchecked")
    private static Dao<CourseBook, String> getCourseDao() throws SQLException {
        return (Dao<CourseBook, String>) getDao(CourseBook.class);
    }

    /**
     * Every stored class, each with its stored main course and self-learning courses. Throws an
     * unchecked exception when the database cannot be read, so callers can keep what they have.
     */
    public List<Clazz> queryForAll() {
        try {
            List<Clazz> clazzs = getClazzDao().queryForAll();
            if (clazzs == null) {
                return new ArrayList<Clazz>();
            }
            Dao<CourseBook, String> courseDao = getCourseDao();
            Dao<ClazzCourseRel, ?> courseRelDao = getDao(ClazzCourseRel.class);
            Dao<ClazzAssistCourseRel, ?> assistRelDao = getDao(ClazzAssistCourseRel.class);
            for (Clazz clazz : clazzs) {
                List<ClazzCourseRel> courseRels =
                        courseRelDao.queryForEq(ClazzCourseRel.FIELD_CLAZZ_ID, clazz.getId());
                if (!courseRels.isEmpty()) {
                    clazz.setCourse(courseDao.queryForId(courseRels.get(0).getCourseId()));
                }
                List<CourseBook> assistCourses = new ArrayList<CourseBook>();
                for (ClazzAssistCourseRel rel
                        : assistRelDao.queryForEq(ClazzAssistCourseRel.FIELD_CLAZZ_ID, clazz.getId())) {
                    CourseBook course = courseDao.queryForId(rel.getCourseId());
                    if (course != null) {
                        assistCourses.add(course);
                    }
                }
                clazz.setAssistCourses(assistCourses);
            }
            return clazzs;
        } catch (SQLException e) {
            throw new IllegalStateException("Clazz table cannot be read", e);
        }
    }

    /**
     * Makes the stored classes the given ones: classes not in the list are deleted with their
     * course links, the others are inserted or updated. The course links of the classes kept are
     * left as they are (saveClazz writes them). A null list changes nothing; an empty one clears
     * the table.
     */
    public void saveClazzes(List<? extends Clazz> clazzs) {
        if (clazzs == null) {
            return;
        }
        try {
            Dao<Clazz, String> clazzDao = getClazzDao();
            Set<String> ids = new HashSet<String>();
            for (Clazz clazz : clazzs) {
                if (clazz != null && clazz.getId() != null) {
                    ids.add(clazz.getId());
                }
            }
            for (Clazz stored : clazzDao.queryForAll()) {
                if (!ids.contains(stored.getId())) {
                    deleteById(stored.getId());
                    deleteLocalClazz(stored.getId());
                }
            }
            for (Clazz clazz : clazzs) {
                if (clazz != null && clazz.getId() != null) {
                    clazzDao.createOrUpdate(clazz);
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveClazzes.
     */
    public void saveClazzs(List<Clazz> clazzs) {
        saveClazzes(clazzs);
    }

    /**
     * Inserts or updates one class. When the class carries its main course or its self-learning
     * courses, those courses are stored and its links to them replaced; a relation the class does
     * not carry (null) keeps its stored links.
     */
    public void saveClazz(Clazz clazz) {
        if (clazz == null || clazz.getId() == null) {
            return;
        }
        try {
            getClazzDao().createOrUpdate(clazz);
            Dao<CourseBook, String> courseDao = getCourseDao();
            CourseBook course = clazz.getCourse();
            if (course != null && course.getId() != null) {
                courseDao.createOrUpdate(course);
                Dao<ClazzCourseRel, ?> courseRelDao = getDao(ClazzCourseRel.class);
                deleteLinks(courseRelDao, ClazzCourseRel.FIELD_CLAZZ_ID, clazz.getId());
                courseRelDao.create(new ClazzCourseRel(clazz.getId(), course.getId()));
            }
            List<CourseBook> assistCourses = clazz.getAssistCourses();
            if (assistCourses != null) {
                Dao<ClazzAssistCourseRel, ?> assistRelDao = getDao(ClazzAssistCourseRel.class);
                deleteLinks(assistRelDao, ClazzAssistCourseRel.FIELD_CLAZZ_ID, clazz.getId());
                for (CourseBook assistCourse : assistCourses) {
                    if (assistCourse != null && assistCourse.getId() != null) {
                        courseDao.createOrUpdate(assistCourse);
                        assistRelDao.create(new ClazzAssistCourseRel(clazz.getId(), assistCourse.getId()));
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored class row; its course links stay (see deleteLocalClazz).
     */
    public void deleteById(String clazzId) {
        if (clazzId == null) {
            return;
        }
        try {
            getClazzDao().deleteById(clazzId);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the class's links to its main and self-learning courses. The courses stay, since
     * other classes may use them.
     */
    public void deleteLocalClazz(String clazzId) {
        if (clazzId == null) {
            return;
        }
        try {
            deleteLinks(getDao(ClazzCourseRel.class), ClazzCourseRel.FIELD_CLAZZ_ID, clazzId);
            deleteLinks(getDao(ClazzAssistCourseRel.class), ClazzAssistCourseRel.FIELD_CLAZZ_ID, clazzId);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the class and its course links when subscribed, on the subscribing scheduler.
     */
    public Completable deleteClazzAsync(final String clazzId) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                deleteById(clazzId);
                deleteLocalClazz(clazzId);
            }
        });
    }

    private static <T> void deleteLinks(Dao<T, ?> relDao, String clazzIdColumn, String clazzId)
            throws SQLException {
        DeleteBuilder<T, ?> deleteBuilder = relDao.deleteBuilder();
        deleteBuilder.where().eq(clazzIdColumn, clazzId);
        deleteBuilder.delete();
    }
}
