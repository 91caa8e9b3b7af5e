/*
 * Joins a lesson from the URI that launched the activity. handAction reads token, userUUID,
 * phoneNumber, lessonID and displayName from the query, logs in with Aoc.login, then opens the
 * lesson. Success reports JOIN_STATE_SUCCESS to AocSDK; a failure is turned into a numeric code
 * and passed to notifyError. Each outcome, including a missing URI or lessonID, ends with
 * finish(). Back presses are only logged.
 */
package com.alvivel.aoc.sdk

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.helper.NeedUpgradeException
import com.alvivel.android.aoc.helper.PermissionDeniedException
import com.alvivel.android.aoc.helper.PermissionRationaleException
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.utils.Utils

import retrofit2.HttpException

import io.reactivex.functions.Action

import logging.LogUtil

class JoinClassByUriActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aoc_activity_join_by_uri)
        val action = intent
        handAction(action)
    }

    /**
     * Always false, so the branch that opens the lesson always runs.
     */
    private fun showDeviceCheck() = false

    private fun handAction(action: Intent) {
        // The query is cleared before logging, so the token and phone number in the URI are not
        // written to the log.
        LogUtil.log(this, "join room url：${action.data?.buildUpon()?.clearQuery()?.build()}")
        // run makes the Uri the receiver for getQueryParameter. The block evaluates to Unit, so
        // the trailing ?: finish() runs only when the intent has no data.
        action.data?.run {
            val token = getQueryParameter("token")
            val userUUID = getQueryParameter("userUUID")
            val phoneNumber = getQueryParameter("phoneNumber")
            val lessonID = getQueryParameter("lessonID")
            val displayName = getQueryParameter("displayName")
            // Missing query parameters arrive as null and are passed to login unchanged. Login
            // happens even when lessonID is absent.
            Aoc.login(null, userUUID, token, displayName, phoneNumber, 1, null)
            if (!showDeviceCheck()) {
                if (lessonID != null) {
                    // Subscribes with an Action for completion and a lambda for errors; both paths
                    // end by finishing the activity.
                    Aoc.openLesson(this@JoinClassByUriActivity, lessonID)
                            .subscribe(Action {
                                AocSDK.getInstance().notifyState(AocSDK.JoinState.JOIN_STATE_SUCCESS)
                                finish()
                            }) {
                                it.printStackTrace()
                                // map the failure to the error code reported to the SDK
                                val errorCode = when (it) {
                                    is HttpException -> {
                                        // Worked mapping: HTTP 401 gives 1001, 406 gives 1003,
                                        // 403, 404 or 500 give 1002, 409 gives 1005, and any other
                                        // status such as 502 gives 1004. Permission exceptions
                                        // give 100, NeedUpgradeException gives 2, and anything
                                        // else gives 9999.
                                        when (it.code()) {
                                            401 -> {
                                                1001
                                            }
                                            406 -> {
                                                1003
                                            }
                                            403, 404, 500 -> {
                                                1002
                                            }
                                            409 -> {
                                                1005
                                            }
                                            else -> {
                                                1004
                                            }
                                        }
                                    }
                                    is PermissionDeniedException, is PermissionRationaleException -> {
                                        100
                                    }

                                    is NeedUpgradeException -> {
                                        // The upgrade callback runs before notifyError(2). If no
                                        // join callback is registered, ?. skips it and only the
                                        // error code is sent.
                                        AocSDK.getInstance().getJoinClassCallback()?.onNeedUpdate(it.getUpgradeCode(), it.getUpgradeMessage())
                                        2
                                    }
                                    else -> {
                                        9999
                                    }
                                }
                                AocSDK.getInstance().notifyError(errorCode)
                                finish()
                            }
                } else {
                    finish()
                }
            }
        } ?: finish()
    }

    /**
     * 权限相关
     */
    private fun showVideoLessonPermissionDeniedDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. The positive button,
        // labelled cancel, just finishes; the negative one opens the app's settings page and then
        // finishes.
        val builder = android.app.AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setMessage(
            getString(R.string.aoc_request_permission_content)
        )
        builder.setTitle(getString(R.string.aoc_request_permission_title))
        builder.setPositiveButton(getString(R.string.aoc_cancel)) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.setNegativeButton(getString(R.string.aoc_go_setting)) { dialog, _ ->
            dialog.dismiss()
            jumpToAppDetailSetting()
            finish()
        }
        builder.show()
    }

    private fun jumpToAppDetailSetting() {
        // Targets this app's system details page through a package: URI built from
        // Utils.getApp().packageName.
        val mIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + Utils.getApp().packageName)
        )
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // A negative request code means no result is delivered back. Any exception from
            // starting the activity is printed and ignored.
            startActivityForResult(mIntent, -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is not called, so pressing back neither finishes nor interrupts a pending join; the
     * press is only logged to both loggers.
     */
    override fun onBackPressed() {
        LogUtil.log(this, "JoinClassByUriActivity onBackPressed")
        LogUtil.log(AocEventLogger, "JoinClassByUriActivity onBackPressed")
    }


}
