/*
 * Walks the user through account deletion in stages. A checkbox enables the delete text, which
 * opens a confirmation dialog, and confirming that opens a second dialog with phone and SMS code
 * inputs. The send-code action only works while the phone input validates, and a successful send
 * starts its countdown. The second dialog's confirm button is recolored on every text change and
 * only calls deleteAccount when both inputs validate. The lateinit inputs and error label are set
 * by createVerifyView, so the send and delete methods depend on the verify dialog having been
 * built.
 */
package com.alvivel.android.student.mine.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.page.PullRefreshActivity
import subscriber.ActionSubscriber
import callback.RequestCallback
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.alo7jwt.JWTHandler
import com.alvivel.android.alo7jwt.model.AcctUser
import com.alvivel.android.library.helper.ApiError
import com.alvivel.android.student.util.TermsConfigUtil
import com.alvivel.android.student.util.UserSession
import com.alvivel.android.student.view.BaseAlo7EditText
import com.anyang.android.student.R
import common.LoadingTransformer
import ui.DatePickerStyles

class UnregisterAccountActivity : PullRefreshActivity() {

    /**
     * Both nullable fields are set in bindPageViews and are only used through safe calls.
     */
    private var readCheckBox: CheckBox? = null
    private var unregisterTextView: TextView? = null
    /**
     * These three fields are assigned again each time the verify dialog is built; reading them
     * before the first build throws UninitializedPropertyAccessException.
     */
    private lateinit var verifyInput: BaseAlo7EditText
    private lateinit var phoneInput: BaseAlo7EditText
    private lateinit var tvVerifyCodeError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableBackNavigation()
        setPageTitle(getString(R.string.delete_account))
        setContentView(R.layout.activity_delete_account)
        // Must follow setContentView, since it looks up views in that layout.
        bindPageViews()
    }

    private fun bindPageViews() {
        readCheckBox = findViewById(R.id.cbRead)
        unregisterTextView = findViewById(R.id.tvUnregister)

        // CheckBox 变化时更新 TextView 颜色
        readCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            unregisterTextView?.setTextColor(ContextCompat.getColor(this, if(isChecked) R.color.unregister_color else com.alvivel.android.dubbing.R.color.black_alpha_25))
            // A disabled view does not deliver clicks, so the confirm dialog is reachable only
            // while the box is checked. The starting state comes from the layout, because this
            // listener runs only on a change.
            unregisterTextView?.isEnabled = isChecked
        }

        // TextView 点击事件
        unregisterTextView?.setOnClickListener {
            // This only opens the first of the two dialogs; no request is sent here.
            showConfirmDialog()
        }

    }

    // 弹出 confirm dialog
    private fun showConfirmDialog() {
        Alo7Dialog.create(this)
            .setTitle(getString(R.string.is_confirm_unregister))
            .setMessage(getString(R.string.unregister_confirm_content))
            .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
            .setRightButton(getString(R.string.confirm_unregister)) { dialogInterface: DialogInterface?, _: Int ->
                dialogInterface?.dismiss()
                // The confirmation dialog is dismissed first, so only the verify dialog stays on
                // screen.
                showVerifyDialog()
            }
            .show()
    }


    private fun createVerifyView(): View {
        val inflater = layoutInflater
        // The view is inflated with no parent and is later attached by setContentContainerView in
        // showVerifyDialog.
        val contentView = inflater.inflate(R.layout.dialog_unregister_account, null, false)
        // The !! calls throw if the dialog layout lacks any of these ids.
        verifyInput = contentView.findViewById<BaseAlo7EditText>(R.id.et_verify_code)!!
        phoneInput = contentView.findViewById<BaseAlo7EditText>(R.id.et_phone_number)!!
        tvVerifyCodeError = contentView.findViewById<TextView>(R.id.tv_error)!!
        // showVerifyDialog later passes the dialog validator to this same setter for phoneInput.
        // Whether this listener keeps running depends on whether that setter replaces or adds
        // listeners.
        phoneInput.setOnTextChangedListener {
            if (phoneInput.validate()) {
                verifyInput.enableRightText()
            } else {
                verifyInput.disableRightText()
            }
            return@setOnTextChangedListener false
        }
        phoneInput.applyInputType(2)
        verifyInput.setRightTextClickListener {
            sendVerifyCode(verifyInput)
        }
        // The SMS code input is capped at six characters.
        verifyInput.setMaxLength(6)
        // Sending starts disabled and is enabled once the phone input validates.
        verifyInput.disableRightText()

        return contentView
    }


    // 两个输入都有效时确认按钮才显示为可用颜色
    private fun createDialogTextListener(alo7Dialog: Alo7Dialog): BaseAlo7EditText.TextValidator =
        BaseAlo7EditText.TextValidator { _ ->
            val colorId =
                if (verifyInput.validate()) {
                    // Only two valid inputs give the active color. For example, a valid code with
                    // an invalid phone, or an invalid code with any phone, gives the disabled
                    // color.
                    if (phoneInput.validate()) com.alvivel.android.aoc.R.color.dialog_blue else R.color.verify_confirm_disabled_color
                } else R.color.verify_confirm_disabled_color
            alo7Dialog.setRightButtonColor(ContextCompat.getColor(this, colorId))
            false
        }


    private fun sendVerifyCode(codeInput: BaseAlo7EditText) {
        // Clears any error left from an earlier attempt before the new request.
        verifyInput.showNormalBackground()
        tvVerifyCodeError.visibility = View.INVISIBLE
        // The number is captured here and reused in the success toast, so later edits to the field
        // do not change that message.
        val phoneNumber = phoneInput.text.toString().trim()
        // The token, the trimmed phone and the literal strings are passed as they stand.
        JWTHandler.sendSmsCode(UserSession.getToken(), phoneNumber, "student-api", "USER", getString(R.string.sms_code_sign))
            .compose(LoadingTransformer.bindLoading(this, true))
            .subscribe(object : RequestCallback(this) {
                override fun onRequestFailed(error: ApiError?) {
                    // Most listed codes share one generic retry toast. Send failure and the
                    // delivery limit have their own toasts, and phone mismatch is shown inline.
                    // Unlisted codes go to the RequestCallback default handling.
                    when (error?.code()) {
                        "error.account_service.sms.send_failed" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.failed_to_send_message))
                            return
                        }

                        "error.account_service.forbidden.tokens.is_invalid" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.account_service.forbidden.tokens.invalid_type" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.web.validation" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.account_service.not_found.users" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.account_service.forbidden.token_and_mobile_phone_mismatch" -> {
                            // Shown in the dialog's error label instead of a toast, so the message
                            // stays beside the inputs.
                            tvVerifyCodeError.visibility = View.VISIBLE
                            tvVerifyCodeError.text = this@UnregisterAccountActivity.getString(R.string.err_phone_mismatch)
                            return
                        }

                        "error.common.system" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.account_service.tokens.is_blocked" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                            return
                        }

                        "error.account_service.too_many.messages.reach_max_delivery_times" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(com.alvivel.android.dubbing.R.string.sms_reach_limit_tips))
                            return
                        }
                        else -> super.onRequestFailed(error)
                    }
                }

                override fun onRequestSucceeded() {
                    // The countdown starts only after the server accepts the send, so a failed
                    // request leaves the send action usable.
                    codeInput.startDefaultCountDown(this@UnregisterAccountActivity)
                    DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.bing_phone_send_message, phoneNumber))
                }
            })
    }

    private fun showVerifyDialog() {
        // The right button sends nothing unless both inputs validate; an invalid tap makes no
        // request.
        val alo7Dialog = Alo7Dialog.create(this)
            .setTitle(getString(R.string.verify_unregister_account))
            .setContentContainerView(createVerifyView())
            .setTopImage(R.drawable.pic_popup_freetrail)
            .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
            .setRightButton(getString(R.string.confirm_unregister)) { dialogInterface: DialogInterface, which: Int ->
                if (verifyInput.validate()) {
                    if (phoneInput.validate()) {
                        unregisterAccount(dialogInterface)
                    }
                }
            }
            .setRightButtonColor(ContextCompat.getColor(this, R.color.verify_confirm_disabled_color))
        alo7Dialog.show()
        // One validator instance serves both inputs, so an edit to either field recomputes the
        // color from both.
        val dialogTextListener: BaseAlo7EditText.TextValidator = createDialogTextListener(alo7Dialog)
        verifyInput.setOnTextChangedListener(dialogTextListener)
        phoneInput.setOnTextChangedListener(dialogTextListener)
    }

    private fun unregisterAccount(dialogInterface: DialogInterface) {
        // Clears the inline error and the code background from any earlier failure before
        // retrying.
        verifyInput.showNormalBackground()
        tvVerifyCodeError.visibility = View.INVISIBLE
        val phone: String = phoneInput.text.toString().trim()
        val captcha: String = verifyInput.text.toString().trim()
        // The trimmed phone and code go with the session token; the dialog interface is kept so
        // success can close it.
        JWTHandler.deleteAccount(UserSession.getToken(), phone, "student-api", captcha)
            .compose(LoadingTransformer.composeLoading(this, true))
            .subscribe(object : ActionSubscriber<AcctUser>(this) {
                override fun onActionFailed(error: ApiError?) {
                    // Unlike sendVerifyCode, these branches do not return early, and the when ends
                    // after the matched branch. Unlisted codes fall to the ActionSubscriber
                    // default.
                    when (error?.code()) {
                        "login.invalid_verify_code",
                        "error.account_service.invalid.sessions.phone_and_sms_mismatch" -> {
                            tvVerifyCodeError.visibility = View.VISIBLE
                            tvVerifyCodeError.text = this@UnregisterAccountActivity.getString(R.string.verify_code_err)
                            verifyInput.showErrorBackground()
                        }

                        "error.account_service.forbidden.tokens.is_invalid" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.account_service.forbidden.tokens.invalid_type" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.web.validation" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.account_service.not_found.users" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.account_service.forbidden.token_and_mobile_phone_mismatch" -> {
                            // Phone mismatch only shows the inline label and leaves the code
                            // background unchanged.
                            tvVerifyCodeError.visibility = View.VISIBLE
                            tvVerifyCodeError.text = this@UnregisterAccountActivity.getString(R.string.err_phone_mismatch)
                        }

                        "error.common.system" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.account_service.tokens.is_blocked" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(R.string.err_occur_try_again))
                        }

                        "error.account_service.too_many.messages.reach_max_delivery_times" -> {
                            DatePickerStyles.showToast(this@UnregisterAccountActivity.getString(com.alvivel.android.dubbing.R.string.sms_reach_limit_tips))
                        }

                        else -> super.onActionFailed(error)
                    }
                }

                // Success closes the verify dialog and calls TermsConfigUtil.init with this
                // activity; the activity itself is not finished here.
                override fun onActionResult(acctUser: AcctUser?) {
                    dialogInterface.dismiss()
                    TermsConfigUtil.init(this@UnregisterAccountActivity)
                }
            })
    }

}
