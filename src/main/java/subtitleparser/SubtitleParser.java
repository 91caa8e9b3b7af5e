/*
 * Builds three parallel lists from an SRT stream, with one entry's text and its start and end
 * times in microseconds at each index, and hands them to Subtitles. Each pass of the main loop
 * takes one block: it finds the timing line on the current line or on the line after an index,
 * collects text lines up to the next blank line, then resumes scanning. A block whose second line
 * is not a timing line is dropped through skipBlock, so scanning restarts after its blank line.
 */
package subtitleparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SubRip (.srt) subtitles: blocks of an optional index line, a "00:00:01,000 --> 00:00:02,500"
 * timing line and one or more text lines, separated by blank lines. Blocks without a valid timing
 * line are skipped.
 */
public abstract class SubtitleParser {

    /**
     * Groups one to four of TIMING hold the start's hours, minutes, seconds and optional fraction,
     * and groups five to eight hold the end's; toMicros reads four groups from the first group it
     * is given.
     */
    private static final String TIME = "(\\d+):(\\d{1,2}):(\\d{1,2})(?:[,.](\\d{1,3}))?";
    private static final Pattern TIMING = Pattern.compile("\\s*" + TIME + "\\s*-->\\s*" + TIME + ".*");

    /**
     * Parses the whole stream, which is read as UTF-8 and closed afterwards.
     */
    public static Subtitles parse(InputStream in) throws IOException {
        List<SubtitleLine> lines = new ArrayList<>();
        List<Long> starts = new ArrayList<>();
        List<Long> ends = new ArrayList<>();
        // The reader, and with it the stream, is closed even when a read throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (first) {
                    // A UTF-8 byte order mark would otherwise be part of the first index.
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    first = false;
                }
                if (line.trim().isEmpty()) {
                    continue;
                }
                Matcher timing = TIMING.matcher(line);
                if (!timing.matches()) {
                    // The index line; the timing follows it.
                    line = reader.readLine();
                    timing = line == null ? null : TIMING.matcher(line);
                    // A lone index line at the end of the stream also ends here, since skipBlock
                    // returns at once on null.
                    if (timing == null || !timing.matches()) {
                        skipBlock(reader, line);
                        continue;
                    }
                }
                long start = toMicros(timing, 1);
                long end = toMicros(timing, 5);
                List<String> text = new ArrayList<>();
                // This loop also consumes the blank line that ends the block.
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    text.add(line.trim());
                }
                if (text.isEmpty()) {
                    continue;
                }
                // Text lines Hello, Hola and Salut give the text Hello and the translation Hola
                // and Salut joined by a newline; a single line gives an empty translation.
                String translation = text.size() > 1 ? join(text.subList(1, text.size())) : "";
                lines.add(new SubtitleLine(text.get(0), translation));
                starts.add(start);
                ends.add(end);
            }
        }
        return new Subtitles(lines, toArray(starts), toArray(ends));
    }

    private static void skipBlock(BufferedReader reader, String line) throws IOException {
        while (line != null && !line.trim().isEmpty()) {
            line = reader.readLine();
        }
    }

    private static long toMicros(Matcher timing, int group) {
        long hours = Long.parseLong(timing.group(group));
        long minutes = Long.parseLong(timing.group(group + 1));
        long seconds = Long.parseLong(timing.group(group + 2));
        String fraction = timing.group(group + 3);
        long millis = 0;
        if (fraction != null) {
            // ",5" means 500 ms, as in ",500".
            millis = Long.parseLong((fraction + "00").substring(0, 3));
        }
        // For 01:02:03,25 the fraction pads to 250 ms, so (1*60+2)*60+3 = 3723 s gives
        // 3,723,000,000 µs plus 250,000 µs.
        return ((hours * 60 + minutes) * 60 + seconds) * 1_000_000L + millis * 1000L;
    }

    private static String join(List<String> parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (joined.length() > 0) {
                joined.append('\n');
            }
            joined.append(part);
        }
        return joined.toString();
    }

    private static long[] toArray(List<Long> values) {
        long[] array = new long[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }
}
