package com.alvivel.android.aoc.helper;

/** Raised when the app settings require a newer app version before a lesson can be opened. */
public class NeedUpgradeException extends RuntimeException {

    private final String upgradeCode;
    private final String upgradeMessage;

    public NeedUpgradeException(String upgradeCode, String upgradeMessage) {
        super("need upgrade to " + upgradeCode + ": " + upgradeMessage);
        this.upgradeCode = upgradeCode;
        this.upgradeMessage = upgradeMessage;
    }

    public String getUpgradeCode() {
        return upgradeCode;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }
}
