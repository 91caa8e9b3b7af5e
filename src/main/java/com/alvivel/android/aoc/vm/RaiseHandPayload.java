/*
 * A Gson bean for the raiseHand command that takes the target type and ids from TargetPayload and
 * adds the hand state plus two flags.
 */
package com.alvivel.android.aoc.vm;

/** The "raiseHand" command: value "1" raised, "0" lowered. */
public class RaiseHandPayload extends TargetPayload {
    /**
     * Kept as a string, so "1" and "0" are compared as text, not as numbers.
     */
    private String value;
    /**
     * Both flags read as false when the JSON leaves them out.
     */
    private boolean needSaveAttribute;
    private boolean needSaveAttributeInSignal;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getNeedSaveAttribute() {
        return needSaveAttribute;
    }

    public void setNeedSaveAttribute(boolean needSaveAttribute) {
        this.needSaveAttribute = needSaveAttribute;
    }

    public boolean getNeedSaveAttributeInSignal() {
        return needSaveAttributeInSignal;
    }

    public void setNeedSaveAttributeInSignal(boolean needSaveAttributeInSignal) {
        this.needSaveAttributeInSignal = needSaveAttributeInSignal;
    }
}
