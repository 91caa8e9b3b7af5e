/*
 * A Java bean that pairs a participant id with a user uuid and that user's avatar and gender
 * strings. Its getters and setters only store and return the fields, with no checks or defaults,
 * so every field stays null until it is set.
 */
package com.alvivel.android.aoc.model.obj;

import java.io.Serializable;

/** Profile of a room user, keyed by participant id: avatar and gender. */
public class CUserProfile implements Serializable {
    /**
     * Boxed Integer, so an unset id reads as null rather than 0.
     */
    private Integer participantId;
    private String userUuid;
    private String avatar;
    private String gender;

    public Integer getParticipantId() {
        return participantId;
    }

    public void setParticipantId(Integer participantId) {
        this.participantId = participantId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
