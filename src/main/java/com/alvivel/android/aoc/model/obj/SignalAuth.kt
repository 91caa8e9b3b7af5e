/*
 * Holds a signaling room's access token and id, both nullable, mutable and defaulting to null.
 */
package com.alvivel.android.aoc.model.obj

data class SignalAuth(
    var signalingRoomAccessToken: String? = null,
    var signalingRoomId: String? = null
) : BaseCGateModel()
