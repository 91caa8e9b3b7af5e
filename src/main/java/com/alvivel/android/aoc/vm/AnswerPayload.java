package com.alvivel.android.aoc.vm;

/** The "answer" command: the targets are asked to answer, or released. */
public class AnswerPayload extends TargetPayload {
    private boolean isOn;
    private boolean chinesePromptEnabled;

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean getChinesePromptEnabled() {
        return chinesePromptEnabled;
    }

    public void setChinesePromptEnabled(boolean chinesePromptEnabled) {
        this.chinesePromptEnabled = chinesePromptEnabled;
    }
}
