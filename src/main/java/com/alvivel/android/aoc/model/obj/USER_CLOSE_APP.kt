/*
 * App-close activity record whose value defaults to the time the object is constructed.
 */
package com.alvivel.android.aoc.model.obj

import java.util.Date

data class USER_CLOSE_APP(
    val value: Date = Date()
) : CActivity()
