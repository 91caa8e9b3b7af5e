package logs;

import android.content.Context;

import com.alvivel.logcollector.LogCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the app's log files into one zip for upload.
 */
public abstract class LogZipper {

    /**
     * Zips every file under the log folder (LogCollector's, or files/logs) into
     * cache/&lt;fileName&gt;.zip and returns its path; null when there is nothing to zip or writing
     * fails.
     */
    public static String zipLogs(Context context, String fileName) {
        String logPath = LogCollector.getLogFilePath();
        File logDir = logPath != null ? new File(logPath) : new File(context.getFilesDir(), "logs");
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File zipFile = new File(context.getCacheDir(), fileName + ".zip");
        int added = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                added += addToZip(zip, file, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipFile.delete();
            return null;
        }
        if (added == 0) {
            zipFile.delete();
            return null;
        }
        return zipFile.getAbsolutePath();
    }

    private static int addToZip(ZipOutputStream zip, File file, String prefix) throws IOException {
        if (file.isDirectory()) {
            int added = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    added += addToZip(zip, child, prefix + file.getName() + "/");
                }
            }
            return added;
        }
        zip.putNextEntry(new ZipEntry(prefix + file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                zip.write(buffer, 0, read);
            }
        }
        zip.closeEntry();
        return 1;
    }
}
