package tracking;

import com.alvivel.android.library.helper.ApiError;
import com.google.gson.JsonObject;

/**
 * A failed request as the JSON text the trackers log: the HTTP status, the server's code and the
 * message. A null error gives "{}".
 */
public class ErrorPayload {

    private final ApiError error;

    public ErrorPayload(ApiError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        if (error != null) {
            json.addProperty("status", error.getStatusCode());
            json.addProperty("code", error.getErrorCode());
            json.addProperty("message", error.getMessage());
        }
        return json.toString();
    }
}
