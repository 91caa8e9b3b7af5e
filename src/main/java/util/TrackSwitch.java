package util;

import com.alvivel.android.student.util.TermsConfigUtil;

/**
 * Whether page tracking may run. Nothing is tracked until the user has accepted the terms.
 */
public final class TrackSwitch {

    private TrackSwitch() {
    }

    public static boolean isEnabled() {
        return TermsConfigUtil.isTermsValid();
    }
}
