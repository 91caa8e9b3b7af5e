/*
 * Creates a notification channel with the given id, name and importance and no launcher badge.
 * NotificationChannel itself exists only from Android 8.0.
 */
package compat;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/** Builds notification channels. */
@TargetApi(Build.VERSION_CODES.O)
public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(false);
        return channel;
    }
}
