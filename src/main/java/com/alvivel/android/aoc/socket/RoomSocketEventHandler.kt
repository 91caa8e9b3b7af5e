/*
 * Defines every room socket callback as an open method with an empty body, so a subclass overrides
 * only the events it cares about. The callbacks cover connection state, teacher and host changes,
 * classroom payload events, course state, wall and group membership, active and stream-enabled
 * users, dispatched source data, and the end of the class.
 */
package com.alvivel.android.aoc.socket

import com.alvivel.android.aoc.constant.CourseType
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.vm.AnswerPayload
import com.alvivel.android.aoc.vm.AocDataCollectionPayload
import com.alvivel.android.aoc.vm.GroupDetail
import com.alvivel.android.aoc.vm.InstructionPayload
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.android.aoc.vm.RewardPayload
import com.alvivel.android.aoc.vm.StarPayload

/**
 * Because every default does nothing, an event with no override is silently ignored.
 */
abstract class RoomSocketEventHandler {
    // socket 重连
    open fun onReConnect() {}

    // socket 断开连接
    open fun onDisConnect() {}

    // socket 重连中
    open fun onReConnecting() {}

    // 老师头像/画面更新
    open fun onTeacherAvatarChange(avatarVisible: Boolean) {}

    // answer 事件
    open fun onAnswer(payload: AnswerPayload) {}

    // reward 事件
    open fun onReward(payload: RewardPayload) {}

    // mute 事件
    open fun onMute(payload: MutePayload) {}

    // star 事件
    open fun onStar(payload: StarPayload) {}

    // instruction 事件
    open fun onInstruction(payload: InstructionPayload) {}

    //  数据采集事件
    open fun onCollectData(payload: AocDataCollectionPayload) {}

    // 主讲加入/离开
    open fun onHostJoined(joined: Boolean) {}

    // 主讲发生变化
    open fun onHostChanged(teacherUuid: String) {}

    // socket 连接成功
    open fun onConnect() {}

    // socket 连接错误
    open fun onConnectError() {}

    // socket 连接超时
    open fun onConnectTimeOut() {}

    // 课程state
    open fun onCourseTypeState(courseType: CourseType) {}

    // 用户上墙信息更新
    open fun onDurationGroupInfoUpdate(groups: List<GroupDetail>?) {}

    /**
     * Receives only the pid string.
     */
    open fun onDownWall(pid: String) {}

    open fun onActiveUserUpdate(userIds: List<String>?) {}

    open fun onWallUserUpdate(pid: String, position: Position) {}

    /**
     * The list may be null, so overrides must handle a missing list as well as an empty one.
     */
    open fun onEnableStreamUserUpdate(enableStreamUserIds: List<String>?) {}

    /**
     * Groups and stream-enabled user ids arrive together in one call, and either list may be null.
     */
    open fun onStarGroupInfoUpdate(
        groups: List<GroupDetail>?,
        enableStreamUserIds: List<String>?
    ) {
    }

    open fun onUserWallUpdate() {}

    /**
     * The source data arrives as a raw String.
     */
    open fun onSourceDataDispatched(sourceData: String) {
    }

    open fun onClassEnd() {
    }
}
