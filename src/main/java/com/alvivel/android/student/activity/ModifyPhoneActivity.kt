/*
 * Lets the signed-in student replace their mobile number. A phone field and an SMS code field are
 * handed to a FormSubmitHandler with the confirm button and error text. Tapping the code field's
 * right text sends an UPDATE_MOBILE_PHONE verification code. Confirming calls updateMobilePhone
 * with the session token. When that call completes, the new number is written to the local user
 * store and session, and the screen finishes with RESULT_OK.
 */
package com.alvivel.android.student.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import app.databinding.ActivityModifyPhoneBinding
import com.alvivel.android.alo7jwt.JWTHandler
import com.alvivel.android.library.helper.ApiError
import com.alvivel.android.student.manager.UserManager
import com.alvivel.android.student.model.User
import com.alvivel.android.student.util.AppUtil
import com.alvivel.android.student.util.UserSession
import com.alvivel.android.student.view.BaseAlo7EditText
import com.alvivel.android.student.view.FormSubmitHandler
import com.anyang.android.student.R
import com.google.common.collect.Lists
import com.trello.rxlifecycle3.android.ActivityEvent
import background.BackgroundSchedulers
import callback.RequestCallback
import common.LoadingTransformer
import common.ToastUtil
import common.SchedulerProvider
import mainthread.MainThreadSchedulers

class ModifyPhoneActivity : PresenterBaseActivity() {

    private lateinit var viewBinding: ActivityModifyPhoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        viewBinding = ActivityModifyPhoneBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setupViews()
    }

    private fun setupViews() {
        viewBinding.apply {
            modifyPhoneAccount.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM)
            modifyPhoneCode.setInputTypeEnum(
                BaseAlo7EditText.InputTypeEnum.VERIFYCODE)
            // Groups both fields with the confirm button and error text. onConfirmButtonClick
            // below is the override this activity supplies for the confirm action.
            binding = FormSubmitHandler(
                Lists.newArrayList(
                    modifyPhoneAccount,
                    modifyPhoneCode
                ),
                modifyPhoneBtn,
                errorText,
                this@ModifyPhoneActivity
            )
            // Shows the current number, masked by AppUtil.maskPhone, inside the tip text.
            modifyPhoneTip.text =
                getString(
                    R.string.modify_phone_tips_placeholder,
                    AppUtil.maskPhone(UserSession.getMobilePhone())
                )
            modifyPhoneAccount.setIconAndHint(
                R.drawable.ic_phone_num,
                getString(R.string.input_phone_num),
                getString(R.string.input_phone_number_error_message)
            )
            modifyPhoneAccount.applyInputType(InputType.TYPE_CLASS_NUMBER)
            modifyPhoneCode.setIconAndHint(
                R.drawable.ic_verify_code,
                getString(R.string.input_sms_verify_code),
                getString(R.string.verification_code_error_message)
            )
            modifyPhoneCode.setMaxLength(6)
            // Sets the first state of the send-code text from whether the phone field already has
            // content. After that, the listener below re-checks it on every change.
            if (TextUtils.isEmpty(modifyPhoneAccount.text)) modifyPhoneCode.disableRightText() else modifyPhoneCode.enableRightText()
            modifyPhoneAccount.setOnTextChangedListener { input: String ->
                if (input.length == 11 && !modifyPhoneCode.isCountingDown) {
                    modifyPhoneCode.enableRightText()
                } else {
                    modifyPhoneCode.disableRightText()
                }
                false
            }
            modifyPhoneCode.setRightTextClickListener {
                if (modifyPhoneAccount.validate()) {
                    // The countdown starts before the request is subscribed, so it runs whatever
                    // the request's outcome.
                    modifyPhoneCode.startDefaultCountDown(this@ModifyPhoneActivity)
                    // The request runs on the io scheduler and its result is observed on the main
                    // thread. Binding to DESTROY ends the subscription when the activity is
                    // destroyed.
                    JWTHandler.sendVerifyCode(
                        modifyPhoneAccount.text,
                        "UPDATE_MOBILE_PHONE",
                        "student-api",
                        "USER",
                        getString(R.string.sms_code_sign)
                    )
                        .subscribeOn(BackgroundSchedulers.io())
                        .compose(bindUntilEvent<Any>(ActivityEvent.DESTROY))
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(SchedulerProvider.defaultObserver<Void?>())
                } else {
                    // An invalid number sends no request. It only marks the field and shows the
                    // phone error message.
                    modifyPhoneAccount.showErrorBackground()
                    errorText.setText(R.string.input_phone_number_error_message)
                }
            }
        }
    }

    override fun onConfirmButtonClick(view: View?) {
        super.onConfirmButtonClick(view)
        // The number is read once and captured, so the value saved locally is the same one sent to
        // the server.
        val mobilePhone = viewBinding.modifyPhoneAccount.text
        // saveMobilePhone is attached with doOnComplete, so local data changes only after the
        // server call completes. This happens ahead of onSuccess closing the screen.
        JWTHandler.updateMobilePhone(
            "Bearer " + UserSession.getToken(),
            mobilePhone,
            "student-api",
            viewBinding.modifyPhoneCode.text
        )
            .doOnComplete { saveMobilePhone(mobilePhone) }
            .compose(LoadingTransformer.create<Any>(this@ModifyPhoneActivity, true))
            .subscribe(object : RequestCallback(this@ModifyPhoneActivity) {
                override fun onSuccess() {
                    ToastUtil.show(getString(R.string.modify_phone_success))
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onError(error: ApiError?) {
                    // An already-used number gets its own toast. Any other 400 response is treated
                    // as a wrong verification code. Everything else goes to RequestCallback's
                    // default handling.
                    if ("error.account_service.forbidden.users.mobile_already_used" == error?.code) {
                        ToastUtil.show(getString(R.string.modify_phone_fail_occupy))
                    } else if (error?.statusCode == 400) {
                        viewBinding.modifyPhoneCode.showErrorBackground()
                        viewBinding.errorText.setText(R.string.verify_code_err)
                    } else {
                        super.onError(error)
                    }
                }
            })
    }

    companion object {
        /**
         * Sets the new number on the session's user, persists it through UserManager, then passes
         * the same object back to UserSession.updateUser.
         */
        private fun saveMobilePhone(mobilePhone: String) {
            val user: User = UserSession.getUser()
            user.mobilePhone = mobilePhone
            UserManager.getInstance().createOrUpdate(user)
            UserSession.updateUser(user, true)
        }
    }
}
