package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks, and a check that the microphone really records.
 */
public abstract class PermissionChecker {

    private static final int SAMPLE_RATE = 44100;

    /** True when every one of the permissions is granted (also for none). */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Same as {@link #hasPermissions(Context, String...)}. */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * True when the request result holds at least one entry and all of them are granted. An
     * empty result means the request was interrupted.
     */
    public static boolean isAllGranted(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Same as {@link #isAllGranted(int...)}. */
    public static boolean verifyPermissions(int... grantResults) {
        return isAllGranted(grantResults);
    }

    /** True when the system advises explaining any of the permissions before requesting it. */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the microphone is really usable, which a granted RECORD_AUDIO permission alone
     * does not prove on every device: records for durationMs on a background thread and reports
     * on the main thread whether audio could be read. Nothing is reported once the activity is
     * finishing.
     */
    public static void check(final Activity activity, final Callback callback, final int durationMs) {
        if (!hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            callback.onDenied();
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean usable = canRecord(durationMs);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (usable) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
            }
        }, "PermissionChecker").start();
    }

    private static boolean canRecord(int durationMs) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            boolean readAny = false;
            long end = SystemClock.elapsedRealtime() + durationMs;
            do {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    return false;
                }
                readAny |= read > 0;
            } while (SystemClock.elapsedRealtime() < end);
            return readAny;
        } catch (RuntimeException e) {
            // SecurityException, IllegalStateException and IllegalArgumentException all mean the
            // microphone cannot be used.
            return false;
        } finally {
            if (record != null) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
        }
    }

    public interface Callback {

        void onGranted();

        void onDenied();
    }
}
