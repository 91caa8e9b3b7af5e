package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/**
 * Immutable lesson participant of one of three kinds, marked by type: student 1, teacher 2 or
 * screen 3. The secondary constructors map a CStudent, CTeacher or screen id onto the eight
 * primary fields with defaults. The companion factories first build a CParticipant from a
 * Participants record, then delegate to the matching constructor.
 */
data class AUser(
    val sessionId: String,
    val zhName: String,
    val enName: String,
    val videoProfile: Int,
    val type: Int,
    val participant: CParticipant?,
    val uuid: String,
    val cModel: CUser?
) : Serializable {

    /**
     * Null names become "", and a missing videoProfile defaults to 13.
     */
    constructor(
        sessionId: String,
        t: CStudent,
        p: CParticipant?
    ) : this(
        sessionId,
        t.chineseName ?: "",
        t.englishName ?: "",
        t.videoProfile ?: 13,
        student,
        p,
        t.uuid,
        t
    )

    /**
     * The teacher's fullName fills both zhName and enName.
     */
    constructor(
        sessionId: String,
        t: CTeacher,
        p: CParticipant?
    ) : this(
        sessionId,
        t.fullName ?: "",
        t.fullName ?: "",
        t.videoProfile ?: 13,
        teacher,
        p,
        t.uuid,
        t
    )

    /**
     * A screen has fixed names, an empty uuid and no cModel.
     */
    constructor(
        screenId: String,
        videoProfile: Int,
        p: CParticipant?
    ) : this(
        screenId,
        "Screen",
        "Screen",
        videoProfile,
        screen,
        p,
        "",
        null
    )

    companion object {
        const val student = 1
        const val teacher = 2
        const val screen = 3

        fun newAUser(
            cStudent: CStudent,
            p: Participants,
            vendorType: String
        ): AUser {
            val participant = CParticipant()
            participant.id = p.participantId
            participant.deleted = p.deleted
            // answer is true only when the attribute string is exactly "true"; absent attributes
            // give false.
            participant.answer = p.participantAttribute?.isAnswer == "true"
            // Missing mute state and star amount default to "0".
            participant.muteState = p.participantAttribute?.mute_state ?: "0"
            participant.starAmount = p.participantAttribute?.starAmount ?: "0"
            participant.streamAlias = p.streamName
            // The record's userId becomes the sessionId, and the CStudent overload is chosen.
            return AUser(
                p.userId,
                cStudent,
                participant
            )
        }

        fun newScreen(
            p: Participants,
            videoProfile: Int,
            vendorType: String
        ): AUser {
            // Only id, deleted and stream alias are set, so the answer, mute and star fields keep
            // their CParticipant defaults.
            val participant = CParticipant()
            participant.id = p.participantId
            participant.deleted = p.deleted
            participant.streamAlias = p.streamName
            return AUser(
                p.userId,
                videoProfile,
                participant
            )
        }

        fun newTeacher(
            teacher: CTeacher,
            p: Participants,
            vendorType: String
        ): AUser {
            val participant = CParticipant()
            participant.id = p.participantId
            participant.deleted = p.deleted
            participant.answer = p.participantAttribute?.isAnswer == "true"
            participant.muteState = p.participantAttribute?.mute_state ?: "0"
            participant.starAmount = p.participantAttribute?.starAmount ?: "0"
            participant.streamAlias = p.streamName
            // Here teacher is the CTeacher parameter, which shadows the constant of the same name,
            // so the CTeacher constructor is selected.
            return AUser(
                p.userId,
                teacher,
                participant
            )
        }
    }
}
