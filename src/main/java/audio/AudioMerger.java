package audio;

import com.alvivel.android.dubbing.model.DubbingSegment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Merges the raw recordings of the dubbing segments (44100 Hz, 16-bit, mono PCM) into one WAV
 * file as long as the video: each recording starts at its segment's start time, and the gaps are
 * silent.
 */
public final class AudioMerger {

    public static final int SAMPLE_RATE = 44100;
    public static final int BITS_PER_SAMPLE = 16;
    public static final int CHANNELS = 1;

    private static final int HEADER_SIZE = 44;
    private static final String FILE_NAME = "combined_audio.wav";

    private AudioMerger() {
    }

    /**
     * recordedPaths and segments are parallel lists; durationMs is the length of the result.
     * Returns the path of the merged file.
     */
    public static String merge(List<String> recordedPaths, List<DubbingSegment> segments, String outputDir,
                               int durationMs) throws IOException {
        if (outputDir == null || outputDir.isEmpty()) {
            throw new IOException("No output folder");
        }
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + outputDir);
        }
        File output = new File(dir, FILE_NAME);
        long dataLength = msToBytes(Math.max(durationMs, 0));
        RandomAccessFile file = new RandomAccessFile(output, "rw");
        try {
            file.setLength(0);
            file.write(wavHeader(dataLength));
            byte[] silence = new byte[8192];
            long remaining = dataLength;
            while (remaining > 0) {
                int n = (int) Math.min(silence.length, remaining);
                file.write(silence, 0, n);
                remaining -= n;
            }
            int count = Math.min(recordedPaths.size(), segments.size());
            for (int i = 0; i < count; i++) {
                DubbingSegment segment = segments.get(i);
                long start = msToBytes(segment.getStartIndex());
                if (start >= dataLength) {
                    continue;
                }
                long end = dataLength;
                if (segment.getEndIndex() != Integer.MAX_VALUE && segment.getEndIndex() > segment.getStartIndex()) {
                    end = Math.min(end, msToBytes(segment.getEndIndex()));
                }
                copyInto(recordedPaths.get(i), file, HEADER_SIZE + start, end - start);
            }
        } finally {
            file.close();
        }
        return output.getAbsolutePath();
    }

    private static void copyInto(String path, RandomAccessFile target, long offset, long maxBytes)
            throws IOException {
        File source = new File(path);
        if (!source.isFile() || maxBytes <= 0) {
            return;
        }
        target.seek(offset);
        InputStream in = new FileInputStream(source);
        try {
            byte[] buffer = new byte[8192];
            long left = maxBytes - (maxBytes % 2);
            int read;
            while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                target.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            in.close();
        }
    }

    private static long msToBytes(long ms) {
        long frames = ms * SAMPLE_RATE / 1000;
        return frames * CHANNELS * (BITS_PER_SAMPLE / 8);
    }

    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] h = new byte[HEADER_SIZE];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, (int) (36 + dataLength));
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, CHANNELS);
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        writeShort(h, 34, BITS_PER_SAMPLE);
        writeAscii(h, 36, "data");
        writeInt(h, 40, (int) dataLength);
        return h;
    }

    private static void writeAscii(byte[] b, int pos, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[pos + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
        b[pos + 2] = (byte) (v >> 16);
        b[pos + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
    }
}
