package checks;

/**
 * Argument and state checks that throw on failure.
 */
public final class Conditions {

    private Conditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
