package app.math;

/**
 * Small numeric helpers.
 */
public final class MathHelper {

    private MathHelper() {
    }

    /** Returns value limited to the range [min, max]. */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
