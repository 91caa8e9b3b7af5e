package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** Per-lesson options; every field has a default, used when the lesson has none. */
class LessonOptions : Serializable {
    var practiceTypeBeforeClass: String? = null
    var gameDurationSeconds: Long? = null
    var coursewareShareType: String? = null
    var tamicVersion: String? = null
    var studentsGroupIconList: List<String>? = null
    var studentsGroupNameList: List<String>? = null
}
