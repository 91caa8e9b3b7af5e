package com.anyang.android.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import backendstub.StandInBackend;
import clazz.join.ServerTimeTask;
import clazz.join.UpcomingLessonTracker;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import network.ServerConfig;
import sessiondata.SessionInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the program under Robolectric the way a user does: starts activities the program
 * starts, waits for the backend stand-in's answers, reads what a screen shows.
 */
final class ProgramDriver {

    private static StandInBackend backend;

    private ProgramDriver() {
    }

    /**
     * The stand-in backend, started once and back at its seed for each test, with the app's server
     * setting pointed at it. Each test has its own app folders, so AndroidX's FileProvider forgets
     * the roots it kept for another; and its own course tab, so the upcoming-lesson tracker, whose
     * state is static, forgets the listeners and the throttled polling of another test's tab. The
     * activities of a test are never destroyed, so work they bound to their end (timers, polling)
     * would run on into the next tests: RxJava's schedulers are started afresh, and the shared
     * server-time task no longer waits for a fetch they stopped.
     */
    static synchronized StandInBackend useBackend() throws IOException {
        if (backend == null) {
            backend = StandInBackend.start(new File("stubs/backendstub/seed.json"));
        } else {
            backend.reset();
        }
        ServerConfig.setBaseUrl(backend.baseUrl());
        Schedulers.shutdown();
        Schedulers.start();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field fetching = ServerTimeTask.class.getDeclaredField("fetching");
            fetching.setAccessible(true);
            fetching.set(ServerTimeTask.getInstance(), false);
            for (Field field : UpcomingLessonTracker.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof Disposable) {
                        ((Disposable) field.get(null)).dispose();
                    }
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /** Signs the seeded student in the way the login screen does: account service, then profile. */
    static void signIn(String account, String password) {
        JWTHandler.loginByPassword(account, "USER", "student-api", "test-device", password).blockingFirst();
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
    }

    /** Runs the main looper until the condition holds, letting background work finish. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper for two seconds, for background work that leaves no sign of its end. */
    static void settle(String what) {
        long settled = System.currentTimeMillis() + 2000;
        waitFor(what, () -> System.currentTimeMillis() > settled);
    }

    /** The splash's privacy consent, found by its text among the dialogs shown. */
    static Dialog privacyConsent() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.findViewById(R.id.tv_policy_content) != null).findFirst().orElseThrow();
    }

    /**
     * The stand-in at its seed (useBackend), no session left from another test, the terms taken as
     * accepted, and the account signed in.
     */
    static StandInBackend signedIn(String account, String password) throws IOException {
        StandInBackend backend = useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
        signIn(account, password);
        return backend;
    }

    /** Waits until the course tab's fetch of the server's time is over, so it sets the clock no more. */
    static void waitForServerTime() {
        waitFor("the server's time", () -> {
            try {
                Field fetching = ServerTimeTask.class.getDeclaredField("fetching");
                fetching.setAccessible(true);
                return !fetching.getBoolean(ServerTimeTask.getInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The next activity the program started, created and shown. */
    static Activity follow(Class<? extends Activity> expected) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, started(expected));
        return controller.setup().get();
    }

    /**
     * The intent of the next activity the program started, which must be of the expected class and
     * declared in the manifest, as a device requires.
     */
    static Intent started(Class<? extends Activity> expected) {
        waitFor("the next screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + expected.getSimpleName() + " to start, was " + next);
        }
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
            throw new AssertionError(expected.getSimpleName() + " is not declared in the manifest");
        }
        return next;
    }

    /** The texts of the visible text views, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Checks that a user sees the view and reaches it with a finger: scrolled into sight as a user
     * scrolls its list or page, shown with a size, its middle inside the window, and no other view
     * drawn over that point. Returns that middle point.
     */
    static int[] assertReachable(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " is not shown or has no size");
        }
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        Rect seen = new Rect();
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()
                || !view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
            throw new AssertionError(name + " lies outside the window");
        }
        View top = drawnAt(root, x, y);
        if (!within(top, view) && !within(view, top)) {
            throw new AssertionError(name + " lies under " + top);
        }
        return new int[] {x, y};
    }

    /** Whether the view is the other one or lies inside it. */
    private static boolean within(View view, View other) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the view where it is drawn, as a finger does, once a user can reach it, a moment after
     * whatever the user did before (the app holds a tapped view back for a second).
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int[] middle = assertReachable(view);
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, middle[0], middle[1], 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last drawn view at a point of the window that draws something or takes a tap. */
    private static View drawnAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0
                || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View hit = drawnAt(children.get(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        boolean draws = !(view instanceof ViewGroup) || view.getBackground() != null || view.isClickable();
        return draws ? view : null;
    }

    /** Draws the view as the screen shows it into a PNG file. */
    static void savePng(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
