/*
 * Fetches a share image with Glide on a background thread and copies Glide's file into the share
 * folder under a name derived from the URL. The copy, or null, then goes to the listener on the
 * main thread. A missing context or URL skips the download and reports null straight away.
 */
package com.alvivel.android.alo7share.transform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a share image to a local file off the main thread and hands the file (null when there
 * is no URL or the download fails) to the listener on the main thread.
 */
public final class ImageDownloader {

    /**
     * One thread shared by all instances, so downloads run one at a time in the order they were
     * asked for.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageDownloader() {
    }

    public static ImageDownloader create() {
        return new ImageDownloader();
    }

    public void downloadImage(final Context context, final String imageUrl, final DownloadListener listener) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            // Reported without a download; deliver still moves the call onto the main thread when
            // needed.
            deliver(listener, null);
            return;
        }
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    // Blocks this background thread until Glide has the file, from its cache or
                    // the network.
                    File cached = Glide.with(appContext).downloadOnly().load(imageUrl).submit().get();
                    result = copyToShareDir(appContext, cached, imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(listener, result);
            }
        });
    }

    private void deliver(final DownloadListener listener, final File file) {
        if (listener == null) {
            return;
        }
        // Already on the main thread, so the listener is called directly instead of posted, and
        // the no-URL case answers synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onDownloadCompleted(file);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadCompleted(file);
            }
        });
    }

    private static File copyToShareDir(Context context, File source, String imageUrl) throws IOException {
        if (source == null || !source.exists()) {
            return null;
        }
        // The name comes from the URL's hash, so the same URL reuses and overwrites one file. For
        // example, a hash of 255 and a .png URL give download_ff.png.
        File target = new File(ImageVerifier.getShareDir(context),
                "download_" + Integer.toHexString(imageUrl.hashCode()) + extensionOf(imageUrl));
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }

    /**
     * Takes the extension after the last dot of the path, with the query removed, if that dot
     * follows the last slash and at most four characters follow it. For example, "a/b/Pic.PNG?x=1"
     * gives ".png" and "a.b/c" gives ".jpg".
     */
    private static String extensionOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash && path.length() - dot <= 5) {
            return path.substring(dot).toLowerCase();
        }
        return ".jpg";
    }

    /**
     * Told once, on the main thread, when the download is over.
     */
    public interface DownloadListener {

        void onDownloadCompleted(File imageFile);
    }
}
