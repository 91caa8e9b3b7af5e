/*
 * Holds one signed-in user's tokens, session key, User object and a flag that records whether that
 * user's database was opened. The User constructor opens a database file named from the
 * db_name_init string plus the user id plus ".db", ensures the User table exists, and saves the
 * user. It then switches per-user state through switchUser. The no-argument constructor and the
 * setters only change fields and never open a database.
 */
package app.user;

import com.alvivel.android.student.App;
import com.alvivel.android.student.model.User;
import com.anyang.android.student.R;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import app.db.DatabaseCache;
import app.db.DatabaseHelper;
import app.log.AppLog;
import prefs.Preferences;
import app.session.Session;
import prefs.PrefsUtil;
import app.text.TextUtil;

public class UserSession extends Session {
    private String token;
    private String refreshToken;
    private String sessionKey;
    private User user;
    private boolean dbInitialized;

    public UserSession() {
        this.user = null;
        this.dbInitialized = false;
    }

    /**
     * Runs only for a non-null user whose id TextUtil.isEmpty does not report empty. It clears
     * DatabaseCache, records the id under "last_user_id" and scopes PrefsUtil to "student_" plus
     * the id, so each user id gets its own preference scope. For any other user it only logs an
     * error.
     */
    private void switchUser(User user) {
        if(user != null && !TextUtil.isEmpty(user.getId())) {
            DatabaseCache.clear();
            Preferences.putString("last_user_id", user.getId());
            PrefsUtil.setScope("student_" + user.getId());
        } else {
            AppLog.error("User or UserId is empty, can NOT switch");
        }

    }

    public String getToken() {
        return this.token;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public User getUser() {
        return this.user;
    }

    public boolean getDbInitialized() {
        return this.dbInitialized;
    }

    public void setTokens(String token, String refreshToken, String sessionKey) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.sessionKey = sessionKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDbInitialized(boolean dbInitialized) {
        this.dbInitialized = dbInitialized;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserSession(User user) {
        if(user != null && !TextUtil.isEmpty(user.getId())) {
            // The helper is kept both in a local variable and in the database field that
            // UserSession inherits from Session. The file name is the string resource plus the id,
            // so each user id opens its own database file.
            DatabaseHelper initDatabase = database = UserDatabase.openUserDatabase(App.getAppContext().getString(R.string.db_name_init) + user.getId() + ".db", R.raw.as_init);

            try {
                TableUtils.createTableIfNotExists(initDatabase.getConnectionSource(), User.class);
                database.getDao(User.class).createOrUpdate(user);
            } catch (SQLException e) {
                // A SQLException is only printed. The code below still stores the user, sets
                // dbInitialized to true and switches the user, even if the table creation or the
                // save failed.
                e.printStackTrace();
            }

            this.user = user;
            this.dbInitialized = true;
            this.switchUser(user);
        } else {
            // With a null user or an empty id, no database is opened and no switch happens. The
            // given value is still kept as the user.
            this.user = user;
            this.dbInitialized = false;
        }

    }
}
