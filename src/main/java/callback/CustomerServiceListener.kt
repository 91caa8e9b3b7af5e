package callback

import android.view.View

/** Hears the two actions of the classroom customer service dialog. */
interface CustomerServiceListener {

    fun onEmergencyHelpClick(view: View)

    fun onOnlineServiceClick(view: View)
}
