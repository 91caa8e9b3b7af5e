package com.alvivel.android.library.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.library.serviceprovider.UserService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Keeps the user's organizations in the Organization table of the current user's database. The
 * database is looked up on every call, so a change of user is followed. SQL failures are printed
 * and read as "nothing stored".
 */
public class OrganizationManager {

    private static volatile OrganizationManager instance;

    private OrganizationManager() {
    }

    public static OrganizationManager getInstance() {
        if (instance == null) {
            synchronized (OrganizationManager.class) {
                if (instance == null) {
                    instance = new OrganizationManager();
                }
            }
        }
        return instance;
    }

    private Dao<Organization, String> getDao() throws SQLException {
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService == null) {
            throw new SQLException("No user database");
        }
        ConnectionSource connectionSource = userService.obtainConnectionSource();
        TableUtils.createTableIfNotExists(connectionSource, Organization.class);
        return DaoManager.createDao(connectionSource, Organization.class);
    }

    /**
     * All stored organizations; an empty list when none are stored or the table cannot be read.
     */
    public List<Organization> queryForAll() {
        try {
            List<Organization> organizations = getDao().queryForAll();
            return organizations == null ? new ArrayList<Organization>() : organizations;
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<Organization>();
        }
    }

    /**
     * Emits the stored organizations once, read when subscribed.
     */
    public Observable<List<Organization>> getOrganizations() {
        return Observable.fromCallable(new Callable<List<Organization>>() {
            @Override
            public List<Organization> call() {
                return queryForAll();
            }
        });
    }

    /**
     * Inserts the organization, or replaces the stored one with the same id.
     */
    public void save(Organization organization) {
        if (organization == null) {
            return;
        }
        try {
            getDao().createOrUpdate(organization);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every stored organization.
     */
    public void clear() {
        try {
            TableUtils.clearTable(getDao().getConnectionSource(), Organization.class);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
