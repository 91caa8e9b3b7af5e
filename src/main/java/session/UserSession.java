package session;

import com.alvivel.android.student.model.User;

import sessiondata.SessionInfo;

/**
 * A session built for a user who has just signed in, before it is installed as the current one.
 */
public class UserSession extends SessionInfo {

    public UserSession() {
        super();
    }

    public UserSession(User user) {
        super(user);
    }
}
