/*
 * Null or zero-length text counts as empty; whitespace alone does not, so " " is not empty.
 */
package text;

/**
 * Null-safe emptiness checks for text.
 */
public abstract class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
