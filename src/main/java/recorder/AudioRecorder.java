/*
 * Records the microphone into a file of raw PCM with no header, for a fixed length, on a new
 * thread per start(). start() works out the length and sets the recording flag; the worker in
 * record() reads the microphone, writes the bytes and posts start, progress, volume, finish or
 * error to the listener through a main-thread Handler. stop() only clears the flag, and the worker
 * loop notices it on its next pass. The thread field marks the current run, so an older worker
 * quits when a newer start() replaces it and never clears a newer run's flag.
 */
package recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as raw PCM into a file on a background thread. The listener is called on
 * the main thread.
 */
public class AudioRecorder {

    private final int sampleRate;
    private final int bitsPerSample;
    private final int channels;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by start() and cleared by stop() or by the current run ending; start() is ignored while
     * it is true.
     */
    private volatile boolean recording;
    /**
     * A worker keeps going only while this still refers to its own thread: after stop() and a new
     * start(), the old loop sees another thread here and exits.
     */
    private volatile Thread thread;

    public AudioRecorder(int sampleRate, int bitsPerSample, int channels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Records into path for durationMs, or for maxDurationMs when that is positive and shorter.
     */
    public void start(final String path, int durationMs, int maxDurationMs, final RecordListener listener) {
        if (recording) {
            return;
        }
        int length = durationMs;
        // The shorter positive limit wins: durationMs 90000 with maxDurationMs 60000 gives 60000,
        // durationMs 0 with 60000 gives 60000, and durationMs 5000 with 0 gives 5000.
        if (maxDurationMs > 0 && (length <= 0 || length > maxDurationMs)) {
            length = maxDurationMs;
        }
        final int lengthMs = length;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, lengthMs, listener);
            }
        }, "AudioRecorder");
        thread.start();
    }

    public void stop() {
        recording = false;
    }

    private void record(final String path, int lengthMs, final RecordListener listener) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // For example, 16-bit stereo gives 2 * 2 = 4 bytes per frame.
        int bytesPerFrame = channels * (bitsPerSample / 8);
        // Multiplying as long avoids int overflow: 3000 ms at 16000 Hz 16-bit mono gives 3000 *
        // 16000 / 1000 * 2 = 96000 bytes; a length of 0 or less gives no bytes, so the loop is
        // skipped and onFinish gets an empty file.
        long totalBytes = (long) lengthMs * sampleRate / 1000 * bytesPerFrame;
        AudioRecord audioRecord = null;
        OutputStream out = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
            if (minBuffer <= 0) {
                throw new IOException("Unsupported recording format");
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding,
                    minBuffer * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("Microphone not available");
            }
            out = new FileOutputStream(file);
            audioRecord.startRecording();
            // Posted only after recording has started, so onStart means the microphone is
            // capturing.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            byte[] buffer = new byte[minBuffer];
            long written = 0;
            while (recording && thread == Thread.currentThread() && written < totalBytes) {
                // Each read asks at most for the remaining bytes, so the loop writes no more than
                // totalBytes.
                int read = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, totalBytes - written));
                if (read < 0) {
                    throw new IOException("Recording failed: " + read);
                }
                out.write(buffer, 0, read);
                written += read;
                // A fraction from 0 to 1: 48000 of 96000 bytes gives 0.5.
                final float percent = totalBytes > 0 ? (float) written / totalBytes : 1f;
                final float rms = rmsDb(buffer, read);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(percent);
                        // The second argument is always 0.
                        listener.onVolumeChanged(rms, 0f);
                    }
                });
            }
            // Closed here so a failing close ends in onError instead of onFinish.
            out.close();
            out = null;
            // Only the current run clears the flag, so a newer recording started meanwhile stays
            // marked as recording.
            if (thread == Thread.currentThread()) {
                recording = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(path);
                }
            });
        } catch (final Exception e) {
            if (thread == Thread.currentThread()) {
                recording = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (audioRecord != null) {
                try {
                    // The exception is ignored so release() still runs.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }

    /**
     * The loudness of 16-bit samples in decibels relative to full scale (0 is loudest).
     */
    private float rmsDb(byte[] buffer, int length) {
        // Only 16-bit data is measured; 8-bit or fewer than 2 bytes report 0.
        if (bitsPerSample != 16 || length < 2) {
            return 0f;
        }
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            // Little-endian: the low byte is masked, while the high byte keeps its sign, giving
            // the signed sample.
            short s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms <= 0) {
            // Silence would make log10(0) infinite, so -96 is reported instead.
            return -96f;
        }
        // An RMS of 32767 gives 0 dB, and one of 3277 gives about -20 dB.
        return (float) (20 * Math.log10(rms / Short.MAX_VALUE));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public interface RecordListener {
        void onProgress(float percent);

        void onVolumeChanged(float rmsdb, float max);

        void onError(Throwable throwable);

        void onStart();

        void onFinish(String path);
    }
}
