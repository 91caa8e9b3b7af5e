/*
 * Unchecked exception for a missing target app, with a default message and a create() factory for
 * it.
 */
package com.alvivel.android.alo7share.platform;

public class NotInstalledException extends RuntimeException {
    public NotInstalledException() {
        this("The share ev is not installed.installed it and " +
                "retry!");
    }

    public NotInstalledException(String message) {
        super(message);
    }

    public static NotInstalledException create() {
        return new NotInstalledException();
    }
}
