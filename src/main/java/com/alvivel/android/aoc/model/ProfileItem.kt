/*
 * List row for one user with an optional profile; it is never selectable, and its groupIndex is -1
 * until set.
 */
package com.alvivel.android.aoc.model

import android.graphics.Color
import com.alvivel.android.aoc.model.obj.CUserProfile

class ProfileItem(val userModel: UserModel, var profile: CUserProfile? = null) : ListItem {
    override val color = Color.BLUE
    override val isSelectable = false
    override var groupIndex = -1
}
