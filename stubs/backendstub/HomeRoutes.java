// Part of the backend stand-in (StandInBackend): the home screens' lists, the operation events of
// the activity center (api/v1/operation_activities) and the custom zone's sign-in activities
// (activity/customZone), each taken from the seed rows of the student's organization, the
// events' state computed from their times and now; and the animations the floating window shows
// (static/{name}, from the seed's "animations").
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class HomeRoutes {

    private final StandInBackend backend;

    HomeRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/operation_activities", true, this::operationActivities);
        backend.route("GET", "activity/customZone", true, this::customZone);
        backend.route("GET", "static/{name}", false, this::animation);
    }

    /** The organization's events, newest start first; stat 0 not started, 1 going on, 2 over. */
    private Reply operationActivities(Call call) {
        Instant now = Instant.now();
        List<JsonObject> events = organizationRows("operation_activities", call.userId);
        events.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")).reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject event : events) {
            JsonObject out = event.deepCopy();
            out.remove("organization_id");
            out.addProperty("stat", now.isBefore(time(event, "startTime")) ? 0
                    : now.isBefore(time(event, "endTime")) ? 1 : 2);
            answer.add(out);
        }
        return StandInBackend.ok(answer);
    }

    /**
     * One page ("pageNo" from 1, "pageSize" rows) of the organization's custom zone items, with
     * the days the student has checked in.
     */
    private Reply customZone(Call call) {
        List<JsonObject> items = organizationRows("custom_zone_items", call.userId);
        items.sort(Comparator.comparing((JsonObject row) -> time(row, "startTime")).reversed());
        int size = Math.max(1, call.intParam("pageSize", 10));
        int first = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < items.size() && i < first + size; i++) {
            JsonObject out = items.get(i).deepCopy();
            out.remove("organization_id");
            JsonObject punched = out.remove("user_punch_days").getAsJsonObject();
            out.addProperty("userPunchDays", punched.has(call.userId) ? punched.get(call.userId).getAsInt() : 0);
            page.add(out);
        }
        return StandInBackend.ok(StandInBackend.wrap(page));
    }

    private Reply animation(Call call) {
        JsonObject file = backend.find("animations", "name", call.param("name"));
        return file == null ? StandInBackend.error(404, "not_found", call.param("name"))
                : StandInBackend.ok(file.get("composition"));
    }

    private List<JsonObject> organizationRows(String table, String userId) {
        String org = str(backend.find("users", "id", userId), "organization_id");
        return backend.rows(table, row -> org != null && org.equals(str(row, "organization_id")));
    }

    private static Instant time(JsonObject row, String field) {
        String text = str(row, field);
        return text == null ? Instant.EPOCH : OffsetDateTime.parse(text).toInstant();
    }
}
