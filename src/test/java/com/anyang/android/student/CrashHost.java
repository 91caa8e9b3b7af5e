package com.anyang.android.student;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The process around the app in the tests (surefire's listener, see pom.xml). On a device the app
 * starts once per process and app.user.CrashHandler.init captures the system's handler once;
 * under Robolectric every test starts the app again, and the handler would capture itself and
 * call itself on a crash without end. Before each test the process's handler is put back: one
 * that reports a crash on a background thread and lets the run go on.
 */
public class CrashHost extends RunListener {

    private static final Thread.UncaughtExceptionHandler REPORT = (thread, crash) -> {
        System.err.println("Crash on " + thread.getName() + ":");
        crash.printStackTrace();
    };

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(REPORT);
    }
}
