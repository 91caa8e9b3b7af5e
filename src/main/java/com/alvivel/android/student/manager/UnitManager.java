/*
 * Stores self-study units and supplies the shared DAO helpers used by every manager in this
 * package. dao finds the current user's database through the UserService that ARouter supplies and
 * creates a table on first use. deleteWhere removes link rows before new ones are inserted, which
 * is how each save replaces links. save writes a unit with its packages, through
 * PackageManager.saveAll, and with its single group link. queryUnit rebuilds a unit from those
 * links, and getUnit wraps that read in an Observable that runs when subscribed.
 */
package com.alvivel.android.student.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.model.Package;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.alvivel.android.student.model.UnitGroupUnitRel;
import com.alvivel.android.student.model.UnitPackageRel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Keeps self-study units in the Unit table of the current user's database, with their packages
 * (UnitPackageRel) and their unit group (UnitGroupUnitRel).
 */
public class UnitManager {

    private static volatile UnitManager instance;

    private UnitManager() {
    }

    public static UnitManager getInstance() {
        if (instance == null) {
            synchronized (UnitManager.class) {
                if (instance == null) {
                    instance = new UnitManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    static <T, ID> Dao<T, ID> dao(Class<T> modelClass) throws SQLException {
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService == null) {
            throw new SQLException("No user database");
        }
        ConnectionSource connectionSource = userService.obtainConnectionSource();
        TableUtils.createTableIfNotExists(connectionSource, modelClass);
        return (Dao<T, ID>) DaoManager.createDao(connectionSource, modelClass);
    }

    /**
     * Deletes every row whose column equals the value. Callers run it before inserting fresh link
     * rows so that the new set replaces the old one.
     */
    static <T> void deleteWhere(Dao<T, ?> dao, String column, String value) throws SQLException {
        DeleteBuilder<T, ?> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq(column, value);
        deleteBuilder.delete();
    }

    /**
     * Inserts or updates the unit row only.
     */
    public void createOrUpdate(Unit unit) {
        if (unit == null || unit.getId() == null) {
            return;
        }
        try {
            UnitManager.<Unit, String>dao(Unit.class).createOrUpdate(unit);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the unit; when it carries its packages or its unit group, those are stored too and
     * the unit's links to them replaced.
     */
    public void save(Unit unit) {
        if (unit == null || unit.getId() == null) {
            return;
        }
        try {
            UnitManager.<Unit, String>dao(Unit.class).createOrUpdate(unit);
            List<Package> packages = unit.getPackages();
            // A null package list keeps the stored package links. An empty list deletes them all.
            if (packages != null) {
                // saveAll prints its own failures and returns, so the links below are still
                // written.
                PackageManager.getInstance().saveAll(packages);
                Dao<UnitPackageRel, Integer> packageRelDao = dao(UnitPackageRel.class);
                deleteWhere(packageRelDao, UnitPackageRel.FIELD_UNIT_ID, unit.getId());
                for (Package pkg : packages) {
                    if (pkg != null && pkg.getId() != null) {
                        packageRelDao.create(new UnitPackageRel(unit.getId(), pkg.getId()));
                    }
                }
            }
            UnitGroup unitGroup = unit.getUnitGroup();
            if (unitGroup != null && unitGroup.getId() != null) {
                UnitManager.<UnitGroup, String>dao(UnitGroup.class).createOrUpdate(unitGroup);
                Dao<UnitGroupUnitRel, Integer> groupRelDao = dao(UnitGroupUnitRel.class);
                // Links are removed by unit id, so after this call the unit has exactly one group
                // link. Example: unit u in group A saved with group B loses its A link and gets a
                // B link.
                deleteWhere(groupRelDao, UnitGroupUnitRel.FIELD_UNIT_ID, unit.getId());
                groupRelDao.create(new UnitGroupUnitRel(unitGroup.getId(), unit.getId()));
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored unit with its stored packages (sorted) and unit group, or null when not stored.
     */
    Unit queryUnit(String unitId) throws SQLException {
        if (unitId == null) {
            return null;
        }
        Unit unit = UnitManager.<Unit, String>dao(Unit.class).queryForId(unitId);
        if (unit == null) {
            return null;
        }
        Dao<Package, String> packageDao = dao(Package.class);
        List<Package> packages = new ArrayList<Package>();
        Dao<UnitPackageRel, Integer> packageRelDao = dao(UnitPackageRel.class);
        // A link to a missing package row is skipped. A package already in the list, by
        // Package.equals, is also skipped, so two links to the same package give one entry.
        for (UnitPackageRel rel : packageRelDao.queryForEq(UnitPackageRel.FIELD_UNIT_ID, unitId)) {
            Package pkg = packageDao.queryForId(rel.getPackageId());
            if (pkg != null && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        unit.setPackages(packages);
        // The order of the link rows is not kept. The final package order is whatever sortPackages
        // sets.
        unit.sortPackages();
        Dao<UnitGroupUnitRel, Integer> groupRelDao = dao(UnitGroupUnitRel.class);
        List<UnitGroupUnitRel> groupRels = groupRelDao.queryForEq(UnitGroupUnitRel.FIELD_UNIT_ID, unitId);
        // With no group link, the unit's group field is left as read from the row. With a link,
        // the first returned link is used, and a missing group row sets the group to null.
        if (!groupRels.isEmpty()) {
            Dao<UnitGroup, String> groupDao = dao(UnitGroup.class);
            unit.setUnitGroup(groupDao.queryForId(groupRels.get(0).getUnitGroupId()));
        }
        return unit;
    }

    /**
     * Emits the stored unit, read when subscribed; fails with NoSuchElementException when it is not stored.
     */
    public Observable<Unit> getUnit(final String unitId) {
        // The read runs at subscription. SQLException and the NoSuchElementException both reach
        // the subscriber as errors.
        return Observable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                Unit unit = queryUnit(unitId);
                if (unit == null) {
                    throw new NoSuchElementException("Unit " + unitId + " is not stored");
                }
                return unit;
            }
        });
    }
}
