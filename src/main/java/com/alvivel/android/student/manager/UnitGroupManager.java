/*
 * Saves a unit group row and, for each unit list the group carries, replaces the group's links of
 * that kind. Units in the units list get UnitGroupUnitRel links, and units in the extend units
 * list get UnitUnitGroupRel links. Each linked unit's own row is written through
 * UnitManager.createOrUpdate, and its packages are not stored. CourseManager reads the extend-unit
 * links back when it builds a course tree.
 */
package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.alvivel.android.student.model.UnitGroupUnitRel;
import com.alvivel.android.student.model.UnitUnitGroupRel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Keeps unit groups in the UnitGroup table of the current user's database, with their units
 * (UnitGroupUnitRel) and their extend units (UnitUnitGroupRel).
 */
public class UnitGroupManager {

    private static volatile UnitGroupManager instance;

    private UnitGroupManager() {
    }

    public static UnitGroupManager getInstance() {
        if (instance == null) {
            synchronized (UnitGroupManager.class) {
                if (instance == null) {
                    instance = new UnitGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the group; a unit list it carries (units, extend units) is stored and replaces the
     * group's links of that kind. Failures are printed.
     */
    public void save(UnitGroup unitGroup) {
        if (unitGroup == null || unitGroup.getId() == null) {
            return;
        }
        String groupId = unitGroup.getId();
        try {
            // The group row is written before its links, so a failure while linking still leaves
            // the row stored.
            UnitManager.<UnitGroup, String>dao(UnitGroup.class).createOrUpdate(unitGroup);
            List<Unit> units = unitGroup.getUnits();
            // A null list keeps the stored links unchanged. An empty list deletes them all and
            // adds none.
            if (units != null) {
                Dao<UnitGroupUnitRel, Integer> relDao = UnitManager.dao(UnitGroupUnitRel.class);
                // Only this group's links are deleted. A unit that was linked to another group
                // keeps that link as well, and UnitManager.queryUnit then uses the first link its
                // query returns.
                UnitManager.deleteWhere(relDao, UnitGroupUnitRel.FIELD_UNIT_GROUP_ID, groupId);
                for (Unit unit : units) {
                    if (unit != null && unit.getId() != null) {
                        // Only the unit row is written. UnitManager.createOrUpdate prints its own
                        // failures and returns, so the link is still created.
                        UnitManager.getInstance().createOrUpdate(unit);
                        relDao.create(new UnitGroupUnitRel(groupId, unit.getId()));
                    }
                }
            }
            List<Unit> extendUnits = unitGroup.getExtendUnits();
            if (extendUnits != null) {
                Dao<UnitUnitGroupRel, Integer> extendRelDao = UnitManager.dao(UnitUnitGroupRel.class);
                UnitManager.deleteWhere(extendRelDao, UnitUnitGroupRel.FIELD_UNIT_GROUP_ID, groupId);
                for (Unit unit : extendUnits) {
                    if (unit != null && unit.getId() != null) {
                        // Extend units are written the same way, through the link table that is
                        // queried by group id in CourseManager.queryCourseTree.
                        UnitManager.getInstance().createOrUpdate(unit);
                        extendRelDao.create(new UnitUnitGroupRel(groupId, unit.getId()));
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
