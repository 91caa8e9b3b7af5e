package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.CourseUnitGroupRel;
import com.alvivel.android.student.model.CourseUnitRel;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps course books in the Course table of the current user's database, with their links to
 * units (CourseUnitRel) and unit groups (CourseUnitGroupRel).
 */
public class CourseBookManager {

    private static volatile CourseBookManager instance;

    private CourseBookManager() {
    }

    public static CourseBookManager getInstance() {
        if (instance == null) {
            synchronized (CourseBookManager.class) {
                if (instance == null) {
                    instance = new CourseBookManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stored classes, each with its main and self-learning course books; empty when the
     * database cannot be read.
     */
    public List<Clazz> queryForAll() {
        try {
            return ClazzManager.getInstance().queryForAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<Clazz>();
        }
    }

    /**
     * Inserts or updates the course row only.
     */
    public void createOrUpdate(CourseBook courseBook) {
        if (courseBook == null || courseBook.getId() == null) {
            return;
        }
        try {
            UnitManager.<CourseBook, String>dao(CourseBook.class).createOrUpdate(courseBook);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the course's links to the units and unit groups it carries; a relation the course
     * does not carry (null) keeps its stored links.
     */
    public void updateRelations(CourseBook courseBook) {
        if (courseBook == null || courseBook.getId() == null) {
            return;
        }
        String courseId = courseBook.getId();
        try {
            List<Unit> units = courseBook.getUnits();
            if (units != null) {
                Dao<CourseUnitRel, Integer> unitRelDao = UnitManager.dao(CourseUnitRel.class);
                UnitManager.deleteWhere(unitRelDao, CourseUnitRel.FIELD_COURSE_ID, courseId);
                for (Unit unit : units) {
                    if (unit != null && unit.getId() != null) {
                        unitRelDao.create(new CourseUnitRel(courseId, unit.getId()));
                    }
                }
            }
            List<UnitGroup> unitGroups = courseBook.getUnitGroups();
            if (unitGroups != null) {
                Dao<CourseUnitGroupRel, Integer> groupRelDao = UnitManager.dao(CourseUnitGroupRel.class);
                UnitManager.deleteWhere(groupRelDao, CourseUnitGroupRel.FIELD_COURSE_ID, courseId);
                for (UnitGroup unitGroup : unitGroups) {
                    if (unitGroup != null && unitGroup.getId() != null) {
                        groupRelDao.create(new CourseUnitGroupRel(courseId, unitGroup.getId()));
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
