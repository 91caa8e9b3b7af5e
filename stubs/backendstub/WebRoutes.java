// Part of the backend stand-in (StandInBackend): the storage that web pages upload to. A page gets
// a pre-signed address under uploads/ and PUTs a file there; the stand-in keeps the file's type
// and size in the "uploads" table and refuses an empty body or one that is not an image.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonObject;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

final class WebRoutes {

    private final StandInBackend backend;

    WebRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("PUT", "uploads/{key}", false, this::upload);
    }

    private Reply upload(Call call) {
        String type = str(call.body, "content_type");
        int size = call.body.has("size") ? call.body.get("size").getAsInt() : 0;
        if (type == null || !type.startsWith("image/") || size == 0) {
            return StandInBackend.error(400, "upload.invalid", "An image is expected");
        }
        JsonObject file = new JsonObject();
        file.addProperty("key", call.param("key"));
        file.addProperty("content_type", type);
        file.addProperty("size", size);
        backend.table("uploads").add(file);
        return new Reply(200, null);
    }
}
