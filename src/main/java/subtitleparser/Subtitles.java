package subtitleparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed subtitle file. Times are in microseconds.
 *
 * <p>getCues() and getTimeCodes() describe the file as a timeline: cue k shows from timeCodes[k]
 * until timeCodes[k + 1]. Every entry takes two slots, its line at an even index and an empty cue
 * at the next one that starts when the entry ends, so for entry n the line is cues[2n], its start
 * timeCodes[2n] and its end timeCodes[2n + 1].
 */
public class Subtitles {

    private static final SubtitleLine EMPTY = new SubtitleLine("", "");

    private final List<SubtitleLine> lines;
    private final long[] startTimes;
    private final long[] endTimes;

    Subtitles(List<SubtitleLine> lines, long[] startTimes, long[] endTimes) {
        this.lines = lines;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
    }

    /**
     * The entries shown at the given time, in file order; empty between entries.
     */
    public List<SubtitleLine> getLinesAt(long timeUs) {
        List<SubtitleLine> shown = null;
        for (int i = 0; i < lines.size(); i++) {
            if (startTimes[i] <= timeUs && timeUs < endTimes[i]) {
                if (shown == null) {
                    shown = new ArrayList<>(2);
                }
                shown.add(lines.get(i));
            }
        }
        return shown == null ? Collections.<SubtitleLine>emptyList() : shown;
    }

    public SubtitleLine[] getCues() {
        SubtitleLine[] cues = new SubtitleLine[lines.size() * 2];
        for (int i = 0; i < lines.size(); i++) {
            cues[2 * i] = lines.get(i);
            cues[2 * i + 1] = EMPTY;
        }
        return cues;
    }

    public long[] getTimeCodes() {
        long[] timeCodes = new long[lines.size() * 2];
        for (int i = 0; i < lines.size(); i++) {
            timeCodes[2 * i] = startTimes[i];
            timeCodes[2 * i + 1] = endTimes[i];
        }
        return timeCodes;
    }
}
