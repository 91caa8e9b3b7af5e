/*
 * Saves the signed-in user's User row through an ORMLite DAO reached via the ARouter UserService,
 * from a lazily created singleton. Each createOrUpdate call builds the DAO afresh, creating the
 * User table first when it is absent, so callers need no setup step beforehand.
 */
package com.alvivel.android.student.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.model.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Keeps the signed-in user's row in the User table of the current user's database; write failures are printed and skipped.
 */
public class UserManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private static Dao<User, String> getDao() throws SQLException {
        // The service is looked up on every call, so writes go to whatever connection source it
        // returns at that moment.
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService == null) {
            // Turning a missing service into SQLException lets createOrUpdate's catch handle it
            // like any other database failure.
            throw new SQLException("No user database");
        }
        ConnectionSource connectionSource = userService.obtainConnectionSource();
        TableUtils.createTableIfNotExists(connectionSource, User.class);
        return DaoManager.createDao(connectionSource, User.class);
    }

    public void createOrUpdate(User user) {
        // createOrUpdate needs the id, the DAO's String key, to choose between insert and update,
        // so rows without one are skipped.
        if (user == null || user.getId() == null) {
            return;
        }
        try {
            getDao().createOrUpdate(user);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
