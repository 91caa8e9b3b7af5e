// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): the description of one
// classroom session; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc;

/**
 * A classroom to open: the room, the mode and the user's credentials. Built fluently from
 * {@link #create(String)}; each setter has the alternative names the app uses.
 */
public class ASCSession {

    private final String roomId;
    private ASCLessonMode lessonMode = ASCLessonMode.NORMAL;
    private String userId;
    private String token;

    private ASCSession(String roomId) {
        this.roomId = roomId;
    }

    public static ASCSession create(String roomId) {
        return new ASCSession(roomId);
    }

    public ASCSession lessonMode(ASCLessonMode mode) {
        this.lessonMode = mode == null ? ASCLessonMode.NORMAL : mode;
        return this;
    }

    public ASCSession setLessonMode(ASCLessonMode mode) {
        return lessonMode(mode);
    }

    public ASCSession setMode(ASCLessonMode mode) {
        return lessonMode(mode);
    }

    public ASCSession userId(String userId) {
        this.userId = userId;
        return this;
    }

    public ASCSession setUserId(String userId) {
        return userId(userId);
    }

    public ASCSession userUUID(String uuid) {
        return userId(uuid);
    }

    public ASCSession uuid(String uuid) {
        return userId(uuid);
    }

    public ASCSession token(String token) {
        this.token = token;
        return this;
    }

    public ASCSession setToken(String token) {
        return token(token);
    }

    public String getRoomId() {
        return roomId;
    }

    public ASCLessonMode getLessonMode() {
        return lessonMode;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "ASCSession{roomId=" + roomId + ", mode=" + lessonMode + ", userId=" + userId + "}";
    }
}
