/*
 * A serializable record of one room participant: ids, role, stream name, a deletion flag, and
 * nested attributes whose answer, mute and star values are all kept as strings.
 */
package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** A participant entry of the room meta. */
class Participants : Serializable {
    var participantId: String? = null
    /**
     * Unlike the other ids, userId defaults to an empty string rather than null.
     */
    var userId: String = ""
    var userUuid: String? = null
    var role: String? = null
    var deleted: Boolean = false
    var streamName: String? = null
    var participantAttribute: ParticipantAttribute? = null

    class ParticipantAttribute : Serializable {
        var isAnswer: String? = null
        var mute_state: String? = null
        var starAmount: String? = null
    }
}
