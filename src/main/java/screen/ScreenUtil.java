package screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import statusbar.StatusBarUtils;

/**
 * Screen size in pixels, read from the system display metrics, so no Context is needed. The
 * values follow the current orientation and exclude system decorations such as the navigation
 * bar.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int width() {
        return getScreenWidth();
    }

    public static int height() {
        return getScreenHeight();
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }

    /**
     * Width and height together, in pixels.
     */
    public static ScreenSize getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A screen width and height in pixels.
     */
    public static final class ScreenSize {
        private final int width;
        private final int height;

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
