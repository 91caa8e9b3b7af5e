/*
 * Drives the app's start under Robolectric, one test per job: the splash's consent dialog, the
 * welcome screen's login button, SMS-code login and the main screen's three tabs. Each test begins
 * from the @Before state, with the backend handle from useBackend and an empty SessionInfo in
 * UserSession, so no test inherits a signed-in student from another. Views are pressed with
 * performClick or ProgramDriver.tap. follow then checks which activity the press started, and
 * waitFor waits out asynchronous results such as the sent SMS code or a tab's fragment coming up.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 16: the splash, the welcome screen, logging in and the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The login test types this number and also uses it to read the SMS inbox, so the two must
     * stay the same.
     */
    private static final String PHONE = "13800000001";

    /**
     * Kept from useBackend so the login test can read the code the backend sent to PHONE.
     */
    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
        // Empties the session so login tests start signed out; the wrong-code check relies on the
        // token still being null or empty.
        UserSession.updateSession(new SessionInfo(), false);
    }

    /** Job 1: the splash asks for consent first, then goes on to the welcome screen. */
    @Test
    public void splashAsksForConsentThenOpensTheGuide() {
        // setup() takes the splash through create, start and resume before the consent dialog is
        // looked up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ProgramDriver.privacyConsent();
        assertTrue(consent.isShowing());

        // btn_right is the button that accepts; after it TermsConfigUtil must report the terms as
        // valid.
        consent.findViewById(R.id.btn_right).performClick();

        assertTrue(TermsConfigUtil.isTermsValid());
        follow(GuideActivity.class);
    }

    /** Job 2: the welcome screen's login button opens the login screen. */
    @Test
    public void guideOpensLogin() {
        // Marks the terms as accepted, so this test starts where job 1 leaves off.
        TermsConfigUtil.markTermsValid();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        guide.findViewById(R.id.go_login).performClick();

        follow(LoginActivity.class);
    }

    /** Job 3: a wrong SMS code is refused; the code the phone received signs the student in. */
    @Test
    public void loginRefusesAWrongCodeAndAcceptsTheSentOne() {
        TermsConfigUtil.markTermsValid();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same login_code field takes a password when other_login is not tapped (see
        // StartRulesTest), so this tap is what turns it into an SMS-code field.
        ProgramDriver.tap(login.findViewById(R.id.other_login));
        BaseAlo7EditText account = login.findViewById(R.id.login_account);
        BaseAlo7EditText code = login.findViewById(R.id.login_code);
        account.getEditText().setText(PHONE);
        login.<TermsEntryView>findViewById(R.id.terms).setChecked(true);

        ProgramDriver.assertReachable(code.getEditText());
        // right_text inside the code field asks for the code; the wait ends once the backend's
        // inbox for PHONE holds one.
        ProgramDriver.tap(code.findViewById(R.id.right_text));
        waitFor("the SMS code", () -> backend.smsInbox(PHONE) != null);
        String sent = backend.smsInbox(PHONE);
        // The wrong code is chosen to differ from the sent one: if "000000" was sent then "111111"
        // is typed, otherwise "000000", so the refusal can't pass by chance.
        String wrong = sent.equals("000000") ? "111111" : "000000";

        code.getEditText().setText(wrong);
        login.findViewById(R.id.login).performClick();
        TextView error = login.findViewById(R.id.error_text);
        // The refusal may show either in error_text or as a toast, and either counts.
        waitFor("the refusal", () -> error.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertTrue(UserSession.getToken() == null || UserSession.getToken().isEmpty());

        code.getEditText().setText(sent);
        ProgramDriver.tap(login.findViewById(R.id.login));
        follow(MainActivity.class);
    }

    /** Job 16: the main screen's three tabs; the mine tab shows the student and the unread count. */
    @Test
    public void mainShowsCourseFindAndMineTabs() {
        ProgramDriver.signIn(PHONE, "study2026");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // tabs and pages are parallel arrays: clicking tabs[i] must show a fragment of class
        // pages[i].
        int[] tabs = {R.id.tab_course_layout, R.id.tab_selfstudy_layout, R.id.tab_me_layout};
        Class<?>[] pages = {ASCourseFragment.class, FindFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Copied into a local because the lambda below can only capture an effectively final
            // variable.
            Class<?> page = pages[i];
            waitFor(page.getSimpleName(), () -> shown(main, page));
        }
        waitFor("the student's name on the mine tab",
                () -> visibleTexts(main.getWindow().getDecorView()).contains("Li Lei"));
        TextView unread = main.findViewById(R.id.message_dot);
        // The count must read exactly "2", the number of unread messages the backend holds for
        // this student.
        waitFor("the unread message count", () -> "2".contentEquals(unread.getText()));
    }

    /**
     * True only if a fragment of the given class is both resumed and marked visible to the user,
     * so a tab fragment that is resumed but not shown does not count.
     */
    private static boolean shown(FragmentActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) {
                return true;
            }
        }
        return false;
    }
}
