package compat;

import android.os.Build;

/** Whether the running system has notification channels. */
public final class ChannelSupport {

    private ChannelSupport() {
    }

    /** Returns true when notification channels exist (Android 8.0 and later). */
    public static boolean prepare() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
