/*
 * Network-switch activity record carrying a required string value that has no default.
 */
package com.alvivel.android.aoc.model.obj

data class USER_SWITCH_NETWORK(
    val value: String
) : CActivity()
