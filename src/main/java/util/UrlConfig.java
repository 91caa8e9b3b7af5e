package util;

import android.net.Uri;

import config.ApiConfig;

/**
 * Web pages of the show-your-talent module, resolved against the configured server, so they
 * follow whatever environment the app points at.
 */
public abstract class UrlConfig {

    private static final String PRIZE_DIRECTIONS_PATH = "quavanix/prize-directions";

    /**
     * The page that explains the prizes of the current activity.
     */
    public static String getPrizeDirectionsUrl() {
        return Uri.parse(ApiConfig.BASE_URL).buildUpon()
                .appendEncodedPath(PRIZE_DIRECTIONS_PATH)
                .build()
                .toString();
    }
}
