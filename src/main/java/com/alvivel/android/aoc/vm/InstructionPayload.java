package com.alvivel.android.aoc.vm;

/** The "instruction" command: an instruction animation for the targets. */
public class InstructionPayload extends TargetPayload {
    private String animation = "";

    public String getAnimation() {
        return animation == null ? "" : animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }
}
