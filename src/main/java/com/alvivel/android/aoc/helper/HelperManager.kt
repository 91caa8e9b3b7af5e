/*
 * Drives the classroom emergency-help dialogs. requestCanSend asks Aoc.fetchLessonList for a
 * boolean and, on the main thread, shows either the ask-for-help dialog or the help-received
 * dialog. Confirming the first dialog calls Aoc.fetchConfig and moves to the second whatever the
 * outcome, and resolving the second fires Aoc.fetchRoomList. Each button click is logged through
 * LogCollector.
 */
package com.alvivel.android.aoc.helper

import android.content.Context
import android.content.DialogInterface
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.R
import com.alvivel.logcollector.LogCollector
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.LogUtil

object HelperManager {

    private fun displayNeedHelp(context: Context) {
        val dialog = Alo7Dialog(context)
        dialog.setTitle(context.getString(R.string.aoc_emergency_help))
                .setMessage(context.getString(R.string.aoc_cannot_attend_class_confirm))
                .let {
                    // The left button only logs the click and closes the dialog, with no request.
                    it.setLeftButton(context.getString(R.string.aoc_issue_resolved)) { _: DialogInterface?, _: Int ->
                        LogCollector.event("classroom.emergency_help_cancel_click", null)
                        dialog.dismiss()
                    }
                }.let {
                    it.setRightButton(context.getString(R.string.aoc_call_service_contact)) { _: DialogInterface?, _: Int ->
                        LogCollector.event("classroom.emergency_help_confirm_click", null)
                        // Success and failure both lead to the help-received dialog, so the fetch
                        // result does not change what the user sees next. The first dialog closes
                        // only after the request finishes.
                        Aoc.fetchConfig()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    displayReceivedHelp(context)
                                    dialog.dismiss()
                                }, {
                                    displayReceivedHelp(context)
                                    dialog.dismiss()
                                })
                    }
                }.show()
    }

    private fun displayReceivedHelp(context: Context) {
        val dialog = Alo7Dialog(context)
        dialog.showCloseButton().setTitle(context.getString(R.string.aoc_emergency_help))
                .setMessage(context.getString(R.string.aoc_received_help))
                .setMiddleButton(context.getString(R.string.aoc_cancel_help)) { _: DialogInterface?, _: Int ->
                    LogCollector.event("classroom.emergency_help_resolved_click", null)
                    // Fired without observeOn and with its value ignored; errors are only printed.
                    // The dialog is dismissed at once, without waiting for the request.
                    Aoc.fetchRoomList().subscribe({}, { e: Throwable -> e.printStackTrace() })
                    dialog.dismiss()
                }
                .show()
    }

    @JvmStatic
    fun requestCanSend(context: Context) {
        // The emitted boolean picks the dialog: true shows displayNeedHelp, false shows
        // displayReceivedHelp. observeOn moves that choice onto the main thread, where dialogs
        // must be shown. On error, only a log line is written and no dialog appears.
        Aoc.fetchLessonList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ canSend ->
                    if (canSend) {
                        displayNeedHelp(context)
                    } else {
                        displayReceivedHelp(context)
                    }
                }) { e: Throwable -> LogUtil.error(this, e.toString(), Throwable()) }

    }
}
