package tools;

import java.util.regex.Pattern;

/**
 * Small checks on strings: emptiness and whole-string pattern matches.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    /**
     * True when the whole input matches the regex; a null input never matches.
     */
    public static boolean matches(CharSequence input, String regex) {
        return input != null && Pattern.matches(regex, input);
    }
}
