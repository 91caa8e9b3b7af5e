/*
 * Writes self-study packages to the Package table of the current user's database in one batch.
 * getDao finds the user database through the UserService that ARouter supplies and creates the
 * table on first use. UnitManager.save calls saveAll before it links the packages to a unit.
 */
package com.alvivel.android.student.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.model.Package;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the self-study packages in the Package table of the current user's database.
 */
public class PackageManager {

    private static volatile PackageManager instance;

    private PackageManager() {
    }

    public static PackageManager getInstance() {
        if (instance == null) {
            synchronized (PackageManager.class) {
                if (instance == null) {
                    instance = new PackageManager();
                }
            }
        }
        return instance;
    }

    /**
     * This is package-private and resolves the database on every call. When ARouter finds no
     * UserService, it throws SQLException, which saveAll then prints.
     */
    static Dao<Package, String> getDao() throws SQLException {
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService == null) {
            throw new SQLException("No user database");
        }
        ConnectionSource connectionSource = userService.obtainConnectionSource();
        TableUtils.createTableIfNotExists(connectionSource, Package.class);
        return DaoManager.createDao(connectionSource, Package.class);
    }

    /**
     * Inserts or updates every package with an id, in one batch; failures are printed.
     */
    public void saveAll(final List<Package> packages) {
        // A null or empty list returns before the database is touched.
        if (packages == null || packages.isEmpty()) {
            return;
        }
        try {
            final Dao<Package, String> dao = getDao();
            // callBatchTasks runs every createOrUpdate as one batch. Because it declares a plain
            // Exception, the catch below is that broad, and any failure is printed and never
            // rethrown.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Package pkg : packages) {
                        if (pkg != null && pkg.getId() != null) {
                            dao.createOrUpdate(pkg);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
