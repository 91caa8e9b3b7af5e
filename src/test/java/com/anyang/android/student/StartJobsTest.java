package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.fragment.ASCourseFragment;
import com.alvivel.android.student.fragment.find.FindFragment;
import com.alvivel.android.student.mine.MineFragment;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.TermsEntryView;

import java.time.Duration;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the splash and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static final String PHONE = "13800000001";

    private StandInBackend backend;

    @Before
    public void signedOutAgainstTheBackend() throws Exception {
        backend = useBackend();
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
