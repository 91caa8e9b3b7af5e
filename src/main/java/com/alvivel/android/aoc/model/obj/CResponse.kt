package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** Base of the gate API responses that are read whole, envelope fields included. */
open class CResponse : Serializable {
    var code: Int = 0
    var message: String? = null
}
