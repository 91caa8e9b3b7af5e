package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** Video profiles of the teacher, student and courseware (kj) streams of a room. */
class CRoomResolution : BaseCGateModel() {
    var teacher: Resolution? = null
    var student: Resolution? = null
    var kj: Resolution? = null

    class Resolution : Serializable {
        var agoraProfile: String? = null
    }
}
