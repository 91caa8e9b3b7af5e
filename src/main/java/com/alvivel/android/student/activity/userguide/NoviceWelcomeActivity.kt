/*
 * Runs a profile form for a new student (Chinese name, English name, birthday, gender) that can be
 * submitted or skipped. onCreate sets up the title bar, binds the views, attaches listeners and
 * prefills the fields from the stored session. Every keystroke and every radio change re-evaluates
 * whether the complete button is enabled. Confirm validates the non-blank names and sends the
 * form, while the right-hand "skip" text sends only a register-completion call. Both requests then
 * refresh the user's classes and, on success, open MainActivity in a fresh task; the back key does
 * nothing here.
 */
package com.alvivel.android.student.activity.userguide

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.databinding.ActivityNoviceWelcomeBinding
import app.page.ViewBindingActivity
import com.alvivel.android.student.App
import com.alvivel.android.student.activity.ConfirmButtonListener
import com.alvivel.android.student.activity.MainActivity
import com.alvivel.android.student.helper.UserHelper2 as ClazzHelper
import com.alvivel.android.student.helper.UserHelper
import com.alvivel.android.student.util.UserSession as UserUtils
import com.alvivel.android.student.view.BaseAlo7EditText
import com.alvivel.android.student.view.FormSubmitHandler
import com.anyang.android.student.R
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.joda.time.format.DateTimeFormat

/**
 * The activity is its own ConfirmButtonListener, passed to FormSubmitHandler as `this`, and the
 * checked-change listener for both gender radios.
 */
