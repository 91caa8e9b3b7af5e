/*
 * Shows a security settings page with two cells: one opens the account deletion screen, and the
 * other opens phone changing and shows the current phone masked by AppUtil. Phone changing is
 * started with request code 100. When a result with that code comes back as OK, the phone is read
 * again from UserSession and the subtitle is refreshed.
 */
package com.alvivel.android.student.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.page.PullRefreshActivity
import com.alvivel.android.student.activity.ModifyPhoneActivity
import com.alvivel.android.student.util.AppUtil
import com.alvivel.android.student.util.UserSession
import com.alvivel.android.student.view.NormalCellWithIcon
import com.anyang.android.student.R

class SafeCenterActivity : PullRefreshActivity() {

    companion object

    /**
     * Nullable because it is only found in initViews after the layout is set; onActivityResult
     * reaches it through a safe call.
     */
    private var modifyPhoneCell: NormalCellWithIcon? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, whose findViewById lookups search this layout.
        setContentView(R.layout.activity_safe_center)
        enableBackNavigation()
        setPageTitle(getString(R.string.safe_center))
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.delete_account)!!.setOnClickListener { navigateToUnregister(it) }
        modifyPhoneCell = findViewById(R.id.modify_phone)
        modifyPhoneCell?.setOnClickListener { navigateToModifyPhone(it) }
        modifyPhoneCell?.setSubText(AppUtil.maskPhone(UserSession.getMobilePhone()))
    }

    private fun navigateToUnregister(view: View) {
        router().target(UnregisterAccountActivity::class.java).start()
    }

    private fun navigateToModifyPhone(view: View) {
        // This code must match the check in onActivityResult, or a changed phone is never shown on
        // return.
        router().requestCode(100)
            .target(ModifyPhoneActivity::class.java).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            modifyPhoneCell?.setSubText(AppUtil.maskPhone(UserSession.getMobilePhone()))
        }
    }

}
