/*
 * Robolectric tests that check how the app handles pushes, sharing and the update check. Each test
 * gets a freshly created push service, and payloads reach it through the same service controller.
 * This test registers on the default EventBus before any payload arrives, so the events it posts
 * are recorded for assertions. The update test works differently: it publishes a version into the
 * saved configuration, runs the automatic or user-asked check, and then reads the latest dialog or
 * toast. The QQ test saves and destroys a share screen and then restores it, to check that the
 * restored screen still hands QQ a content link.
 */
package com.anyang.android.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.platform.ui.QQShareActivity;
import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.library.update.UpdateChecker;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.service.ASIntentService;
import com.alvivel.android.student.util.ASConfigUtil;
import com.igexin.sdk.GTIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import event.AwjLessonUpdateEvent;
import event.HomeworkMarkedEvent;
import json.JsonHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under push, sharing, the update check and images. */
@RunWith(RobolectricTestRunner.class)
public class PushShareRulesTest {

    /**
     * Collects every HomeworkMarkedEvent and AwjLessonUpdateEvent in the order they were posted,
     * so index 3 is the fourth event received.
     */
    private final List<Object> events = new ArrayList<>();
    private Application app;
    private ServiceController<ASIntentService> push;
    private NotificationManager notifications;

    @Before
    public void startPushService() {
        app = RuntimeEnvironment.getApplication();
        // Created once per test, and every call to deliver reuses this controller, so
        // notifications build up across deliveries within one test.
        push = Robolectric.buildService(ASIntentService.class).create();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The assertions read events as soon as deliver returns, so registration has to happen
        // before the first payload.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default bus is a process-wide singleton, so without this step later tests would keep
        // calling this instance's subscribers.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHomeworkMarked(HomeworkMarkedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLessonUpdated(AwjLessonUpdateEvent event) {
        events.add(event);
    }

    /**
     * Marked, reminded and commented homework and lesson updates only tell the open screens; new
     * homework and new video homework notify, a later one of a kind replacing the earlier; an
     * unknown type does nothing.
     */
    @Test
    public void pushMessagesAreDispatchedByType() {
        // Each of these three types is expected to post a HomeworkMarkedEvent and show no
        // notification; the alert text simply repeats the type.
        for (String type : new String[]{"subjective_homework_marked", "remind_homework", "subjective_homework_comment"}) {
            deliver("{\"type\":\"" + type + "\",\"alert\":\"" + type + "\"}");
        }
        deliver("{\"type\":\"awjcls_lesson_update\",\"alert\":\"Lesson changed\"}");
        // An unknown type must add neither an event nor a notification, which is why the counts
        // below stay at 4 and 0.
        deliver("{\"type\":\"holiday_greeting\",\"alert\":\"Happy holidays\"}");
        // Three homework events plus one lesson event make 4; the holiday greeting adds nothing.
        assertEquals(4, events.size());
        assertEquals(3, events.stream().filter(e -> e instanceof HomeworkMarkedEvent).count());
        assertTrue(events.get(3) instanceof AwjLessonUpdateEvent);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The ids 501 and 502 are two homework items of the same kind, so only the later one, 502,
        // should remain among the notifications.
        deliver("{\"type\":\"new_homework\",\"alert\":\"Unit 5 words\",\"entity_change\":{\"entity_id\":\"501\"}}");
        deliver("{\"type\":\"new_homework\",\"alert\":\"Unit 6 words\",\"entity_change\":{\"entity_id\":\"502\"}}");
        deliver("{\"type\":\"new_video_homework\",\"alert\":\"Watch lesson 3\",\"entity_change\":{\"entity_id\":\"3303\"}}");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // One notification per kind remains: new_homework (502) and new_video_homework (3303), so
        // 2 rather than 3.
        assertEquals(2, shown.size());
        Intent homework = opened(shown, HomeworkDetailActivity.class);
        assertEquals("502", homework.getStringExtra("entityId"));
        assertEquals("3303", opened(shown, AwjLessonDetailActivity.class).getStringExtra("key_awj_lesson_id"));
        // The types that notify post no events, so the count stays at the 4 from the first half.
        assertEquals(4, events.size());
    }

