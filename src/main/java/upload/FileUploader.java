/*
 * Uploads a local file to a pre-signed URL with an HTTP PUT and reports the outcome as an RxJava
 * Completable. The public upload method only defers the blocking put until subscription and moves
 * it to the IO scheduler. The put method checks its inputs, streams the file as the request body
 * through one shared client, and throws IOException on any non-2xx answer, which the Completable
 * delivers as its error.
 */
package upload;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file with an HTTP PUT to a pre-signed upload URL.
 */
public abstract class FileUploader {

    /**
     * A single client serves every upload so its connection pool is reused; the write timeout is
     * the longest because the whole file is sent as the body.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Completes when the server accepts the file; fails on a missing file or a non-2xx answer. Runs
     * on the IO scheduler.
     */
    public static Completable upload(final String uploadUrl, final String filePath, final String contentType) {
        // Nothing is sent until subscription, and each new subscription runs a fresh upload.
        return Completable.fromAction(() -> put(uploadUrl, filePath, contentType))
                .subscribeOn(Schedulers.io());
    }

    private static void put(String uploadUrl, String filePath, String contentType) throws IOException {
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            throw new IOException("No upload URL");
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new IOException("No such file: " + filePath);
        }
        // A null content type gives a null media type, so the body goes out without a declared
        // type.
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Request request = new Request.Builder()
                .url(uploadUrl)
                .put(RequestBody.create(file, mediaType))
                .build();
        // Try-with-resources closes the response, and with it the connection, even though the body
        // is never read.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed with HTTP " + response.code());
            }
        }
    }
}
