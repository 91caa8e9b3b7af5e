package com.alvivel.android.aoc.model

import androidx.lifecycle.MutableLiveData
import com.alvivel.android.aoc.model.obj.AUser
import com.alvivel.android.aoc.model.obj.CParticipant

/**
 * A room participant (teacher, screen or student) built from its AUser, with the live state its
 * views observe. Some states are known under several names; those names share one LiveData.
 */
open class ParticipantModel(val user: AUser) {

    val sessionId: String
        get() = user.sessionId

    /** The user's uuid, or the session id for users without one (the screen). */
    val uid: String
        get() = if (user.uuid.isNotEmpty()) user.uuid else user.sessionId

    val userUuid: String
        get() = user.uuid

    val participant: CParticipant?
        get() = user.participant

    val participantId: String?
        get() = user.participant?.id

    /** The participant id, or "" when the user has no participant. */
    val pid: String
        get() = user.participant?.id ?: ""

    val streamAlias: String
        get() = user.participant?.streamAlias ?: "1"

    val streamId: String
        get() = streamAlias

    val name: String
        get() = if (user.enName.isNotEmpty()) user.enName else user.zhName

    val displayName: String
        get() = name

    val videoProfile: Int
        get() = user.videoProfile

    val type: Int
        get() = user.type

    val isTeacher: Boolean
        get() = user.type == AUser.teacher

    val isScreen: Boolean
        get() = user.type == AUser.screen

    val online = MutableLiveData(false)
    val onlineData: MutableLiveData<Boolean> get() = online

    /** Whether the participant is active (on the teacher's active list). */
    val active = MutableLiveData(false)
    val activeLiveData: MutableLiveData<Boolean> get() = active
    val activatedData: MutableLiveData<Boolean> get() = active
    val activeState: MutableLiveData<Boolean> get() = active
    val isActive: MutableLiveData<Boolean> get() = active

    val selectedLiveData = MutableLiveData(false)

    val starCount = MutableLiveData(user.participant?.starAmount?.toIntOrNull() ?: 0)
    val starCountData: MutableLiveData<Int> get() = starCount
    val score: MutableLiveData<Int> get() = starCount

    val atWall = MutableLiveData(false)
    val onWall: MutableLiveData<Boolean> get() = atWall
    val onWallData: MutableLiveData<Boolean> get() = atWall
    val onWallLiveData: MutableLiveData<Boolean> get() = atWall

    /** Whether the participant is speaking now. */
    val voice = MutableLiveData(false)
    val speaking: MutableLiveData<Boolean> get() = voice

    /** "0" unmuted; other values are the mute reasons the room sends. */
    val muteState = MutableLiveData(user.participant?.muteState ?: "0")
    val audioMuteState: MutableLiveData<String> get() = muteState

    /** Whether the participant's stream has joined the channel. */
    val streamJoined = MutableLiveData(false)
    val videoStreamJoin: MutableLiveData<Boolean> get() = streamJoined

    val videoMuted = MutableLiveData(false)
    val cameraOff: MutableLiveData<Boolean> get() = videoMuted

    val videoOn = MutableLiveData(true)

    val handState = MutableLiveData(false)

    /** Whether the local user's own view has been bound to this model. */
    val selfViewBound = MutableLiveData(false)

    val answering = MutableLiveData(user.participant?.answer ?: false)

    /** Tag put on an avatar view showing the default image for this participant. */
    val avatarTag: String
        get() = "avatar_default_$uid"

    fun g(): AUser = user
}
