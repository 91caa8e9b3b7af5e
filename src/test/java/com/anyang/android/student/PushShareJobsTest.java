package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.service.ASIntentService;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;

import java.nio.charset.StandardCharsets;

import backendstub.StandInBackend;
import prefs.PrefsUtil;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 74 to 78: push, sharing, the update check, images and the developer test menu. */
@RunWith(RobolectricTestRunner.class)
public class PushShareJobsTest {

    private StandInBackend backend;
    private Application app;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
        app = RuntimeEnvironment.getApplication();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
    }

    /**
     * Job 74: the push service's client id is saved and uploaded for the signed-in student (a new
     * one replaces it); a new-homework message becomes a notification that opens the homework, and
     * a message without payload shows nothing.
     */
    @Test
    public void pushUploadsTheClientIdAndNotifiesNewHomework() {
        signIn("13800000001", "study2026");
        ServiceController<ASIntentService> push = Robolectric.buildService(ASIntentService.class).create();

        push.withIntent(GTIntentService.clientIdIntent(app, ASIntentService.class, "cid-1001-phone")).startCommand(0, 1);
        waitFor("the uploaded client id", () -> "cid-1001-phone".equals(pushToken("1001")));
        push.withIntent(GTIntentService.clientIdIntent(app, ASIntentService.class, "cid-1001-pad")).startCommand(0, 2);
        waitFor("the new client id", () -> "cid-1001-pad".equals(pushToken("1001")));
        assertEquals("cid-1001-pad", PrefsUtil.getString("client_id", ""));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push.withIntent(GTIntentService.messageIntent(app, ASIntentService.class, "app", "t1", "m1", null)).startCommand(0, 3);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        push.withIntent(GTIntentService.messageIntent(app, ASIntentService.class, "app", "t2", "m2",
                ("{\"type\":\"new_homework\",\"alert\":\"New homework: Unit 5 Words Practice\","
                        + "\"entity_change\":{\"entity_type\":\"homework\",\"entity_id\":\"501\"}}")
                        .getBytes(StandardCharsets.UTF_8))).startCommand(0, 4);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New homework: Unit 5 Words Practice", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeworkDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("501", opens.getStringExtra("entityId"));
    }

    /**
     * Job 76: a release staged to the second student is offered when the main screen comes back
     * with the fetched configuration, and its download page opens; the first student, on the
     * newest release for everyone, is offered nothing.
     */
    @Test
    public void updateCheckOffersTheNewerReleaseAndOpensItsDownload() {
        signIn("13800000001", "study2026");
        mainScreenReturnedTo("1.0");
        assertNull(updateOffered());

        signIn("13800000002", "reading42");
        ActivityController<MainActivity> main = mainScreenReturnedTo("1.1.0");
        AlertDialog offer = updateOffered();
        assertEquals("Version 1.1.0 reads picture books aloud. Update now?",
                shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/student/1.1.0.apk", download.getDataString());
    }

    /**
     * The main screen once the configuration it fetched (naming the release) is in, after the
     * student left and came back.
     */
    private static ActivityController<MainActivity> mainScreenReturnedTo(String release) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the app configuration", () -> {
            AppConfiguration upgrade = ASConfigUtil.findConfigByName(AppUpdater.UPGRADE_CONFIG_NAME,
                    ASConfigUtil.getConfigList());
            return upgrade != null && release.equals(upgrade.getInfo().getDestination());
        });
        main.pause().stop().restart().resume();
        return main;
    }

    /** The update dialog the main screen shows, or null. */
    private static AlertDialog updateOffered() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shadowOf((AlertDialog) dialog).getMessage() != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The client id the stand-in holds for the student. */
    private String pushToken(String userId) {
        for (JsonElement e : backend.snapshot("push_tokens")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(row.get("user_id").getAsString())) {
                return row.get("push_token").getAsString();
            }
        }
        return null;
    }
}
