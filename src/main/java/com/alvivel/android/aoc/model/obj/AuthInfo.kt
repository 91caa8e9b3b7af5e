package com.alvivel.android.aoc.model.obj

/** Video and signaling credentials of a room. */
class AuthInfo : BaseCGateModel() {
    var videoAuth: VideoAuth? = null
    var signalAuth: SignalAuth? = null
}
