/*
 * Reports connectivity changes to a listener as a code, 0 for Wi-Fi and 1 for mobile, through a
 * receiver for the system connectivity broadcast. start registers one receiver on the application
 * context and keeps it in the receiver field, and stop unregisters it. Because start calls stop
 * first, this instance keeps only one receiver registered at a time.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/** Watches connectivity changes and reports the active network type: 0 Wi-Fi, 1 mobile. */
class NetworkMonitor {

    private var receiver: BroadcastReceiver? = null

    @Suppress("DEPRECATION")
    fun start(context: Context, listener: (Int) -> Unit) {
        stop(context)
        val appContext = context.applicationContext ?: context
        val newReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val manager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val info = manager?.activeNetworkInfo ?: return
                // A disconnected network gives no callback, and neither does any network type
                // other than Wi-Fi and mobile.
                if (!info.isConnected) {
                    return
                }
                when (info.type) {
                    ConnectivityManager.TYPE_WIFI -> listener(0)
                    ConnectivityManager.TYPE_MOBILE -> listener(1)
                }
            }
        }
        appContext.registerReceiver(newReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        receiver = newReceiver
    }

    fun stop(context: Context) {
        val current = receiver ?: return
        receiver = null
        try {
            (context.applicationContext ?: context).unregisterReceiver(current)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}
