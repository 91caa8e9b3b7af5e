package app.text;

/**
 * Text checks that treat null like an empty string.
 */
public abstract class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
