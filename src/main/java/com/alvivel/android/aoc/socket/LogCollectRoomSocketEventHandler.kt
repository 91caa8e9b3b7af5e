/*
 * Extends the room socket handler so that each overridden callback first runs the base behaviour
 * and then records the event. Each record is sent to two places: the local log under the
 * SOCKET_EVENT tag, and AocEventLogger. Callbacks with a simple argument put its value into the
 * text, while payload callbacks record only their name. The group, wall, active-user, stream-user,
 * source-data and class-end callbacks are not overridden, so they are not recorded here. The class
 * is open, so subclasses can override further callbacks.
 */
package com.alvivel.android.aoc.socket

import com.alvivel.android.aoc.constant.CourseType
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.vm.AnswerPayload
import com.alvivel.android.aoc.vm.AocDataCollectionPayload
import com.alvivel.android.aoc.vm.InstructionPayload
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.android.aoc.vm.RewardPayload
import com.alvivel.android.aoc.vm.StarPayload
import logging.LogUtil

/**
 * 直播间 socket events 处理器，收集信令
 */
open class LogCollectRoomSocketEventHandler : RoomSocketEventHandler() {
    /**
     * This is used as both the log tag and the event name passed to AocEventLogger.
     */
    companion object {
        private const val TAG = "SOCKET_EVENT"
    }
    /**
     * Every call passes a new empty mutable map as the event parameters, so the event text is the
     * only data that is sent.
     */
    private fun collectEvent(eventStr: String) {
        LogUtil.log(TAG, eventStr)

        AocEventLogger.sendEvent(TAG, mutableMapOf(), eventStr)
    }

    override fun onReConnect() {
        super.onReConnect()

        collectEvent("onReConnect")
    }

    override fun onConnect() {
        super.onConnect()

        collectEvent("onConnect")
    }

    override fun onConnectError() {
        super.onConnectError()

        collectEvent("onConnectError")
    }

    override fun onConnectTimeOut() {
        super.onConnectTimeOut()

        collectEvent("onConnectTimeOut")
    }

    override fun onTeacherAvatarChange(avatarVisible: Boolean) {
        super.onTeacherAvatarChange(avatarVisible)

        // The visibility flag is put into the text, for example "onTeacherAvatarChange:false".
        collectEvent("onTeacherAvatarChange:$avatarVisible")
    }

    override fun onAnswer(payload: AnswerPayload) {
        super.onAnswer(payload)

        // The payload is not written to the log; only the callback name is.
        collectEvent("onAnswer")
    }

    override fun onReward(payload: RewardPayload) {
        super.onReward(payload)

        collectEvent("onReward")
    }

    override fun onMute(payload: MutePayload) {
        super.onMute(payload)

        collectEvent("onMute")
    }

    override fun onStar(payload: StarPayload) {
        super.onStar(payload)

        collectEvent("onStar")
    }

    override fun onInstruction(payload: InstructionPayload) {
        super.onInstruction(payload)

        collectEvent("onInstruction")
    }

    override fun onCollectData(payload: AocDataCollectionPayload) {
        super.onCollectData(payload)

        collectEvent("onCollectData")
    }

    override fun onReConnecting() {
        super.onReConnecting()

        collectEvent("onReConnecting")
    }

    override fun onDisConnect() {
        super.onDisConnect()

        collectEvent("onDisConnect")
    }

    override fun onHostChanged(teacherUuid: String) {
        super.onHostChanged(teacherUuid)

        // The event text holds the new teacher uuid, for example "onHostChanged uid:" followed by
        // the id.
        collectEvent("onHostChanged uid:$teacherUuid")
    }

    override fun onHostJoined(joined: Boolean) {
        super.onHostJoined(joined)

        collectEvent("onHostJoined joined:$joined")
    }

    override fun onCourseTypeState(courseType: CourseType) {
        super.onCourseTypeState(courseType)

        // The label is "onCourseType:" followed by the enum constant name, not the full callback
        // name.
        collectEvent("onCourseType:${courseType.name}")
    }
}
