/*
 * Asks the user to accept the privacy terms before the app proceeds. show checks TermsConfigUtil
 * first and calls onAgreed directly when the terms are already valid; otherwise, like show2, it
 * opens the consent dialog. Agreeing starts the main process and analytics, records acceptance,
 * then runs onAgreed. Disagreeing replaces the dialog with a second one that either finishes the
 * activity or opens the terms screen for a result.
 */
package com.alvivel.android.student.view

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.student.App
import com.alvivel.android.student.activity.userguide.ServiceTermsActivity
import com.alvivel.android.student.util.TermsConfigUtil
import com.anyang.android.student.R
import common.HighlightText

abstract class PrivacyPolicyDialog {
    companion object {
        @JvmStatic
        fun showPrivacyDialog(hostActivity: Activity, onAgreed: () -> Unit) {
            // The dialog is bound to the host activity, while its strings and colors come from the
            // application context.
            val alo7Dialog = Alo7Dialog(hostActivity)
            val mContext = App.getAppContext()
            alo7Dialog.setContentContainerLayout(R.layout.dialog_privacy_policy)
                .setLeftButton(mContext.getString(R.string.disagree)) { view, v ->
                    run {
                        alo7Dialog.dismiss()
                        showDisagreeDialog(hostActivity)
                    }
                }.setRightButton(mContext.getString(R.string.agree_and_goon)) { view, v ->
                    run {
                        // onAgreed runs only after markTermsValid, so a later call to show skips
                        // the dialog.
                        alo7Dialog.dismiss()
                        App.getInstance().startMainProcess()
                        App.getInstance().startAnalytics()
                        TermsConfigUtil.markTermsValid()
                        onAgreed()
                    }
                }.show()
            // The !! throws if dialog_privacy_policy has no tv_policy_content view.
            val textView = alo7Dialog.contentContainer.findViewById<TextView>(R.id.tv_policy_content)!!
            // Without this movement method the highlighted span would not react to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = HighlightText.highlight(
                mContext.getString(R.string.privacy_policy_content),
                ContextCompat.getColor(mContext, R.color.terms_tag_color),
                mContext.getString(R.string.alo7_privacy_with_bookmark)
            ) { view -> ServiceTermsActivity.start(hostActivity, "ALO7PRIVACY") }
        }

        /**
         * Runs onAgreed at once when the terms were already accepted; otherwise asks first.
         */
        @JvmStatic
        fun show(hostActivity: Activity, onAgreed: () -> Void?) {
            if (TermsConfigUtil.isTermsValid()) {
                onAgreed()
            } else {
                // The wrapper adapts the Java-friendly () -> Void? callback to the () -> Unit
                // parameter.
                showPrivacyDialog(hostActivity) { onAgreed() }
            }
        }

        /**
         * Unlike show, this always shows the dialog, even when the terms are already valid.
         */
        @JvmStatic
        fun show2(hostActivity: Activity, onAgreed: () -> Void?) {
            showPrivacyDialog(hostActivity) { onAgreed() }
        }

        private fun showDisagreeDialog(activity: Activity) {
            val alo7Dialog = Alo7Dialog(activity)
            val mContext = App.getAppContext()
            alo7Dialog.setContentContainerLayout(R.layout.dialog_privacy_policy_again)
                .setLeftButton(mContext.getString(R.string.disagree_stubborn)) { view, v ->
                    run {
                        alo7Dialog.dismiss()
                        // Refusing twice ends the host activity without recording acceptance or
                        // calling onAgreed.
                        activity.finish()
                    }
                }.setRightButton(mContext.getString(R.string.view_terms)) { view, v ->
                    run {
                        alo7Dialog.dismiss()
                        // The terms key matches the one used by the link in the consent text.
                        ServiceTermsActivity.startForResult(
                            activity,
                            "ALO7PRIVACY",
                            100
                        )
                    }
                }.show()
        }
    }
}
