package auth;

import java.util.Map;

/**
 * Response of the account and session calls (log in, SMS verification, service tokens) and of
 * other calls read the same way: a payload under "data", side values under "meta" and "extra",
 * and the request parameters the server hands back under "params".
 */
public class AuthSession {

    /**
     * A JSON object for session calls (e.g. "accessToken", "smsTicket"), a list for list calls.
     */
    private Object data;

    private Map<String, Object> meta;

    private Map<String, Object> extra;

    private Map<String, Object> params;

    /**
     * The payload as the type the caller expects, e.g. {@code Map<String, String>} or
     * {@code List}; a mismatched type fails at the call site.
     */
    @SuppressWarnings("unchecked")
    public <D> D getData() {
        return (D) data;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
