package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import java.time.Duration;

import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the splash and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void signedOutAgainstTheBackend() throws Exception {
        useBackend();
        UserSession.updateSession(new SessionInfo(), false);
    }

    /** Job 1: the splash asks for consent first, then goes on to the welcome screen. */
    @Test
    public void splashAsksForConsentThenOpensTheGuide() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(TermsConfigUtil.isTermsValid());
        follow(GuideActivity.class);
    }

    /** Job 2: the welcome screen's login button opens the login screen. */
    @Test
    public void guideOpensLogin() {
        TermsConfigUtil.markTermsValid();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        guide.findViewById(R.id.go_login).performClick();

        follow(LoginActivity.class);
    }
}
