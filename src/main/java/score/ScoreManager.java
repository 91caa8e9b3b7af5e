/*
 * Scores recordings one at a time on a single background thread and hands each result back on the
 * main thread. startScoring queues score(), which reads the file in 20 ms frames and counts the
 * frames loud enough to be voiced. It then compares that voiced time with a speaking time
 * estimated from the text. release stops delivery, and the shared released flag is checked both
 * before a request starts and again before each callback.
 */
package score;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scores a dubbing recording (16-bit mono PCM at 44.1 kHz) on the device from how much of the expected speaking time of
 * the text is voiced in it; a missing or silent recording fails.
 */
public class ScoreManager {

    private static final int SAMPLE_RATE = 44100;
    /**
     * 882 samples, which is 20 ms at 44.1 kHz; a frame is 1764 bytes of 16-bit audio.
     */
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    /**
     * An RMS value on a 0 to 1 scale; a frame at or above it counts as voiced.
     */
    private static final double VOICE_THRESHOLD = 0.02;
    private static final int MS_PER_WORD = 350;
    private static final int MS_PER_CJK_CHAR = 250;
    /**
     * The floor of any successful score: full coverage gives 100 and almost none gives about 40.
     */
    private static final int MIN_SCORE = 40;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because release() writes it while startScoring and the posted callback read it,
     * possibly on other threads.
     */
    private volatile boolean released;

    private ScoreManager() {
    }

    public static ScoreManager create(Context context) {
        return new ScoreManager();
    }

    /**
     * Calls onStart at once, then onSuccess with a score from 0 to 100 or onFail, on the main thread.
     */
    public void startScoring(final String text, final String filePath, final ScoreListener listener) {
        // After release a request is dropped silently, with no onStart and no callback.
        if (released) {
            return;
        }
        listener.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int score;
                try {
                    score = score(text, filePath);
                } catch (IOException e) {
                    // A read error becomes the same -1 that score returns on failure, so both end
                    // in onFail.
                    score = -1;
                }
                final int result = score;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // release may arrive while scoring runs; removeCallbacksAndMessages clears
                        // results already posted, and this check catches results posted after it.
                        if (released) {
                            return;
                        }
                        if (result < 0) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        // Discards queued requests and interrupts the running one; the manager cannot take new
        // work afterwards.
        executor.shutdownNow();
    }

    private static int score(String text, String filePath) throws IOException {
        if (filePath == null) {
            return -1;
        }
        File file = new File(filePath);
        // A file shorter than one frame (1764 bytes) cannot give a full frame, so it fails at
        // once.
        if (!file.isFile() || file.length() < FRAME_SAMPLES * 2) {
            return -1;
        }
        int voicedFrames = 0;
        int totalFrames = 0;
        byte[] frame = new byte[FRAME_SAMPLES * 2];
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            int read;
            // Only full frames are counted and a trailing partial frame is ignored; a 1 s file of
            // 88200 bytes gives 50 frames.
            while ((read = readFully(in, frame)) == frame.length) {
                totalFrames++;
                if (rms(frame, read) >= VOICE_THRESHOLD) {
                    voicedFrames++;
                }
            }
        } finally {
            in.close();
        }
        // A silent recording fails instead of scoring 40.
        if (totalFrames == 0 || voicedFrames == 0) {
            return -1;
        }
        long voicedMs = voicedFrames * 20L;
        long recordedMs = totalFrames * 20L;
        // The expected time is capped at the recording's length, so a long text over a short take
        // is measured against what was recorded.
        long expectedMs = Math.min(expectedSpeakingMs(text), recordedMs);
        if (expectedMs <= 0) {
            // When the text has no letters, digits or Han characters, half the recording counts as
            // expected, so voicing half of it scores 100.
            expectedMs = recordedMs / 2;
        }
        // Example: in a 1 s take, 30 voiced frames are 600 ms and "hello world" expects 700 ms;
        // coverage is 600/700 ≈ 0.857, and the score is round(40 + 60 × 0.857) = 91.
        double coverage = Math.min(1.0, (double) voicedMs / expectedMs);
        return (int) Math.round(MIN_SCORE + (100 - MIN_SCORE) * coverage);
    }

    private static long expectedSpeakingMs(String text) {
        if (text == null) {
            return 0;
        }
        long ms = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each Han character counts 250 ms on its own; a run of letters, digits and
            // apostrophes counts 350 ms once. "don't stop" gives 700 ms, and two Han characters
            // give 500 ms.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                ms += MS_PER_CJK_CHAR;
                inWord = false;
            } else if (Character.isLetterOrDigit(c) || c == '\'') {
                if (!inWord) {
                    ms += MS_PER_WORD;
                    inWord = true;
                }
            } else {
                inWord = false;
            }
        }
        return ms;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; a short total marks the end.
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static double rms(byte[] buffer, int length) {
        int samples = length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The data is little-endian: the low byte is masked to 0..255 and the high byte keeps
            // its sign, which gives a signed 16-bit sample.
            short s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            // Dividing by 32768 puts samples in -1 to just under 1, the scale VOICE_THRESHOLD
            // uses.
            double v = s / 32768.0;
            sum += v * v;
        }
        return Math.sqrt(sum / samples);
    }

    /**
     * Progress of one scoring request.
     */
    public interface ScoreListener {

        /**
         * Called on the caller's thread before the work is queued.
         */
        void onStart();

        void onSuccess(int score);

        void onFail();
    }
}
