package com.alvivel.android.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * The running Application, for code that has no Context of its own. The app hands it over in
 * {@link #init}; before that it is looked up once from the framework's current activity thread.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static volatile Application app;

    private Utils() {
    }

    public static void init(Application application) {
        if (application != null) {
            app = application;
        }
    }

    /**
     * @throws IllegalStateException when called before the Application exists
     */
    public static Application getApp() {
        Application application = app;
        if (application == null) {
            application = currentApplication();
            if (application == null) {
                throw new IllegalStateException("Utils.init(Application) has not been called");
            }
            app = application;
        }
        return application;
    }

    /**
     * The Application as a Context.
     */
    public static Context getContext() {
        return getApp();
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
