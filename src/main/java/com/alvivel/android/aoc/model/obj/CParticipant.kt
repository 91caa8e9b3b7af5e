package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** A user's seat in the room: participant id, stream alias and saved attributes. */
class CParticipant : Serializable {
    var id: String? = null
    var deleted: Boolean = false
    var answer: Boolean = false
    var muteState: String = "0"
    var starAmount: String = "0"
    var raiseHand: String? = null
    var streamAlias: String? = null
}
