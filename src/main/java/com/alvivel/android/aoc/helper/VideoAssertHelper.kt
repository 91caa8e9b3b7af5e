/*
 * Checks whether a video asset sits in archival storage and drives the restore flow through
 * dialogs. The status query runs on the io scheduler, and its result arrives on the main thread,
 * where the status string picks one of two dialogs or an error. The restore dialog can request
 * recovery and reports through onResult and onError. Closing either dialog through its cancel or
 * acknowledge button finishes the host when it is an Activity.
 */
package com.alvivel.android.aoc.helper

import android.app.Activity
import android.content.Context

import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.obj.VideoAssertStatus
import com.alvivel.logcollector.LogCollector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 深度存储视频恢复功能
 */
object VideoAssertHelper {

    @JvmStatic
    fun checkVideoAssertAvailable(videoPath: String, context: Context,
                                  onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) {
        // Only GLACIER, RESTORING and NOT_EXISTS are handled; any other status calls neither
        // callback, so the caller gets no answer.
        Datas.checkVideoAssertStatus(videoPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    when (info.status) {
                        "GLACIER" -> showRecoverVideoDialog(context, info, videoPath, onResult, onError)
                        "RESTORING" -> showRecoveringDialog(context)
                        "NOT_EXISTS" -> onError(IllegalStateException("no exist video assert"))
                    }
                }, { error ->
                    onError.invoke(error)
                })
    }

    /**
     * The message uses the glacier wording only when storageClass equals GLACIER; any other
     * storage class gets the deep-archive wording.
     */
    private fun showRecoverVideoDialog(context: Context, videoAssertStatus: VideoAssertStatus,
                                       videoPath: String, onResult: (Boolean) -> Unit,
                                       onError: (Throwable) -> Unit) {

        LogCollector.event("classroom.video_unavailable_impression", "impression")
        val dialog = Alo7Dialog(context)
        dialog.setTitle(context.getString(R.string.aoc_recover_video_assert_title))
                .setMessage(context.getString(if (videoAssertStatus.storageClass == "GLACIER")
                    R.string.aoc_glacier_assert_recover_content else R.string.aoc_deep_archive_recover_content))
                .setRightButton(context.getString(R.string.aoc_cancel)) { _, _ ->
                    // 取消恢复时关闭宿主页面
                    dialog.dismiss()
                    if (context is Activity) {
                        context.finish()
                    }
                }
                .setLeftButton(context.getString(R.string.aoc_apply_recover_video_assert)) { _, _ ->
                    LogCollector.event("classroom.video_request_click", "apply")
                    // No schedulers are set here, so onResult runs on whichever thread the
                    // recovery stream emits on; on failure onResult(false) is called before
                    // onError.
                    Datas.recoverVideoAssert(videoPath).subscribe({
                        onResult(true)
                    }, { error ->
                        onResult(false)
                        onError.invoke(error)
                    })
                    // Dismissed right after subscribing, so the dialog closes without waiting for
                    // the recovery result.
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Only tells the user that a restore is under way and starts no request; its single button
     * closes the dialog and finishes an Activity host.
     */
    private fun showRecoveringDialog(context: Context) {
        LogCollector.event("classroom.video_retrieve_impression", "impression")
        val dialog = Alo7Dialog(context)
        dialog.setTitle(context.getString(R.string.aoc_recovering_video_assert_title))
                .setMessage(context.getString(R.string.aoc_recovering_video_assert_content))
                .setMiddleButton(context.getString(R.string.aoc_knows)) { _, _ ->
                    dialog.dismiss()
                    if (context is Activity) {
                        context.finish()
                    }
                }
                .show()
    }
}
