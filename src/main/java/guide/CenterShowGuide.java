package guide;

import prefs.PrefsUtil;

/**
 * The once-only introduction to the center-show (singing and dancing) entry.
 */
public final class CenterShowGuide {

    private static final String KEY_SHOWN = "key_center_show_guide_shown";

    private CenterShowGuide() {
    }

    /**
     * Whether the introduction was shown before. The first call records it as shown, so it
     * returns false exactly once.
     */
    public static boolean isShown() {
        if (PrefsUtil.getBoolean(KEY_SHOWN, false)) {
            return true;
        }
        PrefsUtil.putBoolean(KEY_SHOWN, true);
        return false;
    }
}
