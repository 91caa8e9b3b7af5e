/*
 * Reads a stored course back from the current user's database as a tree and clears the stored
 * course of a class. queryCourse loads the course row, and queryCourseTree adds its units, each
 * loaded through UnitManager.queryUnit, and its unit groups with their extend units. Each of those
 * is found through its link table. getCourse and getCourseById wrap these reads in Observables
 * that run only when subscribed. clearCourseCache finds the course through getCourseIdByClazz,
 * deletes its unit and group links, and then deletes the course row unless another class still
 * links to it. Every DAO comes from UnitManager.dao, which creates the table on first use.
 */
package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.ClazzAssistCourseRel;
import com.alvivel.android.student.model.ClazzCourseRel;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.CourseUnitGroupRel;
import com.alvivel.android.student.model.CourseUnitRel;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.alvivel.android.student.model.UnitUnitGroupRel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Reads the courses stored in the current user's database, with their units and unit groups, and
 * drops the stored course of a class.
 */
public class CourseManager {

    private static volatile CourseManager instance;

    private CourseManager() {
    }

    public static CourseManager getInstance() {
        // Double-checked locking on a volatile field, so concurrent first calls still build a
        // single instance.
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the link rows whose column equals the value, in ascending order of their "id"
     * column, so units and groups come back in link-row id order. Any link class passed here must
     * have a column named "id".
     */
    private static <T> List<T> queryLinks(Dao<T, Integer> relDao, String column, String value) throws SQLException {
        return relDao.queryBuilder().orderBy("id", true).where().eq(column, value).query();
    }

    private static CourseBook queryCourse(String courseId) throws SQLException {
        // A null id returns null without opening the database, so getCourse(null) and
        // getCourseById(null) fail with NoSuchElementException rather than an ORM error.
        if (courseId == null) {
            return null;
        }
        return UnitManager.<CourseBook, String>dao(CourseBook.class).queryForId(courseId);
    }

    /**
     * The stored course with its units (each with packages and group) and its unit groups (each
     * with extend units), or null when not stored.
     */
    private static CourseBook queryCourseTree(String courseId) throws SQLException {
        CourseBook course = queryCourse(courseId);
        if (course == null) {
            return null;
        }
        List<Unit> units = new ArrayList<Unit>();
        Dao<CourseUnitRel, Integer> unitRelDao = UnitManager.dao(CourseUnitRel.class);
        // Each link is resolved through UnitManager.queryUnit, so every unit arrives with its
        // sorted packages and its unit group. A link whose unit row is gone is skipped, because
        // queryUnit then returns null.
        for (CourseUnitRel rel : queryLinks(unitRelDao, CourseUnitRel.FIELD_COURSE_ID, courseId)) {
            Unit unit = UnitManager.getInstance().queryUnit(rel.getUnitId());
            if (unit != null) {
                units.add(unit);
            }
        }
        course.setUnits(units);

        List<UnitGroup> unitGroups = new ArrayList<UnitGroup>();
        Dao<UnitGroup, String> groupDao = UnitManager.dao(UnitGroup.class);
        Dao<CourseUnitGroupRel, Integer> groupRelDao = UnitManager.dao(CourseUnitGroupRel.class);
        // Extend units are found through UnitUnitGroupRel by group id. This is the same link kind
        // that UnitGroupManager.save writes for a group's extend units.
        Dao<UnitUnitGroupRel, Integer> extendRelDao = UnitManager.dao(UnitUnitGroupRel.class);
        for (CourseUnitGroupRel rel : queryLinks(groupRelDao, CourseUnitGroupRel.FIELD_COURSE_ID, courseId)) {
            UnitGroup unitGroup = groupDao.queryForId(rel.getUnitGroupId());
            // A link to a group row that no longer exists is dropped from the tree rather than
            // failing the whole read.
            if (unitGroup == null) {
                continue;
            }
            List<Unit> extendUnits = new ArrayList<Unit>();
            for (UnitUnitGroupRel extendRel
                    : queryLinks(extendRelDao, UnitUnitGroupRel.FIELD_UNIT_GROUP_ID, unitGroup.getId())) {
                Unit unit = UnitManager.getInstance().queryUnit(extendRel.getUnitId());
                if (unit != null) {
                    extendUnits.add(unit);
                }
            }
            unitGroup.setExtendUnits(extendUnits);
            unitGroups.add(unitGroup);
        }
        course.setUnitGroups(unitGroups);
        return course;
    }

    /**
     * Emits the stored course with its units and unit groups, read when subscribed; fails with
     * NoSuchElementException when the course is not stored.
     */
    public Observable<CourseBook> getCourse(final String courseId) {
        // The callable runs at subscription. A SQLException from the reads reaches the subscriber
        // as an error, the same way the NoSuchElementException does.
        return Observable.fromCallable(new Callable<CourseBook>() {
            @Override
            public CourseBook call() throws Exception {
                CourseBook course = queryCourseTree(courseId);
                if (course == null) {
                    throw new NoSuchElementException("Course " + courseId + " is not stored");
                }
                return course;
            }
        });
    }

    /**
     * Emits the stored course row alone, read when subscribed; fails with NoSuchElementException
     * when it is not stored.
     */
    public Observable<CourseBook> getCourseById(final String courseId) {
        return Observable.fromCallable(new Callable<CourseBook>() {
            @Override
            public CourseBook call() throws Exception {
                // Only the row is read, so this skips the link-table queries that getCourse runs.
                CourseBook course = queryCourse(courseId);
                if (course == null) {
                    throw new NoSuchElementException("Course " + courseId + " is not stored");
                }
                return course;
            }
        });
    }

    /**
     * The id of the class's stored main course, or null.
     */
    public String getCourseIdByClazz(String clazzId) {
        if (clazzId == null) {
            return null;
        }
        try {
            Dao<ClazzCourseRel, Integer> relDao = UnitManager.dao(ClazzCourseRel.class);
            // queryForEq applies no ordering. If a class has several main-course links, the first
            // row the query returns wins.
            List<ClazzCourseRel> rels = relDao.queryForEq(ClazzCourseRel.FIELD_CLAZZ_ID, clazzId);
            return rels.isEmpty() ? null : rels.get(0).getCourseId();
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops the stored unit links of the class's main course, so it is fetched again, and the
     * course row itself when no other class links to it.
     */
    public void clearCourseCache(String clazzId) {
        // Null comes back both for a null class id and for a class with no main course, so nothing
        // is deleted in either case.
        String courseId = getCourseIdByClazz(clazzId);
        if (courseId == null) {
            return;
        }
        try {
            // Links are keyed by course id alone. A course shared by several classes therefore
            // loses its links for all of them, even when its row is kept below. The
            // class-to-course link row itself is left in place.
            UnitManager.deleteWhere(UnitManager.<CourseUnitRel, Integer>dao(CourseUnitRel.class),
                    CourseUnitRel.FIELD_COURSE_ID, courseId);
            UnitManager.deleteWhere(UnitManager.<CourseUnitGroupRel, Integer>dao(CourseUnitGroupRel.class),
                    CourseUnitGroupRel.FIELD_COURSE_ID, courseId);
            if (!isUsedByOtherClazz(courseId, clazzId)) {
                UnitManager.<CourseBook, String>dao(CourseBook.class).deleteById(courseId);
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks main-course and assist-course links alike. For example, if course c is the main
     * course of class X and the assist course of class Y, clearing X finds Y here and keeps c's
     * row. A link whose class id is null also counts as another class.
     */
    private static boolean isUsedByOtherClazz(String courseId, String clazzId) throws SQLException {
        Dao<ClazzCourseRel, Integer> courseRelDao = UnitManager.dao(ClazzCourseRel.class);
        for (ClazzCourseRel rel : courseRelDao.queryForEq(ClazzCourseRel.FIELD_COURSE_ID, courseId)) {
            if (!clazzId.equals(rel.getClazzId())) {
                return true;
            }
        }
        Dao<ClazzAssistCourseRel, Integer> assistRelDao = UnitManager.dao(ClazzAssistCourseRel.class);
        for (ClazzAssistCourseRel rel : assistRelDao.queryForEq(ClazzAssistCourseRel.FIELD_COURSE_ID, courseId)) {
            if (!clazzId.equals(rel.getClazzId())) {
                return true;
            }
        }
        return false;
    }
}
