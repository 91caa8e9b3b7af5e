package com.alvivel.android.student.model;

/**
 * The student's next live lesson, as returned by the next-lesson request.
 */
public class FutureAOTLesson extends Lesson {

    private static final long serialVersionUID = -3386633837848318728L;

    /**
     * Set by the server when the ASC guide dialog should be offered with this lesson.
     */
    private boolean showAscGuide;

    /**
     * Server time at which the device received this lesson. Serialized along with the lesson, so
     * logs of it carry the time.
     */
    private String deviceServerTime;

    public boolean shouldShowAscGuide() {
        return showAscGuide;
    }

    public void trackDeviceServerTime(String serverTime) {
        this.deviceServerTime = serverTime;
    }
}
