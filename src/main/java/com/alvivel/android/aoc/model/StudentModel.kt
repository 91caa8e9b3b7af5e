package com.alvivel.android.aoc.model

import androidx.lifecycle.MutableLiveData
import com.alvivel.android.aoc.model.obj.AUser

/** A student in the room, with the state the teacher controls. */
open class StudentModel(user: AUser) : UserModel(user) {

    /** Whether the student may take part in the current game. */
    val enabledState = MutableLiveData(true)
}
