package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** Base of the models the gate API returns inside its "data" envelope. */
open class BaseCGateModel : Serializable
