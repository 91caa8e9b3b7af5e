package text;

/**
 * Plain Java string checks, usable in model classes without the Android framework.
 */
public abstract class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
