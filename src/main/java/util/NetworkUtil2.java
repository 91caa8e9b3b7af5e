package util;

import com.alvivel.android.utils.NetworkUtil;

/**
 * Connection checks for the player screens; same answers as NetworkUtil.
 */
public abstract class NetworkUtil2 {

    public static boolean isConnected() {
        return NetworkUtil.isConnected();
    }

    public static boolean isAvailable() {
        return NetworkUtil.isAvailable();
    }
}
