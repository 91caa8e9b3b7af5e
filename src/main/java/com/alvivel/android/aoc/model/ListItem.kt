package com.alvivel.android.aoc.model

/** An entry of the student group list: a group header or a student profile. */
interface ListItem {
    val groupIndex: Int
    val color: Int
    val isSelectable: Boolean
}
