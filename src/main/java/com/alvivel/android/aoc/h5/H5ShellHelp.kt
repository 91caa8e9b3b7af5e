/*
 * Builds the URL query strings passed to H5 pages for room, drawing, game and sync sessions. Each
 * builder takes an ARoom and reads shared state from Datas, RetrofitManager and Aoc on every call,
 * so tokens and ids reflect the state at that moment. Each one fills a LinkedTreeMap, which keeps
 * insertion order, wraps it in JsonParams and returns the result of Datas.buildQueryString.
 */
package com.alvivel.android.aoc.h5

import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.model.API
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.JsonParams
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.model.obj.AUser
import com.alvivel.aoc.sdk.AocSDK
import com.google.gson.internal.LinkedTreeMap
import app.classroom.ui.getVersionName

object H5ShellHelp {

    fun buildRoomParams(room: ARoom): String {
        val participants = mutableListOf<AUser>()
        participants.add(room.user)
        participants.addAll(room.others.filter {
            it.sessionId != "-999999"
        })
        // Identifies the caller as a student and passes both the signaling access token and the
        // REST jwt token, together with the device, lesson and signaling room ids.
        val urlParams = LinkedTreeMap<String, Any?>().apply {
            this["role"] = "student"
            // A null participant puts a null value under this key rather than omitting it.
            this["participantId"] = room.user.participant?.id
            this["signalingRoomAccessToken"] = room.signalingRoomAccessToken
            this["jwtToken"] = RetrofitManager.token
            this["deviceId"] = Aoc.deviceId
            this["uuid"] = room.vendorUuid
            this["lessonId"] = room.lessonId
            this["judgeAvailableMethods"] = true
            this["useAOCSound"] = true
            this["aocSigRoomId"] = room.signalingRoomId
        }
        return Datas.buildQueryString(JsonParams(urlParams))
    }

    fun buildDrawParams(room: ARoom): String {
        val urlParams = LinkedTreeMap<String, Any?>().apply {
            this["token"] = room.signalingRoomAccessToken
            this["isHost"] = false
            this["active"] = false
            // The drawing service base URL is chosen from the current RetrofitManager.env, so it
            // follows whichever environment is active.
            this["url"] = API.CDraw.getBaseUrl(RetrofitManager.env)
        }
        return Datas.buildQueryString(JsonParams(urlParams))
    }


    /**
     * time is supplied by the caller and passed through unchanged as "lessionTimestamp".
     */
    fun buildGameParams(room: ARoom, time: Long): String {
        val urlParams = LinkedTreeMap<String, Any?>().apply {
            this["role"] = "student"
            this["participantId"] = room.user.participant?.id
            this["signalingRoomAccessToken"] = room.signalingRoomAccessToken
            this["jwtToken"] = RetrofitManager.token
            this["roomUuid"] = room.roomId
            this["coursewareUnitUuids"] = Datas.courseWareUnitUuid
            this["deviceId"] = Aoc.deviceId
            this["lessonId"] = room.lessonId

            this["lessionTimestamp"] = time
            // Falls back to -60 when the room has no setting, no resultPageConfig or no time.
            this["settlementTime"] = room.setting?.resultPageConfig?.time ?: -60L

            this["aocVersion"] = Aoc.context.getVersionName()
            this["userId"] = Datas.channelName
            this["userUuid"] = Datas.primaryUserUuid
            this["userName"] = Aoc.displayName

            // Joins the names with commas, for example ["a","b"] gives "a,b". A null list stores
            // null under the key.
            this["templateNames"] = Datas.templateNames?.joinToString(separator = ",", transform = {it})
            this["hqCode"] = room.hqCode
            this["judgeAvailableMethods"] = true
            this["useAOCSound"] = true
        }
        return Datas.buildQueryString(JsonParams(urlParams))
    }

    /**
     * Unlike the other builders, this one nests caller and lesson details in a separate "context"
     * map, and it passes platformUuid from the caller into that map.
     */
    fun buildSyncParams(room: ARoom, platformUuid: String): String {
        val urlParams = LinkedTreeMap<String, Any?>()
        val contexts = LinkedTreeMap<String, Any?>()
        urlParams["channel"] = "aoc-mobile-student"
        urlParams["business_type"] = "AOC"
        urlParams["sync"] = "true"
        urlParams["unitUuids"] = Datas.courseWareUnitUuid
        // "syncSubType" is added only when a subtype is set. Otherwise the key is absent rather
        // than null.
        if (Datas.courseWareSubtype != null) {
            urlParams["syncSubType"] = Datas.courseWareSubtype
        }
        urlParams["token"] = RetrofitManager.token
        urlParams["syncToken"] = room.signalingRoomAccessToken
        urlParams["mediaPlayerType"] = "h5"
        contexts["platformUuid"] = platformUuid
        contexts["platformVersion"] = Aoc.context.getVersionName()
        contexts["userUuid"] = Datas.primaryUserUuid
        contexts["userId"] = Datas.channelName
        contexts["userName"] = Aoc.displayName
        contexts["lessonId"] = room.lessonId
        contexts["roomId"] = room.roomId
        urlParams["context"] = contexts
        urlParams["action"] = "tutoring"
        urlParams["lang"] = "zh_cn"
        // The current time in milliseconds, so two calls normally produce different strings.
        urlParams["d"] = System.currentTimeMillis()
        // The other builders always send true here. This one sends false when the SDK runs in lite
        // mode.
        urlParams["judgeAvailableMethods"] = !AocSDK.isLite()
        urlParams["audioType"] = 3

        return Datas.buildQueryString(JsonParams(urlParams))
    }
}
