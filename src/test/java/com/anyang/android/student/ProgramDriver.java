package com.anyang.android.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

import backendstub.StandInBackend;
import network.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the program under Robolectric the way a user does: follows the activities the
 * program starts, against the backend stand-in.
 */
final class ProgramDriver {

    private static StandInBackend backend;

    private ProgramDriver() {
    }

    /** The stand-in backend, started once, with the app's server setting pointed at it. */
    static synchronized StandInBackend useBackend() throws IOException {
        if (backend == null) {
            backend = StandInBackend.start(new File("stubs/backendstub/seed.json"));
        }
        ServerConfig.setBaseUrl(backend.baseUrl());
        return backend;
    }

    /** The next activity the program started, created and shown. */
    static Activity follow(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + expected.getSimpleName() + " to start, was " + next);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }
}
