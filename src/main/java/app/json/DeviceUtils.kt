package app.json

import android.os.Build

/**
 * Describes the device the app runs on.
 */
object DeviceUtils {

    /**
     * The maker and model, e.g. "Google Pixel 7"; the model alone when it already starts with the maker.
     */
    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }
}
