package app.session;

import app.db.DatabaseHelper;

/**
 * Base of a signed-in session: the subclass keeps the tokens and opens the user's database into
 * the database field.
 */
public abstract class Session {

    /** The session's database. Transient, so it is left out when the session is saved as JSON. */
    protected transient DatabaseHelper database;

    public abstract String getToken();

    /**
     * True once the session's database has been opened for its user.
     */
    public abstract boolean getDbInitialized();
}
