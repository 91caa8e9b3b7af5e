@file:JvmName("VersionUtil")

package appinfo

import android.content.Context
import android.content.pm.PackageManager

/**
 * The installed app's version name; "" when the package cannot be read.
 */
fun getVersionName(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
