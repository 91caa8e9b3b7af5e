/*
 * Holds one lesson room's state. Only the three constructor ids take part in data-class equality;
 * the participant, token and configuration fields are mutable and filled in after construction.
 * The teacher, screen and user fields are lateinit, so reading one before it is set throws.
 * Callers can check teacher and user first through the two initialization helpers.
 */
package com.alvivel.android.aoc.model.obj

import java.io.Serializable

data class ARoom(val lessonId: String, val roomId: String, val channelId: String) :
    Serializable {
    var usersProfile: List<CUserProfile>? = null
    var videoToken: String = ""
    lateinit var teacher: AUser
    var others: MutableList<AUser> = ArrayList()
    lateinit var screen: AUser
    lateinit var user: AUser
    var authInfo: AuthInfo? = null
    var vendor: CVendor? = null
    var resolution: CRoomResolution? = null
    var setting: CSetting? = null
    var options: LessonOptions? = null
    var signalingRoomAccessToken: String = ""
    var signalingRoomId: String = ""
    var hqCode: String? = ""
    var schoolCode: String? = ""

    var vendorUuid: String? = ""

    fun enablePublishConfig(): Boolean {
        // A missing setting or push config means no limit, so the result is false. With a limit of
        // 6 and 6 others, 6 < 7 gives true.
        val maxStudentPush = setting?.studentPushConfig?.studentMaxPushCount ?: Int.MAX_VALUE
        return maxStudentPush < this.others.size + 1
    }

    /**
     * Linear scan that returns the first match; a null id matches a profile whose participantId is
     * null.
     */
    fun getUserProfile(participantId: Int?): CUserProfile? {
        this.usersProfile?.forEach {
            if (it.participantId == participantId) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the rectangle logo of the first vendor whose uuid equals vendorUuid. It does so only
     * when that vendor's ad rule shows it inside the room; otherwise it returns "".
     */
    fun loadInnerLogo(): String {
        val vendors = vendor?.vendors ?: return ""
        if (vendors.isEmpty()) {
            return ""
        }
        val selectList = vendors.filter { it.uuid == this.vendorUuid }.toMutableList()
        if (selectList.isNotEmpty()) {
            val selectedVende = selectList.first()
            val imageLogoUrl = selectedVende.rectangleLogoUrl
            if (selectedVende.adRule?.showInnerRoom == true && imageLogoUrl != null) {
                return imageLogoUrl
            }
        }
        return ""
    }

    fun teacherIsInitialized(): Boolean = ::teacher.isInitialized

    fun userIsInitialized(): Boolean = ::user.isInitialized
}
