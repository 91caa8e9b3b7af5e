package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.model.obj.AUser

/** A teacher or screen participant of the room; students are StudentModel. */
open class UserModel(user: AUser) : ParticipantModel(user)
