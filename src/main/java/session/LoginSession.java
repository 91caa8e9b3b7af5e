package session;

import com.alvivel.android.student.model.User;

import app.user.UserSession;

/**
 * A signed-in user's session: the user, the tokens and the user's opened database.
 */
public class LoginSession extends UserSession {

    public LoginSession() {
        super();
    }

    public LoginSession(User user) {
        super(user);
    }
}