class NoviceWelcomeActivity : ViewBindingActivity<ActivityNoviceWelcomeBinding>(),
    ConfirmButtonListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var topTipsTextView: TextView
    private lateinit var chineseNameEditText: BaseAlo7EditText
    private lateinit var englishNameEditText: BaseAlo7EditText
    private lateinit var birthdaySelector: BaseAlo7EditText
    private lateinit var completeButton: Button
    private lateinit var errorView: TextView
    private lateinit var boyRadioButton: RadioButton
    private lateinit var girlRadioButton: RadioButton

    /**
     * One watcher is shared by the two name fields and the birthday field. It reacts in
     * onTextChanged, so the button state follows each edit, including programmatic setText calls.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateCompleteButton()
        }

        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun createViewBinding(): ActivityNoviceWelcomeBinding {
        return ActivityNoviceWelcomeBinding.inflate(layoutInflater)
    }

    /**
     * bindPageViews must run before fillSavedUserInfo. The prefill's setText fires the watcher,
     * which reads the lateinit fields and would throw if they were still unassigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPageTitleBar()
        bindPageViews()
        fillSavedUserInfo()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateRadioButtonStyle(buttonView, isChecked)
    }

    override fun onBackPressed() {
        // 禁止返回键
    }

    override fun onConfirmButtonClick(clickedView: View) {
        if (isInputValid()) {
            showLoadingDialog()
            sendUserInfo(false)
        }
    }

    /**
     * Alpha 255 is fully opaque for the selected radio and 89 is about 35% (89/255) for the
     * unselected one. A radio change counts as input, so the button state is recomputed
     * afterwards.
     */
    private fun updateRadioButtonStyle(radioButton: CompoundButton, isSelect: Boolean) {
        if (isSelect) {
            radioButton.compoundDrawablesRelative[0].alpha = 255
            radioButton.setTextColor(ContextCompat.getColor(App.getAppContext(), com.alvivel.android.dubbing.R.color.black_alpha_75))
        } else {
            radioButton.compoundDrawablesRelative[0].alpha = 89
            radioButton.setTextColor(ContextCompat.getColor(App.getAppContext(), com.alvivel.android.dubbing.R.color.black_alpha_25))
        }
        updateCompleteButton()
    }

    private fun setupPageTitleBar() {
        setMiddleText(R.string.complete_info)
        setLeftVisibility(View.INVISIBLE)
        setWhiteBackground()
        setRightTextWithDefaultColor(R.string.skip)
        setOnRightClickListener { sendUserInfo(true) }
        hideTitleDivider()
    }

    /**
     * The result uses the same codes fillSavedUserInfo reads from the session. It is empty when
     * neither radio is checked, which the server call receives as is.
     */
    private fun getGender(): String {
        return if (boyRadioButton.isChecked) {
            "M"
        } else if (girlRadioButton.isChecked) {
            "F"
        } else {
            ""
        }
    }

    /**
     * This turns the stored "yyyy-MM-dd" value into the display pattern from resources, for
     * example parsing "2015-03-09" and re-printing it with that pattern. Empty input stays empty,
     * and Joda's parseLocalDate throws on text that does not match.
     */
    private fun formatBirthdayForDisplay(birthday: String): String {
        return if (TextUtils.isEmpty(birthday)) {
            ""
        } else DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(birthday).toString(getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format))
    }

    /**
     * This is the inverse of formatBirthdayForDisplay: it reads the picker's display text back and
     * prints it as "yyyy-MM-dd" for the server.
     */
    private fun formatBirthdayForServer(birthday: String): String {
        return if (TextUtils.isEmpty(birthday)) {
            ""
        } else DateTimeFormat.forPattern(getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format)).parseLocalDate(birthday).toString("yyyy-MM-dd")
    }

    /**
     * Fields are prefilled only for an authorized session, which also swaps the top tip to the
     * "ensure" wording. A stored gender other than "F" or "M" leaves both radios unchecked.
     */
    private fun fillSavedUserInfo() {
        if (UserUtils.getSession() != null && UserUtils.getSession().isAuthorized) {
            chineseNameEditText.setText(UserUtils.getChineseName())
            englishNameEditText.setText(UserUtils.getEnglishName())
            birthdaySelector.setText(formatBirthdayForDisplay(UserUtils.getBirthDate()))
            if ("F" == UserUtils.getGender()) {
                girlRadioButton.isChecked = true
            } else if ("M" == UserUtils.getGender()) {
                boyRadioButton.isChecked = true
            }
            topTipsTextView.text = getString(R.string.information_top_ensure_tips)
        }
        updateCompleteButton()
    }

    /**
     * Both radios start at the unselected alpha of 89 so they match updateRadioButtonStyle before
     * any check. The complete button starts disabled until some field has input.
     */
    private fun bindPageViews() {
        topTipsTextView = binding.informationTopTips
        topTipsTextView.text = getString(R.string.information_top_complete_tips)

        chineseNameEditText = binding.informationChineseName
        chineseNameEditText.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.CHINESE_NAME)
        chineseNameEditText.applyInputType(InputType.TYPE_CLASS_TEXT)
        // The Chinese name is capped at 8 characters and the English name (below) at 16.
        chineseNameEditText.setMaxLength(8)
        chineseNameEditText.editText.addTextChangedListener(textWatcher)

        englishNameEditText = binding.informationEnglishName
        englishNameEditText.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.ENGLISH_NAME)
        englishNameEditText.applyInputType(InputType.TYPE_CLASS_TEXT)
        englishNameEditText.setMaxLength(16)
        englishNameEditText.editText.addTextChangedListener(textWatcher)

        birthdaySelector = binding.informationBirthdayDate
        // The birthday field gets no typed input rule and is filled through a date picker bound to
        // this activity.
        birthdaySelector.setInputTypeEnum(null)
        birthdaySelector.bindDatePicker(this)
        birthdaySelector.editText.addTextChangedListener(textWatcher)

        completeButton = binding.informationComplete
        completeButton.isEnabled = false
        errorView = binding.informationError

        boyRadioButton = binding.rbMale
        boyRadioButton.compoundDrawablesRelative[0].alpha = 89
        boyRadioButton.setOnCheckedChangeListener(this)

        girlRadioButton = binding.rbFemale
        girlRadioButton.compoundDrawablesRelative[0].alpha = 89
        girlRadioButton.setOnCheckedChangeListener(this)

        FormSubmitHandler(
            listOf(
                binding.informationChineseName,
                binding.informationEnglishName,
                binding.informationBirthdayDate
            ),
            binding.informationComplete,
            binding.informationError,
            this,
            true
        )
    }

    /**
     * A blank name is accepted. Only a non-blank name has to pass validate(), and birthday and
     * gender are not checked here. For example, an empty English name with a filled Chinese name
     * validates only the Chinese one.
     */
    private fun isInputValid(): Boolean {
        if (!englishNameEditText.text.isBlank() && !englishNameEditText.validate()) {
            return false
        }
        if (!chineseNameEditText.text.isBlank() && !chineseNameEditText.validate()) {
            return false
        }
        return true
    }

    private fun sendUserInfo(skipped: Boolean) {
        showLoadingDialog()
        // The skip path keeps this completeRegister call. When the form is not skipped, the
        // observable is replaced with completeInfo carrying the form values.
        var observable = UserHelper.getInstance().completeRegister(true)
        if (!skipped) {
            observable = UserHelper.getInstance().completeInfo(
                chineseNameEditText.text,
                englishNameEditText.text,
                getGender(),
                formatBirthdayForServer(birthdaySelector.text),
                true
            )
        }
        // bindUntilEvent ends the chain when the activity is destroyed. concatMap runs the class
        // refresh after each emission, and the work is subscribed on the IO scheduler with results
        // handled on the main thread.
        observable
            .compose(bindUntilEvent<Any>(ActivityEvent.DESTROY))
            .concatMap { ClazzHelper.getInstance().refreshUserClazzs() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoadingDialog()
                (it as? com.alvivel.android.student.model.User)?.let { user -> UserUtils.updateUser(user, true) }
                // NEW_TASK together with CLEAR_TASK removes this page from the back stack, so it
                // cannot be returned to.
                getNavigator().target(MainActivity::class.java).start(false, false, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }, {
                // On failure the dialog is hidden and the user stays on the form to retry or skip.
                hideLoadingDialog()
            })
    }

    private fun updateCompleteButton() {
        // Enabled as soon as any field is filled in; every field is evaluated
        completeButton.isEnabled = chineseNameEditText.text.isNotBlank() or
                englishNameEditText.text.isNotBlank() or
                birthdaySelector.text.isNotBlank() or
                boyRadioButton.isChecked or
                girlRadioButton.isChecked
    }
}
