package extensions

import android.Manifest
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alvivel.android.aoc.activity.RoomActivity
import com.alvivel.android.aoc.model.UserModel

private val AV_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
private const val AV_PERMISSION_REQUEST_CODE = 0x0A0C

/** The user whose participant id is pid, or null when the room has none. */
fun RoomActivity.findStudentByPid(pid: String): UserModel? =
    sessionIds[pid]?.let { usersMap[it] }

/** The user of the given session id, or null when the room has none. */
fun RoomActivity.findStudentBySessionId(sessionId: String): UserModel? = usersMap[sessionId]

fun RoomActivity.hasAvPermissions(): Boolean = AV_PERMISSIONS.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

fun RoomActivity.requestAvPermissions() {
    ActivityCompat.requestPermissions(this, AV_PERMISSIONS, AV_PERMISSION_REQUEST_CODE)
}

/** Removes every tip shown in container. */
fun RoomActivity.hideTips(container: ViewGroup) {
    container.removeAllViews()
}
