package validation;

import java.util.regex.Pattern;

/**
 * Checks the characters of a Chinese or an English name.
 */
public final class ChineseEnglishValidator {

    /** Chinese characters, with the middle dot used between parts of transliterated names. */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5\\u3400-\\u4dbf]+([·•][\\u4e00-\\u9fa5\\u3400-\\u4dbf]+)*$");

    /** Latin letters, with single spaces, dots, hyphens or apostrophes between them. */
    private static final Pattern ENGLISH_NAME = Pattern.compile("^[A-Za-z]+([ .'\\-]{1,2}[A-Za-z]+)*\\.?$");

    private ChineseEnglishValidator() {
    }

    public static boolean isChineseName(CharSequence input) {
        return input != null && CHINESE_NAME.matcher(input).matches();
    }

    public static boolean isEnglishName(CharSequence input) {
        return input != null && ENGLISH_NAME.matcher(input).matches();
    }
}
