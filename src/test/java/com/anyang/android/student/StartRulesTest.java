/*
 * Checks the rules behind the start screens: how the splash handles a signed-in, nearly expired or
 * expired session, password login, a student without lessons, and NoviceGuideRouter's routing.
 * Every test starts signed out with the terms already accepted. Session age is simulated by moving
 * the shared ServerClock forward rather than by waiting, and the @After step sets the clock back
 * to now so later tests do not inherit the shifted time. Started screens are read from
 * Robolectric's started-activity queue. follow and getNextStartedActivity consume entries from
 * that queue, so a later null check only sees screens started afterwards.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.settle;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.commonlib.activity.ReLoginDialogActivity;

import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.activity.userguide.NoviceWelcomeActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.TermsEntryView;

import org.joda.time.DateTime;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.launcher.LoginCheckedLauncher;
import clazz.join.NoviceGuideRouter;
import sessiondata.SessionInfo;
import time.ServerClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the start jobs rest on: the splash's session check, password login, guide routing. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Account used with password "study2026"; the no-lesson test signs in with 13800000003
     * instead.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void signedOutAgainstTheBackend() throws Exception {
        useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        // Accepting the terms up front keeps the consent dialog from standing in front of the
        // splash's session check.
        TermsConfigUtil.markTermsValid();
    }

    @After
    public void serverClockBackToNow() {
        // ServerClock is a single shared instance; without this reset the next test would run with
        // a shifted clock.
        ServerClock.getInstance().setServerTime(DateTime.now());
    }

    /**
     * A signed-in student's splash opens the main screen once, also when its window regains focus;
     * the school was stored at login.
     */
    @Test
    public void splashOfASignedInStudentOpensMain() {
        signIn(PHONE, "study2026");
        // blockingFirst waits for the first list the organizations stream emits, which must
        // already hold the school stored by signIn.
        List<Organization> schools = OrganizationManager.getInstance().getOrganizations().blockingFirst();
        assertEquals("Sunrise School", schools.get(0).getName());

        // The splash acts once its window gains focus, so focus is given explicitly after setup.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        follow(MainActivity.class);
        // Losing and regaining focus must start nothing new. Because follow already took
        // MainActivity off the queue, the queue must still be empty after 4 s of idle time.
        splash.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Within an hour of the token's expiry the splash refreshes it before going on. */
    @Test
    public void splashRefreshesATokenAboutToExpire() {
        signIn(PHONE, "study2026");
        String refreshToken = UserSession.getSession().getRefreshToken();
        // Moves server time 47 h 30 min ahead; the test expects this to fall within the last hour
        // before the token's expiry.
        ServerClock.getInstance().setServerTime(DateTime.now().plusHours(47).plusMinutes(30));

        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        follow(MainActivity.class);
        // A changed refresh token is the evidence that the splash refreshed the session before
        // opening the main screen.
        assertNotEquals(refreshToken, UserSession.getSession().getRefreshToken());
    }

    /**
     * A session key past its expiry signs the student out, asks in the re-login dialog to log in
     * again with the reason, and goes back to the welcome screen.
     */
    @Test
    public void splashSignsOutWhenTheSessionExpired() {
        signIn(PHONE, "study2026");
        // 31 days ahead puts the clock past the session key's expiry.
        ServerClock.getInstance().setServerTime(DateTime.now().plusDays(31));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        // The dialog's event and the splash's delayed step race; either screen may start first.
        List<Intent> screens = new ArrayList<>();
        // Collects started intents in whatever order they arrive and stops once two have been
        // seen, since either screen may be started first.
        waitFor("the re-login dialog and the welcome screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screens.add(next);
            }
            return screens.size() == 2;
        });
        // Only the ReLoginDialogActivity intent is built, so that its alert dialog exists and its
        // message can be read; orElseThrow fails the test if it never started.
        Robolectric.buildActivity(ReLoginDialogActivity.class, screens.stream()
                .filter(screen -> screen.getComponent().getClassName().equals(ReLoginDialogActivity.class.getName()))
                .findFirst().orElseThrow()).setup();
        assertEquals(splash.getString(R.string.global_err_session_expired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(screens.stream().anyMatch(screen -> screen.getComponent().getClassName().equals(GuideActivity.class.getName())));
        // The expired session must also leave no token behind.
        assertTrue(UserSession.getToken() == null || UserSession.getToken().isEmpty());
    }

    /** A student with no upcoming lesson gets the course tab without an error message. */
    @Test
    public void courseTabOfAStudentWithoutLessonsShowsNoError() {
        signIn("13800000003", "change2026");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = main.findViewById(R.id.course_header);
        // A GONE header is taken as the sign that the lesson update finished with nothing to show.
        waitFor("the lesson update", () -> header.getVisibility() == View.GONE);
        // Letting the fetch finish first means a late error toast would still be caught by the
        // check below.
        settle("the lesson fetch's end");
        assertNotEquals(main.getString(R.string.global_error_unknown), ShadowToast.getTextOfLatestToast());
    }

    /** In password mode a wrong password is refused; the right one opens the main screen. */
    @Test
    public void passwordLoginRefusesAWrongPassword() {
        // The login screen opens in password mode, so login_code is used as the password field
        // without tapping other_login.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText(PHONE);
        BaseAlo7EditText password = login.findViewById(R.id.login_code);
        login.<TermsEntryView>findViewById(R.id.terms).setChecked(true);

        password.getEditText().setText("wrong-password");
        login.findViewById(R.id.login).performClick();
        TextView error = login.findViewById(R.id.error_text);
        waitFor("the refusal", () -> error.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertTrue(UserSession.getToken() == null || UserSession.getToken().isEmpty());

        password.getEditText().setText("study2026");
        login.findViewById(R.id.login).performClick();
        follow(MainActivity.class);
    }

    /** A student who has not started the guide is welcomed; one with no phone logs in again. */
    @Test
    public void guideRouterSendsNewAndPhonelessStudentsOnward() {
        signIn(PHONE, "study2026");
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The router is hosted by a login screen and gets a launcher made from the same activity;
        // its second argument is null.
        NoviceGuideRouter router = new NoviceGuideRouter(host, null, LoginCheckedLauncher.create(host));

        User newcomer = new User();
        // A fresh User has no guide progress, which must route to the welcome activity.
        router.routeByGuideProgress(newcomer);
        follow(NoviceWelcomeActivity.class);

        User phoneless = new User();
        // Guide progress is finished but no phone is set, so the router must send the student back
        // to LoginActivity.
        phoneless.setGuideProgress("guide_finished");
        router.routeByGuideProgress(phoneless);
        follow(LoginActivity.class);
    }
}
