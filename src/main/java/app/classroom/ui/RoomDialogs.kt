/*
 * Extension functions on RoomActivity that show room prompts: dialogs for courseware failure, lost
 * connection, exit confirmation and headset use, an inline toast overlay, an end-of-class hint and
 * a customer service sheet. Leaving the room always goes through finish(), and the
 * exit-confirmation path sets an activity result first. The two user lookups read the activity's
 * usersMap.
 */
package app.classroom.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import app.anim.EndHintAnimator
import app.ui.binding.ToastBinding
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.activity.CustomerServiceActivity
import com.alvivel.android.aoc.activity.RoomActivity
import com.alvivel.android.aoc.helper.HelperManager
import callback.CustomerServiceListener
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.ParticipantModel
import com.alvivel.android.aoc.view.CustomerServiceDialog
import com.alvivel.android.aoc.widget.TipsPopup
import com.alvivel.logcollector.LogCollector

fun RoomActivity.showLoadCoursewareErrorDialog() {
    // Posts to the UI thread so any thread may call this; the other dialog functions here do not,
    // so they must be called on the main thread.
    runOnUiThread {
        val dialog = Alo7Dialog(this)
        dialog.setMessage(getString(R.string.aoc_load_courseware_error))
            .setLeftButton(
                getString(R.string.aoc_knows)
            ) { _, _ ->
                dialog.dismiss()
                // The left button dismisses and also closes the room; the right one only
                // dismisses.
                finish()
            }
            .setRightButton(
                getString(R.string.aoc_cancel)
            ) { _, _ -> dialog.dismiss() }
            .show()
    }
}

fun RoomActivity.showReConnectionDialog() {
    Alo7Dialog(this).apply {
        setTitle(getString(R.string.aoc_network_lost))
        setMessage(getString(R.string.aoc_network_bad_des))
            .setRightButton(getString(R.string.aoc_exit_classroom)) { dialogInterface, _ ->
                dismiss()
                finish()

            }
            .setLeftButton(getString(R.string.aoc_retry)) { dialogInterface, _ -> dismiss() }
            .show()
    }

}

fun RoomActivity.showToast(message: String, exit: Boolean = true, cancel: Boolean = false) {
    // The toast is inflated straight into the activity's root content frame as a view, not as a
    // separate window.
    val contentView: ViewGroup = findViewById<ViewGroup>(android.R.id.content)!!

    // Only one toast overlay may exist; a call while one is shown is dropped along with its
    // message.
    if (contentView.findViewById<View>(R.id.toastView) != null) return

    val toastViewBinding = ToastBinding.inflate(layoutInflater, contentView, true).also {
        it.toastLabel.text = message
        // In cancel mode the single toastButton is hidden and a cancel/ok pair is shown; cancel
        // only removes the overlay.
        if (cancel) {
            it.toastButton.hide()
            it.cancelButton.show()
            it.okButton.show()
            it.cancelButton.setOnClickListener { v ->
                contentView.removeView(it.frameLayout)
            }
        }
    }

    (if (cancel) toastViewBinding.okButton
    else toastViewBinding.toastButton).apply {
        // exit sets the action of the active button, which is okButton in cancel mode and
        // toastButton otherwise: true (the default) finishes the activity, false removes the
        // overlay.
        if (exit) {
            text = "退出教室"
            setOnClickListener {
                finish()
            }
        } else {
            text = "知道了"
            setOnClickListener {
                contentView.removeView(toastViewBinding.frameLayout)
            }
        }
    }
}

/**
 * Two-step lookup: sessionIds maps the pid to the key used in usersMap, whereas findUserByUid
 * indexes usersMap by uid directly.
 */
fun RoomActivity.findUserByPid(pid :String): ParticipantModel? =
    usersMap[sessionIds[pid]?:""]

fun RoomActivity.findUserByUid(uid :String): ParticipantModel? =
    usersMap[uid]

fun RoomActivity.showClassEndHint(container: ViewGroup) {
    // Pads get a TipsPopup attached to container; other devices show hintLayout and animate
    // hintImage, and each step is skipped if that binding is null.
    if (isPad()) {
        TipsPopup.Builder(this)
            .icon(R.drawable.aoc_icon_bell)
            .background(ContextCompat.getDrawable(this, R.drawable.aoc_bg_gradient_red))
            .message(getString(R.string.aoc_class_end))
            .build()
            .show(container)
    } else {
        binding.hintLayout?.let { hintLayout ->
            hintLayout.show()
            binding.hintImage?.apply {
                // The animation waits for the next global layout so hintImage has been laid out
                // after show(); the listener removes itself, so the animation starts once.
                viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        EndHintAnimator.animate(this@apply).start()
                    }

                })
            }
        }
    }
}


fun RoomActivity.showConnectLostDialog() {
    val dialog = Alo7Dialog(this)
    dialog.setTitle(getString(R.string.aoc_network_lost))
        .setMessage(getString(R.string.aoc_network_bad_des))
        .setMiddleButton(getString(R.string.aoc_exit_classroom)) { _, _ ->
            dialog.dismiss()
            finish()
        }
        .show()
}

fun RoomActivity.showCustomerServiceDialog() {
    val customerServiceDialog = CustomerServiceDialog()
    customerServiceDialog.setListener(object : CustomerServiceListener {
        override fun onEmergencyHelpClick(view: View) {
            HelperManager.requestCanSend(this@showCustomerServiceDialog)
            takeScreenshot()
            LogCollector.event("classroom.emergency_help_click",null)

        }

        override fun onOnlineServiceClick(view: View) {
            takeScreenshot()
            LogCollector.event("classroom.online_service_click",null)
            val chatIntent = Intent(view.context, CustomerServiceActivity::class.java)
            startActivity(chatIntent)
        }

    })
    // A fragment dialog shown through supportFragmentManager under a fixed tag, unlike the
    // Alo7Dialog prompts.
    customerServiceDialog.show(
        supportFragmentManager,
        "customerServiceDialog"
    )
}

fun RoomActivity.showExitClassroomDialog(resultOk: Boolean, confirmExit: Boolean) {
    val dialog = Alo7Dialog(this)
    dialog.setMessage(
        if (confirmExit) getString(R.string.aoc_confirm_exit_classroom)
        else getString(R.string.aoc_confirm_out_classroom)
    )
        .setTopImage(R.drawable.aoc_icon_leave)
        .setRightButton(
            getString(R.string.aoc_exit_classroom)
        ) { _, _ ->
            dialog.dismiss()
            AocEventLogger.logEvent("exit room")
            // The result is set before finish(), so the caller receives RESULT_OK or
            // RESULT_CANCELED according to resultOk; confirmExit only picks the message.
            RoomActivity@ this.setResult(
                if (resultOk) Activity.RESULT_OK else Activity.RESULT_CANCELED
            )
            finish()
        }
        .setRightButtonColor(
            ContextCompat.getColor(this, R.color.aoc_exit_class_blue)
        )
        .setLeftButtonColor(
            ContextCompat.getColor(this, R.color.aoc_exit_class_gray)
        )
        .setLeftButton(
            getString(R.string.aoc_cancel)
        ) { dialogInterface, _ -> dialog.dismiss() }
        .show()
}

fun RoomActivity.showHeadsetOnHint() {
    Alo7Dialog(this)
        .apply {
            setTopImage(R.drawable.aoc_img_hear)
            setMessage(getString(R.string.aoc_headset_on))
            setMiddleButton(getString(R.string.aoc_stu_roger))
            show()
        }
}
