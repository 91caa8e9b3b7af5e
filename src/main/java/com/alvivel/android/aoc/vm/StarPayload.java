package com.alvivel.android.aoc.vm;

/** The "star" command: one star added to or taken from each target. */
public class StarPayload extends TargetPayload {
    private boolean isIncrease;

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setIncrease(boolean increase) {
        isIncrease = increase;
    }
}
