/*
 * Fixed-size dialog fragment with three buttons: two dismiss and then forward the click to an
 * optional listener, and the third only dismisses. The view comes from a binding in onCreateView,
 * the buttons are wired in onViewCreated, and the window is resized in onStart once the dialog
 * window exists.
 */
package com.alvivel.android.aoc.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import callback.CustomerServiceListener
import com.alvivel.android.aoc.R
import app.ui.binding.CustomerServiceDialogBinding

class CustomerServiceDialog : DialogFragment() {

    private lateinit var binding: CustomerServiceDialogBinding
    /**
     * Held only in this instance, so a fragment recreated by the system has no listener until
     * setListener is called again.
     */
    private var listener: CustomerServiceListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = CustomerServiceDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        val width = resources.getDimensionPixelSize(R.dimen.aoc_customer_service_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.aoc_customer_service_dialog_height)
        dialog?.window?.setLayout(width, height)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            primaryButton.setOnClickListener { onPrimaryClick(it) }
            secondaryButton.setOnClickListener { onSecondaryClick(it) }
            closeButton.setOnClickListener { onCloseClick(it) }
        }

    }

    private fun onPrimaryClick(view: View) {
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws after the
        // host has saved its state; the listener runs after the dismissal is requested.
        dismissAllowingStateLoss()
        listener?.onEmergencyHelpClick(view)
    }

    private fun onSecondaryClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onOnlineServiceClick(view)
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    fun setListener(listener: CustomerServiceListener?) {
        this.listener = listener
    }

}
