/*
 * Reports room join, leave and network-switch activities both to Aoc.saveActivity and as "AOC"
 * Tracker events whose message is the JSON of an activity map. It owns at most one NetworkMonitor.
 * joinChannel, also reached through collect, stops any earlier monitor before starting a new one,
 * so repeated joins leave one running. leaveChannel stops it.
 */
package com.alvivel.android.aoc.model

import android.content.Context
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.model.obj.ROOM_JOIN_CHANNEL
import com.alvivel.android.aoc.model.obj.ROOM_LEAVE_CHANNEL
import com.alvivel.android.aoc.model.obj.USER_SWITCH_NETWORK
import com.alvivel.android.aoc.model.obj.name
import com.google.gson.Gson
import network.NetworkMonitor
import tracking.Tracker

object Infos {

    private var networkMonitor: NetworkMonitor? = null

    fun leaveChannel(context: Context) {
        Aoc.saveActivity(ROOM_LEAVE_CHANNEL())
        val params = mapOf(("activity" to ROOM_LEAVE_CHANNEL().name()))
        Tracker.getInstance()
            .createEvent("AOC")
            .setMessage(Gson().toJson(params))
            .upload(true)
        networkMonitor?.stop(context)
    }

    /** Starts collecting the room's join and network events. */
    fun collect(context: Context) = joinChannel(context)

    fun joinChannel(context: Context) {
        Aoc.saveActivity(ROOM_JOIN_CHANNEL())
        val params = mapOf(("activity" to ROOM_JOIN_CHANNEL().name()))
        Tracker.getInstance()
            .createEvent("AOC")
            .setMessage(Gson().toJson(params))
            .upload(true)

        networkMonitor?.stop(context)
        NetworkMonitor().apply {
            // 网络类型：0 为 Wifi，1 为移动网络
            start(context) {
                // Values other than 0 and 1 record nothing.
                if (it == 0) {
                    Aoc.saveActivity(USER_SWITCH_NETWORK("切换到Wifi网络"))
                    // Unlike join and leave, this map holds the activity object itself rather than
                    // its name(), so Gson writes out the object's fields.
                    val netParams =
                        mapOf(("activity" to USER_SWITCH_NETWORK("切换到Wifi网络")))
                    Tracker.getInstance()
                        .createEvent("AOC")
                        .setMessage(Gson().toJson(netParams))
                        .upload(true)
                } else if (it == 1) {
                    Aoc.saveActivity(USER_SWITCH_NETWORK("切换到3G网络"))
                    val netParams =
                        mapOf(("activity" to USER_SWITCH_NETWORK("切换到3G网络")))
                    Tracker.getInstance()
                        .createEvent("AOC")
                        .setMessage(Gson().toJson(netParams))
                        .upload(true)
                }
            }
        }.also {
            // Kept so the next join or leave can stop this monitor.
            networkMonitor = it
        }
    }
}
