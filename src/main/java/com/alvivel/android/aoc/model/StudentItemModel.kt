package com.alvivel.android.aoc.model

import android.graphics.Color
import com.alvivel.android.aoc.model.obj.CUserProfile

/** A student row of the student list, with its profile and the star group it belongs to. */
class StudentItemModel(val student: StudentModel) : ListItem {
    override var groupIndex = -1
    override val color = Color.BLUE
    override val isSelectable = false
    var profile: CUserProfile? = null

    val userModel: StudentModel
        get() = student
}
