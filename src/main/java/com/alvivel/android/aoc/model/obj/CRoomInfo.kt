/*
 * Holds a room's lesson, teacher and student list as read from the gate API. The initial values
 * mean these start non-null when a response leaves them out.
 */
package com.alvivel.android.aoc.model.obj

/** Lesson, teacher and students of a lesson's room. */
class CRoomInfo : BaseCGateModel() {
    var lesson: Lesson = Lesson()
    var teacher: CTeacher = CTeacher()
    var students: List<CStudent> = ArrayList()

    class Lesson : java.io.Serializable {
        // The room id defaults to an empty string, not null.
        var roomUuid: String = ""
        var courseType: String? = null
        var templateNames: List<String>? = null
        var coursewareUnitUuids: List<String>? = null
        var vendorUuid: String? = null
        var hqCode: String? = null
        var schoolCode: String? = null
    }
}
