/*
 * Keeps the app running in the foreground during a lesson by posting an ongoing notification that
 * opens RoomActivity when tapped. Each onStartCommand builds that notification, creating a
 * low-importance channel on Android O and later, then calls startForeground and returns
 * START_STICKY. onBind hands out one lazily created ServiceBinder, which adds no methods of its
 * own.
 */
package com.alvivel.android.aoc.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.activity.RoomActivity
import java.util.Random

class VideoForegroundService : Service() {
    private var binder: ServiceBinder? = null
    /**
     * The binder is created on the first bind and the same instance is returned on every later
     * bind.
     */
    override fun onBind(intent: Intent): IBinder {
        binder?.let {
            return it
        }
        val ib = ServiceBinder()
        binder = ib
        return ib
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val api = Build.VERSION.SDK_INT
        // Notification channels exist only from Android O, so older versions set the priority on
        // the builder instead. The channel id is the package name, and the same id is passed to
        // the builder.
        val nb = if (api < Build.VERSION_CODES.O) {
            Notification.Builder(this).apply {
                setPriority(Notification.PRIORITY_DEFAULT)
            }
        } else {
            val packageName = applicationContext.packageName
            val channel = NotificationChannel(
                packageName,
                getString(R.string.aoc_notification_name),
                NotificationManager.IMPORTANCE_LOW
            )
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            Notification.Builder(this, packageName)
        }
        val notificationIntent = Intent(this, RoomActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent slot. From Android
        // S a mutability flag must be given, so FLAG_MUTABLE is added there.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            if (api < Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        nb.setContentIntent(pendingIntent)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.aoc_student_icon))
            .setContentTitle(getString(R.string.aoc_lesson_ongoing_notification_title))
            .setContentText(getString(R.string.aoc_lesson_ongoing_notification_content))
            .setSmallIcon(R.drawable.aoc_small_push_icon)
            .setOngoing(true)
        // The notification id is drawn at random on each start command and is not stored anywhere.
        startForeground(
            Random().nextInt(),
            nb.build()
        )

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY
    }

    inner class ServiceBinder : Binder()
}
