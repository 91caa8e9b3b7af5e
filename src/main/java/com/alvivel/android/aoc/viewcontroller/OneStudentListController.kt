/*
 * Supplies a layout resource for the student wall and leaves every fill, unfill, join, leave and
 * inflate hook empty, so all behaviour beyond the layout comes from StudentWallController.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.UserModel
import com.alvivel.android.aoc.view.AocWallLayout
import com.alvivel.android.aoc.widget.ClassTimer

class OneStudentListController(
    owner: LifecycleOwner,
    context: Context,
    studentGroupData: List<com.alvivel.android.aoc.model.ListItem>,
    selfUID: String,
    classTimer: ClassTimer,
    wallLayout: AocWallLayout
) : StudentWallController(owner, context, studentGroupData, selfUID, classTimer, wallLayout) {


    /**
     * Empty: filling or unfilling a student creates, adds or removes no view here.
     */
    override fun unfillStudent(studentModel: UserModel) {
    }

    override fun fillStudent(studentModel: UserModel) {
    }

    override fun onStudentLeft(uid: String) {
    }

    override fun onStudentJoin(uid: String) {
    }

    override fun onViewInflated(view: View) {
    }

    override fun getLayoutId() = R.layout.aoc_layout_one_student_list
}
