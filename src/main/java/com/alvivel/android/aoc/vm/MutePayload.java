package com.alvivel.android.aoc.vm;

/** The "mute" command: state "0" unmuted, "1" muted by the student, "2" muted by the teacher. */
public class MutePayload extends TargetPayload {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
