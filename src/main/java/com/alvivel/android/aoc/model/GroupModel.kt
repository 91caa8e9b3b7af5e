package com.alvivel.android.aoc.model

import android.graphics.Color

/** A star group header of the student list: name, icon, order, total stars and colours. */
class GroupModel(
    val name: String?,
    override val groupIndex: Int,
    val icon: String?
) : ListItem {
    override val color: Int
        get() = backgroundColor
    override val isSelectable = true

    /** 1-based position among the groups; 0 until set. */
    var order = 0
    var starCount = 0
    var backgroundColor = Color.WHITE
    var isOwnGroup = false
}