    /**
     * An update is offered when the published version is newer part by part (a missing part
     * counts as 0), once a run unless the user asks; otherwise the user who asks is told this is
     * the latest.
     */
    @Test
    public void updateIsOfferedOnlyForANewerVersion() {
        // A plain started Activity that hosts the update dialog and the toast.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // None of these counts as newer: "1.0" and "1.0.0" compare equal because a missing part is
        // 0, and the empty string is also expected to be no update.
        for (String same : new String[]{"1.0", "1.0.0", "0.9.12", ""}) {
            publish(same);
            AppUpdater.checkUpdate(screen);
            // The version string serves as the assertion message, so a failure names the version
            // that broke.
            assertFalse(same, offered());
            // This is the check the user asks for; when there is no update it answers with a toast
            // instead of a dialog.
            UpdateChecker.check(screen);
            assertEquals("You are using the latest version.", ShadowToast.getTextOfLatestToast());
        }
        for (String newer : new String[]{"1.0.1", "2"}) {
            publish(newer);
            // For each newer version, the automatic check should offer once and then stay quiet on
            // the next call, while the user-asked check still offers.
            AppUpdater.checkUpdate(screen);
            assertTrue(newer, offered());
            AppUpdater.checkUpdate(screen);
            assertFalse(newer, offered());
            UpdateChecker.check(screen);
            assertTrue(newer, offered());
        }
    }

    /**
     * A picture shared to QQ goes out as the app's own content link, also from a share screen
     * restored after the app was stopped while the picture still loaded.
     */
    @Test
    public void aQqPictureShareRestoredWhileLoadingStillSends() throws Exception {
        // Uses the other test's helper so that a QQ app is present for the share to go to.
        PushShareJobsTest.installQq();
        File picture = new File(app.getCacheDir(), "drawing.jpg");
        try (FileOutputStream out = new FileOutputStream(picture);
             ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The bytes only need to exist so that the local image path points at a real file.
            out.write(new byte[]{1, 2, 3});
            Alo7Share.create().shareQQ(new QQModel.QQImageBuilder().setImagePath(picture.getPath()).setImageUrl("http://"
                    + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/drawing.jpg").build());
            // The Intent the share call started, reused below to build both the original and the
            // restored screen.
            Intent launch = ProgramDriver.started(QQShareActivity.class);
            ActivityController<QQShareActivity> stopped = Robolectric.buildActivity(QQShareActivity.class, launch).setup();
            Bundle saved = new Bundle();
            // The state is saved before finishing and the teardown comes after, matching a screen
            // that the system stops and later recreates.
            stopped.saveInstanceState(saved).get().finish();
            stopped.pause().stop().destroy();
            // A new instance built from the same launch Intent and the saved Bundle, which is the
            // restore path under test.
            QQShareActivity restored = Robolectric.buildActivity(QQShareActivity.class, launch).setup(saved).get();
            Intent toQq = PushShareJobsTest.startedFor(restored, Intent.ACTION_SEND);
            // QQ must receive a content: URI, not the file's own path.
            assertEquals("content", ((Uri) toQq.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    /** The configuration the app fetched names this version as the newest. */
    private static void publish(String version) {
        // The version is placed into the JSON text as is, so it must be a plain version string
        // without quotes; the resulting entry carries the upgrade config name and
        // info.destination.
        AppConfiguration upgrade = JsonHelper.getInstance().fromJson("{\"name\":\"" + AppUpdater.UPGRADE_CONFIG_NAME
                + "\",\"info\":{\"destination\":\"" + version + "\"}}", AppConfiguration.class);
        // Saved as a one-element list, so the upgrade entry is the only configuration written
        // here.
        ASConfigUtil.saveConfigList(List.of(upgrade));
    }

    /** Whether an update dialog is showing; it is closed, as the user closes it. */
    private static boolean offered() {
        // getLatestDialog keeps returning the last dialog created; dismissing it below makes a
        // later call report false unless a new dialog is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        if (showing) {
            dialog.dismiss();
        }
        return showing;
    }

    private void deliver(String payload) {
        // Wraps the payload bytes in a Getui message Intent for the app's service, then runs it as
        // a start command with flags 0 and start id 1.
        push.withIntent(GTIntentService.messageIntent(app, ASIntentService.class, "app", "task", "message",
                payload.getBytes(StandardCharsets.UTF_8))).startCommand(0, 1);
    }

    private static Intent opened(List<Notification> shown, Class<?> screen) {
        for (Notification notification : shown) {
            // The Intent stored inside the notification's PendingIntent, which names the screen
            // that a tap would open.
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails the test when none of the shown notifications targets the given screen.
        throw new AssertionError("No notification opens " + screen.getSimpleName());
    }
}
