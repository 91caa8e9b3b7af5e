package utils;

import com.alvivel.android.library.R;
import com.alvivel.android.utils.Utils;

/**
 * Scheme and host of the app's route links, e.g. the "scheme://host" part of
 * "scheme://host/course/list".
 */
public abstract class HostConfig {

    public static String getScheme() {
        return Utils.getApp().getString(R.string.student_scheme);
    }

    public static String getHost() {
        return Utils.getApp().getString(R.string.student_host);
    }
}
