// Stand-in for the unserved singsound speech-scoring SDK: records the microphone to a WAV file; the SDK's cloud scoring is not reachable here, so each result carries the recording and an error in place of scores.
package com.singsound.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeechEvaluator {

    public interface Listener {

        void onVolume(int volume);

        void onResult(String resultJson);

        void onError(int code, String message);
    }

    public static final int ERROR_RECORD = 1;
    public static final int ERROR_BUSY = 2;
    public static final int ERROR_NO_SERVICE = 3;

    private static final int SAMPLE_RATE = 16000;

    private final String cachePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private volatile boolean cancelled;
    private Thread worker;

    public SpeechEvaluator(String appKey, String secretKey, String cachePath) {
        if (appKey == null || appKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            throw new IllegalArgumentException("appKey and secretKey are required");
        }
        this.cachePath = cachePath;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start(final String coreType, final String refText, final Listener listener) {
        if (recording) {
            post(() -> listener.onError(ERROR_BUSY, "already recording"));
            return;
        }
        recording = true;
        cancelled = false;
        worker = new Thread(() -> record(coreType, refText, listener), "speech-evaluator");
        worker.start();
    }

    public void stop() {
        recording = false;
    }

    public void cancel() {
        cancelled = true;
        recording = false;
    }

    public void release() {
        cancel();
        Thread thread = worker;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        worker = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void record(String coreType, String refText, Listener listener) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
        } catch (RuntimeException e) {
            recording = false;
            post(() -> listener.onError(ERROR_RECORD, "cannot open the microphone"));
            return;
        }
        File dir = new File(cachePath, "speech");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".wav");
        long dataBytes = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(new byte[44]);
            audioRecord.startRecording();
            byte[] buffer = new byte[Math.max(minBuffer, 4096)];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                dataBytes += read;
                final int volume = volumeOf(buffer, read);
                post(() -> listener.onVolume(volume));
            }
            out.seek(0);
            out.write(wavHeader(dataBytes));
        } catch (IOException | RuntimeException e) {
            recording = false;
            post(() -> listener.onError(ERROR_RECORD, "recording failed: " + e.getMessage()));
            return;
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                recording = false;
            }
            audioRecord.release();
        }
        if (cancelled) {
            file.delete();
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("coreType", coreType);
            result.put("refText", refText);
            result.put("audioPath", file.getAbsolutePath());
            result.put("duration", dataBytes * 1000 / (SAMPLE_RATE * 2));
            result.put("errId", ERROR_NO_SERVICE);
            result.put("error", "scoring service not available");
        } catch (JSONException e) {
            post(() -> listener.onError(ERROR_RECORD, e.getMessage()));
            return;
        }
        final String json = result.toString();
        post(() -> listener.onResult(json));
    }

    private void post(Runnable action) {
        mainHandler.post(action);
    }

    private static int volumeOf(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0) {
            return 0;
        }
        double rms = Math.sqrt((double) sum / samples);
        return (int) Math.min(100, rms * 100 / 32768 * 4);
    }

    private static byte[] wavHeader(long dataBytes) {
        long byteRate = SAMPLE_RATE * 2L;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, dataBytes + 36);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        h[32] = 2;
        h[34] = 16;
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataBytes);
        return h;
    }

    private static void writeAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] target, int offset, long value) {
        target[offset] = (byte) (value & 0xff);
        target[offset + 1] = (byte) ((value >> 8) & 0xff);
        target[offset + 2] = (byte) ((value >> 16) & 0xff);
        target[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
