package text;

/**
 * Null-safe string checks and concatenation. A null argument never throws: it counts as empty,
 * and concat/join append nothing for a null element.
 */
public abstract class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Blank means null, empty or whitespace only, so " " is blank but " a " is not.
     */
    public static boolean isBlank(CharSequence text) {
        if (isEmpty(text)) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * Two nulls are equal; null and any string are not.
     */
    public static boolean equals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.length() != second.length()) {
            return false;
        }
        return first.toString().contentEquals(second);
    }

    public static boolean isEqual(String first, String second) {
        return equals(first, second);
    }

    public static boolean contains(CharSequence text, CharSequence search) {
        return text != null && search != null && text.toString().contains(search);
    }

    public static boolean startsWith(CharSequence text, CharSequence prefix) {
        return text != null && prefix != null && text.toString().startsWith(prefix.toString());
    }

    public static boolean startsWithAny(CharSequence text, CharSequence... prefixes) {
        if (text == null || prefixes == null) {
            return false;
        }
        for (CharSequence prefix : prefixes) {
            if (startsWith(text, prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean endsWith(CharSequence text, CharSequence suffix) {
        return text != null && suffix != null && text.toString().endsWith(suffix.toString());
    }

    /**
     * Appends the elements in order with no separator: ("a", 1, null, "b") gives "a1b".
     */
    public static String concat(Object... elements) {
        if (elements == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object element : elements) {
            if (element != null) {
                builder.append(element);
            }
        }
        return builder.toString();
    }

    /**
     * Same as concat: the elements are joined with no separator.
     */
    public static String join(Object... elements) {
        return concat(elements);
    }
}
