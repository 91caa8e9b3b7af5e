/*
 * Turns a file path into an OkHttp multipart form part for upload. createPart takes the file's
 * name, asks mediaTypeOf for a content type from its extension, and wraps the file in a request
 * body under the given form field name.
 */
package network;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds multipart form parts for file uploads.
 */
public abstract class MultipartUtils {

    /**
     * A form part named name holding the file at filePath, typed by its extension.
     */
    public static MultipartBody.Part createPart(String name, String filePath) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse(mediaTypeOf(file.getName())), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    private static String mediaTypeOf(String fileName) {
        // Lowercased with the root locale so that "PHOTO.JPG" matches whatever the device language
        // is.
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }
}
