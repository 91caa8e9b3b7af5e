/*
 * Builds random strings from 62 letters and digits, drawing each character with a SecureRandom.
 */
package random;

import java.security.SecureRandom;

/** Random alphanumeric strings, e.g. request nonces. */
public final class RandomStrings {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    public static String generate(int length) {
        // Math.max keeps a negative length from reaching the StringBuilder constructor; such a
        // length yields "".
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }
}
