/*
 * Uploads a local file to S3 under the given key through the shared service, returning a
 * Completable.
 */
package app.upload;

import java.io.File;

import io.reactivex.Completable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class S3Uploader {

    public static Completable uploadFile(final String key, String upload_token_key, String mimeType) {
        // Despite its name, this parameter is used as the path of the file to send.
        File file = new File(upload_token_key);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
        return S3ServiceProvider.getService().uploadFileOnly(key, requestFile);
    }
}
