/*
 * Only name, groupIndex and icon take part in equals and hashCode; color, badge count, position
 * and expansion are mutable row state.
 */
package com.alvivel.android.aoc.model

import android.graphics.Color

data class GroupInfo(
        val name: String?,
        override val groupIndex: Int,
        val icon: String?
) : ListItem {
    override var color = Color.BLUE
    override val isSelectable = true
    var badgeCount = 0
    var position = -1
    var isExpanded = false
}
