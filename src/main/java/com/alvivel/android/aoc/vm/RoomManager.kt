/*
 * Runs the room heartbeat on an RxJava interval. postRoomHeartbeat cancels any running heartbeat,
 * then posts a timestamp and the online participant ids right away and again every interval until
 * stop disposes it. The body is rebuilt from the same users map on each tick, so the next post
 * reflects that map's current contents.
 */
package com.alvivel.android.aoc.vm

import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.UserModel
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Keeps the room alive on the server: posts a heartbeat with the online users every interval until stopped. */
class RoomManager(private val intervalSeconds: Long = HEARTBEAT_INTERVAL_SECONDS) {

    private var heartbeat: Disposable? = null

    fun postRoomHeartbeat(roomId: String, users: Map<String, UserModel>) {
        // Stopping first keeps at most one heartbeat per manager, so a second call, for example
        // with another room, replaces the earlier timer.
        stop()
        // An initial delay of 0 sends the first post at once; with the default of 30 the next
        // posts follow at 30, 60 and so on seconds.
        heartbeat = Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
            .subscribe({
                // A failing post is caught so the interval keeps running, since an error reaching
                // the subscriber would end it.
                try {
                    Datas.postCHeartbeat(roomId, buildBody(users))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { it.printStackTrace() })
    }

    fun stop() {
        heartbeat?.dispose()
        heartbeat = null
    }

    private fun buildBody(users: Map<String, UserModel>): LinkedTreeMap<String, Any> {
        val online = ArrayList<String>()
        // Iterates a snapshot of the values taken by toList.
        for (user in users.values.toList()) {
            // Comparing with true makes a null value count as offline.
            if (user.online.value == true) {
                online.add(user.pid)
            }
        }
        val body = LinkedTreeMap<String, Any>()
        body["timestamp"] = System.currentTimeMillis()
        body["onlineParticipants"] = online
        return body
    }

    companion object {
        const val HEARTBEAT_INTERVAL_SECONDS = 30L
    }
}
