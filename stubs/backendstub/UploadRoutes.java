// Part of the backend stand-in (StandInBackend): the file storage behind the app's pre-signed
// upload addresses. The API hands out an address with a one-time token for a signed-in user; the
// storage takes one PUT of the file there, with the content type the address was signed for.
package backendstub;

import static backendstub.StandInBackend.str;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.util.Locale;
import java.util.UUID;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed table written here: uploads (one row an address handed out; size and sha256 once the file
 * arrived).
 */
final class UploadRoutes {

    private final StandInBackend backend;

    UploadRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/upload_urls", true, this::uploadUrl);
        backend.route("GET", "users/generatePreSignedUrl", true, this::dubbingUploadUrl);
        backend.route("PUT", "uploads/{name}", false, this::put);
    }

    /**
     * A new address for a file of the given extension and purpose ("type"); "key" names the
     * object, else it gets a random name. Meta: uploadUrl (with its token), accessUrl, contentType.
     */
    private Reply uploadUrl(Call call) {
        String extension = call.param("extension");
        String type = call.param("type");
        if (extension == null || extension.isEmpty() || type == null || type.isEmpty()) {
            return StandInBackend.error(422, "upload_url.invalid", "extension and type are required");
        }
        JsonObject row = address(call.userId, extension, type, call.param("key"));
        JsonObject meta = new JsonObject();
        meta.addProperty("uploadUrl", str(row, "access_url") + "?token=" + str(row, "token"));
        meta.addProperty("accessUrl", str(row, "access_url"));
        meta.addProperty("contentType", str(row, "content_type"));
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /**
     * The dubbing service's address for a recording (a WAV file unless fileExtension says
     * otherwise), answered bare: uploadUrl, contentType and the key a work is then saved with.
     */
    private Reply dubbingUploadUrl(Call call) {
        String extension = call.param("fileExtension");
        JsonObject row = address(call.userId, extension == null || extension.isEmpty() ? "wav" : extension,
                "DUBBING", null);
        JsonObject out = new JsonObject();
        out.addProperty("uploadUrl", str(row, "access_url") + "?token=" + str(row, "token"));
        out.addProperty("contentType", str(row, "content_type"));
        out.addProperty("key", str(row, "key"));
        return StandInBackend.ok(out);
    }

    private JsonObject address(String userId, String extension, String type, String key) {
        String name = UUID.randomUUID() + "." + extension.toLowerCase(Locale.ROOT);
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("user_id", userId);
        row.addProperty("type", type);
        row.addProperty("key", key != null ? key : name);
        row.addProperty("content_type", contentType(extension));
        row.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        row.addProperty("access_url", backend.baseUrl() + "uploads/" + name);
        row.addProperty("created_at", OffsetDateTime.now().toString());
        backend.table("uploads").add(row);
        return row;
    }

    /** Takes the file once, with the address's token and content type; 403 otherwise. */
    private Reply put(Call call) {
        JsonObject row = backend.find("uploads", "name", call.param("name"));
        if (row == null) {
            return StandInBackend.error(404, "upload.not_found", "No such upload address");
        }
        String type = call.contentType == null ? "" : call.contentType.split(";")[0].trim();
        if (row.has("size") || !str(row, "token").equals(call.param("token"))
                || !type.equalsIgnoreCase(str(row, "content_type"))) {
            return StandInBackend.error(403, "upload.signature_mismatch", "The upload address does not fit this request");
        }
        row.addProperty("size", call.raw.length);
        row.addProperty("sha256", sha256(call.raw));
        return new Reply(200, null);
    }

    static String contentType(String extension) {
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "zip":
                return "application/zip";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/wav";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
