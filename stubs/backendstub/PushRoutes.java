// Part of the backend stand-in (StandInBackend): the device push tokens. The app uploads the push
// service's client id of the signed-in student's device; a client id belongs to one student at a
// time, so a token another student had moves to this one.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/** Seed table read and written here: push_tokens (one row a student). */
final class PushRoutes {

    private final StandInBackend backend;

    PushRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("PUT", "api/v1/students/me/push_token", true, this::updatePushToken);
    }

    private Reply updatePushToken(Call call) {
        String token = call.param("push_token");
        if (token == null || token.trim().isEmpty()) {
            return StandInBackend.error(422, "push_token.blank", "push_token is required");
        }
        JsonArray tokens = backend.table("push_tokens");
        for (int i = tokens.size() - 1; i >= 0; i--) {
            JsonObject row = tokens.get(i).getAsJsonObject();
            if (call.userId.equals(str(row, "user_id")) || token.equals(str(row, "push_token"))) {
                tokens.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId);
        row.addProperty("push_token", token);
        row.addProperty("provider", call.param("provider"));
        row.addProperty("sdk_version", call.param("sdk_version"));
        row.addProperty("platform", call.param("platform"));
        row.addProperty("updated_at", OffsetDateTime.now().toString());
        tokens.add(row);
        return new Reply(204, null);
    }
}
