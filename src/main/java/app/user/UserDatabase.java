/*
 * Opens a per-user database through DatabaseHelper.getInstance, passing the app context, the name
 * "User", a raw migrations resource id and a new UserDatabaseMigrations.
 */
package app.user;

import com.alvivel.android.student.App;

import app.db.DatabaseHelper;

public abstract class UserDatabase extends DatabaseHelper {

    protected UserDatabase() {
        super(null, null, 0, null);
    }

    public static synchronized DatabaseHelper openUserDatabase(String databaseName, int migrationsRawId) {
        return DatabaseHelper.getInstance(App.getAppContext(), databaseName, "User", migrationsRawId, new UserDatabaseMigrations());
    }

}
