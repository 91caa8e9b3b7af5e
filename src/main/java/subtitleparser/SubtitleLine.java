package subtitleparser;

/**
 * The text of one subtitle entry. A bilingual entry keeps its first line as the text and the rest
 * as the translation.
 */
public class SubtitleLine {

    public final String text;
    public final String translation;

    public SubtitleLine(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }
}
