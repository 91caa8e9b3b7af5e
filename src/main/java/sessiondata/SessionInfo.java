package sessiondata;

import android.text.TextUtils;

import com.alvivel.android.student.model.User;

import app.db.DatabaseHelper;
import session.LoginSession;

/**
 * The current session as kept and saved by the app's session holder.
 */
public class SessionInfo extends LoginSession {

    public SessionInfo() {
        super();
    }

    public SessionInfo(User user) {
        super(user);
    }

    /**
     * The user's database, opened when the session was made for a user; null otherwise.
     */
    public DatabaseHelper getDatabaseHelper() {
        return database;
    }

    /**
     * True when the session is set up for its user and holds an access token.
     */
    public boolean isAuthorized() {
        return getDbInitialized() && !TextUtils.isEmpty(getToken());
    }
}
