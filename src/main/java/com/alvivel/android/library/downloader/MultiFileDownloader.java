/*
 * Each call queues one batch on a shared single-thread executor, so batches and their downloads
 * run one at a time in submission order. A URL maps to a file named by the MD5 of the URL plus its
 * extension. downloadOne reuses a non-empty file already at that path; otherwise it streams the
 * body into a .tmp sibling and renames it into place. The paths gathered give the status, and the
 * callback is posted to the main looper.
 */
package com.alvivel.android.library.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a list of URLs one after another into a directory and reports, on the main thread,
 * the local paths of the files that succeeded, in URL order. A file already on disk is reused.
 */
public final class MultiFileDownloader {

    public enum Status {
        COMPLETED,
        PARTIAL,
        FAILED
    }

    public interface Callback {
        void onResult(Status status, List<String> files);
    }

    /**
     * With one thread, a second download call waits until the first batch is done, so two batches
     * never write the same target at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private MultiFileDownloader() {
    }

    public static void download(List<String> urls, Callback callback) {
        download(urls, callback, new File(System.getProperty("java.io.tmpdir"), "downloads").getAbsolutePath());
    }

    public static void download(final List<String> urls, final Callback callback, final String dirPath) {
        // The list is copied so later changes by the caller do not affect the batch; null counts
        // as an empty list, which ends as FAILED.
        final List<String> urlList = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> files = new ArrayList<>();
                for (String url : urlList) {
                    String path = downloadOne(url, dirPath);
                    if (path != null) {
                        files.add(path);
                    }
                }
                final Status status;
                // With 3 URLs, 3 paths give COMPLETED and 1 path gives PARTIAL. No paths gives
                // FAILED, and so does an empty URL list, because of the isEmpty check.
                if (!urlList.isEmpty() && files.size() == urlList.size()) {
                    status = Status.COMPLETED;
                } else if (files.isEmpty()) {
                    status = Status.FAILED;
                } else {
                    status = Status.PARTIAL;
                }
                // With a null callback the files are still downloaded, but no result is reported.
                if (callback != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(status, files);
                        }
                    });
                }
            }
        });
    }

    /** Where the file for url is stored inside dirPath. */
    public static String getLocalPath(String url, String dirPath) {
        if (url == null) {
            return null;
        }
        // The hash covers the whole URL, query included, so the same path with different queries
        // gives different files.
        String name = md5(url);
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The extension is kept only when the last dot follows the last slash and, dot included,
        // is at most 6 characters. For ".../b.mp3?x=1" the query is cut, and ".mp3" is 4
        // characters, so it is kept. For ".../v1.2/data" the dot comes before the slash, so no
        // extension is added.
        if (dot > slash && path.length() - dot <= 6) {
            name += path.substring(dot);
        }
        return new File(dirPath, name).getAbsolutePath();
    }

    private static String downloadOne(String url, String dirPath) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File target = new File(getLocalPath(url, dirPath));
        // An existing non-empty file counts as done without a request; an empty one is downloaded
        // again.
        if (target.isFile() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Writing to a temporary file and renaming means a partly written download never sits at
        // the target path, where the reuse check above would accept it.
        File temp = new File(target.getAbsolutePath() + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body yields null; try-with-resources closes the
            // response on every path.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
            return null;
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            // BigInteger drops leading zeros, and %032x pads them back, so the name always has 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the shorter hex of the string's hashCode.
            return Integer.toHexString(text.hashCode());
        }
    }
}
