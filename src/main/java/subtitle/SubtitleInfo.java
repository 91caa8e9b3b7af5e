package subtitle;

import subtitleparser.Subtitles;

/**
 * Summary of a video's parsed subtitle file shown on the video detail page.
 */
public class SubtitleInfo {

    private final int subtitleNumber;

    public SubtitleInfo(int subtitleNumber) {
        this.subtitleNumber = subtitleNumber;
    }

    /**
     * Counts the entries of the file; null subtitles count as none.
     */
    public SubtitleInfo(Subtitles subtitles) {
        this(subtitles == null ? 0 : subtitles.getCues().length / 2);
    }

    public int getSubtitleNumber() {
        return subtitleNumber;
    }
}
