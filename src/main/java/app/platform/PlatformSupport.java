package app.platform;

/**
 * Platform-specific helpers, reached through the shared implementations instance.
 */
public final class PlatformSupport {

    public static final Implementations implementations = new Implementations();

    private PlatformSupport() {
    }

    public static class Implementations {

        public void addSuppressed(Throwable cause, Throwable exception) {
            cause.addSuppressed(exception);
        }
    }
}
