package statusbar;

/**
 * Status bar height for pages that size a spacer or margin to it.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define it.
     */
    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }
}
