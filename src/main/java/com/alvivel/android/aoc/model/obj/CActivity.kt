package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** A user activity reported to the room service; the subclass name is the activity type. */
open class CActivity : Serializable {

    open fun activityType(): String = javaClass.simpleName

    open fun activityValue(): Any? = when (this) {
        is USER_OPEN_APP -> value.time
        is USER_CLOSE_APP -> value.time
        is USER_SWITCH_NETWORK -> value
        is ROOM_JOIN_CHANNEL -> value.time
        is ROOM_LEAVE_CHANNEL -> value.time
        else -> null
    }
}

/** The body sent for the activity in the given room. */
fun CActivity.data(roomUuid: String?): Map<String, Any?> = mapOf(
    "type" to activityType(),
    "value" to activityValue(),
    "roomUuid" to roomUuid
)

/** The activity type name, as reported. */
fun CActivity.name(): String = activityType()
