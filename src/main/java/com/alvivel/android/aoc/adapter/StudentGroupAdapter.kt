/*
 * Feeds a RecyclerView with a mixed list of group header rows (GroupInfo) and student rows
 * (ProfileItem), using one view holder type for each. setItems must run before the list asks for
 * counts or binds, because data is lateinit. setItems also indexes headers by groupIndex, so
 * GroupBackgroundDecoration can color runs through groupIdAt and groupColor. Binding fills in
 * names, scores, online and active styling, avatars, group icons and trophies. View tags hold the
 * last image source so the same Glide load is not repeated for the same source.
 */
package com.alvivel.android.aoc.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.GroupInfo
import com.alvivel.android.aoc.model.ListItem
import com.alvivel.android.aoc.model.ProfileItem as StudentGroupModel
import com.bumptech.glide.Glide
import app.ui.binding.GroupHeadBinding
import databinding.StudentItemBinding
import app.classroom.ui.setGone
import app.classroom.ui.show

class StudentGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var data: List<ListItem>
    /**
     * Keyed by groupIndex. If two GroupInfo items share an index, the later one in the list wins.
     */
    private val groupsById = mutableMapOf<Int, ListItem>()

    /**
     * Only positions 1 to 3 map to a trophy drawable. Any other position yields -1, which the
     * binder treats as "no trophy".
     */
    private val GroupInfo.trophyIconRes: Int
        get() = when (this.position) {
            1 -> R.drawable.aoc_ic_no_1
            2 -> R.drawable.aoc_ic_no_2
            3 -> R.drawable.aoc_ic_no_3
            else -> -1
        }
    /**
     * Any id without a header, including the -1 the decoration can pass, falls back to a fixed
     * color.
     */
    fun groupColor(groupId: Int): Int {
        val group = groupsById[groupId]
        return group?.color ?: android.graphics.Color.parseColor("#4664E6")
    }

    /**
     * Every item, student or header, carries a groupIndex. The decoration merges adjacent rows
     * whose values match.
     */
    fun groupIdAt(pos: Int): Int {
        return data[pos].groupIndex
    }

    /**
     * Stores the given list reference and rebuilds the header index from scratch, so headers from
     * a previous list are dropped.
     */
    fun setItems(data: List<ListItem>) {
        this.data = data
        groupsById.clear()

        for (item in data) {
            if (item is GroupInfo)
                groupsById[item.groupIndex] = item
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a GroupInfo counts as a student row. onBindViewHolder then casts it
        // to ProfileItem, so every such item must be of that type.
        return if (data[position] !is GroupInfo) ItemType.STUDENT.type
        else ItemType.GROUP.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is StudentViewHolder) {
            val item = data[position] as StudentGroupModel
            holder.viewBinding.studentName.text = item.userModel.name
            holder.viewBinding.studentScore.text = item.userModel.score.value.toString()
            // Uses == true, so a null online value is treated as offline.
            if (item.userModel.online.value == true) {
                val img = item.profile?.getAvatar()
                if (img != null) {
                    // The tag holds the loaded URL so the same image is not requested again
                    if (holder.viewBinding.studentAvatar.getTag() != img) {
                        Glide.with(holder.itemView)
                            .load(img)
                            .into(holder.viewBinding.studentAvatar)
                        holder.viewBinding.studentAvatar.tag = img
                    }

                } else {
                    // Clearing the tag makes the next real avatar URL trigger a fresh load after
                    // this placeholder has replaced the image.
                    holder.viewBinding.studentAvatar.tag = null
                    // A gender of "L" selects the girl placeholder. Any other value, including
                    // null, selects the boy placeholder.
                    holder.viewBinding.studentAvatar.setImageResource(
                        if (item.profile?.getGender() == "L")
                            R.drawable.aoc_avatar_girl_ipad
                        else
                            R.drawable.aoc_avatar_boy_ipad
                    )

                }
            } else {
                holder.viewBinding.studentAvatar.setImageResource(R.drawable.aoc_avatar_none_ipad)
                // The offline branch stores avatarTag in the same tag that the online branch
                // compares against the avatar source.
                holder.viewBinding.studentAvatar.tag = item.userModel.avatarTag
            }

            if (item.userModel.active.value == true) {
                holder.viewBinding.studentName.setTextColor(
                    ContextCompat.getColor(
                        holder.viewBinding.studentName.context,
                        R.color.aoc_active_user_color
                    )
                )
            } else {
                holder.viewBinding.studentName.setTextColor(
                    ContextCompat.getColor(
                        holder.viewBinding.studentName.context,
                        R.color.white
                    )
                )
            }


        } else if (holder is GroupViewHolder) {
            val item = data[position] as GroupInfo

            if (item.icon != null) {
                // Same tag check as the student avatar: an icon whose source is unchanged is not
                // loaded again.
                if (holder.viewBinding.groupIcon.tag != item.icon) {
                    Glide.with(
                        holder.itemView.context
                    ).load(item.icon)
                        .into(holder.viewBinding.groupIcon)
                    holder.viewBinding.groupIcon.tag = item.icon
                }

            } else {
                holder.viewBinding.groupIcon.setImageResource(R.drawable.aoc_img_empty_group)
                holder.viewBinding.groupIcon.tag = null
            }

            holder.viewBinding.groupName.text = item.name

            item.trophyIconRes.let {
                if (it != -1) {
                    holder.viewBinding.iconTrophy.show()
                    holder.viewBinding.iconTrophy.setImageResource(it)
                } else {
                    holder.viewBinding.iconTrophy.setGone()
                }
            }

            // Runs after the trophy step, so a header with index -1 loses its trophy image while
            // keeping whatever visibility that step set.
            if (item.groupIndex == -1) {
                holder.viewBinding.iconTrophy.setImageDrawable(null)
            }


            // Expanded headers get the self-group head background, and all others get the normal
            // one.
            if (item.isExpanded)
                holder.viewBinding.content.setBackgroundResource(R.drawable.aoc_bg_self_group_head)
            else
                holder.viewBinding.content.setBackgroundResource(R.drawable.aoc_bg_group_head)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType. Every value other than the GROUP type inflates a
        // student row.
        return if (viewType == ItemType.GROUP.type) {
            val groupItem =
                GroupHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            GroupViewHolder(groupItem)
        } else {
            val studentItem =
                StudentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StudentViewHolder(studentItem)
        }
    }

    class StudentViewHolder(val viewBinding: StudentItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    class GroupViewHolder(val viewBinding: GroupHeadBinding) : RecyclerView.ViewHolder(viewBinding.root)

    enum class ItemType(val type: Int) {
        STUDENT(0), GROUP(1)
    }
}
