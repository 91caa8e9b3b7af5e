/*
 * Stores a context once at start-up for later reads; reading it before that throws.
 */
package startup;

import android.content.Context;

/** Holds the application context the classroom module was initialised with. */
public final class SdkInitializer {

    private static volatile Context context;

    private SdkInitializer() {
    }

    public static void initialize(Context context) {
        // The application context is kept when there is one, so a passed activity is not held for
        // the app's life.
        SdkInitializer.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SdkInitializer.initialize has not been called");
        }
        return context;
    }
}
