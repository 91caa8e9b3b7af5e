/*
 * Checks picked images through ImageUtils and copies a file by streaming it into
 * FileUtils.writeStream.
 */
package image;

import app.util.FileUtils;
import com.alvivel.android.student.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File checks and copies for picked images. */
public final class FileHelper {

    private FileHelper() {
    }

    public static boolean isImage(String path) {
        return ImageUtils.isValidImageFile(path);
    }

    /**
     * Returns false for a null path, a source that can't be opened or an I/O error, and
     * writeStream's result otherwise. The input stream is closed in every case.
     */
    public static boolean copy(String sourcePath, String targetPath) {
        if (sourcePath == null || targetPath == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(sourcePath)) {
            return FileUtils.writeStream(new File(targetPath), in);
        } catch (IOException e) {
            return false;
        }
    }
}
