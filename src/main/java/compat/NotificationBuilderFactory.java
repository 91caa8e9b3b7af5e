/*
 * Wraps the Notification.Builder constructor that takes a channel id. That constructor exists only
 * from Android 8.0, the level ChannelSupport.prepare checks for.
 */
package compat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;

/** Builds notification builders posting to a channel. */
@TargetApi(Build.VERSION_CODES.O)
public final class NotificationBuilderFactory {

    private NotificationBuilderFactory() {
    }

    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
