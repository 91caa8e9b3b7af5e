/*
 * Robolectric tests that drive the student app's account rules against the backend that
 * ProgramDriver.useBackend sets up, each starting signed out with the terms marked valid. The
 * tests start screens through the login-checked launcher and name the activity they expect next
 * with follow, fill and click the login and reset screens and compare the messages shown, hand the
 * guide router users built in the test, edit the switcher's stored account list, and upgrade an
 * in-memory database. Work that finishes off the calling step, such as backend replies, is awaited
 * with waitFor, which polls a named condition.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.student.activity.GuestLoginActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.RegisterActivity;
import com.alvivel.android.student.activity.userguide.NoviceBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.ResetPasswordActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.mine.activity.SettingActivity;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AccountConfigUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.TermsEntryView;

import java.util.Arrays;

import app.launcher.LoginCheckedLauncher;
import app.user.UserDatabaseMigrations;
import backendstub.StandInBackend;
import clazz.join.NoviceGuideRouter;
import prefs.Preferences;
import prefs.PrefsUtil;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the account jobs rest on: the guest whitelist of the login-checked launcher, the SMS
 * code and password checks with their messages, the guide router's remaining branches, and the
 * stored accounts the switcher offers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Kept per test so the code test can read what the backend put in a number's SMS inbox.
     */
    private StandInBackend backend;

    @Before
    public void signedOutAgainstTheBackend() throws Exception {
        backend = useBackend();
        // An empty SessionInfo puts every test in the signed-out state that the whitelist and
        // login checks start from.
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
    }

    /** Sign-in screens open for anyone; other screens only for a signed-in student, else guest login. */
    @Test
    public void launcherLetsOnlyStudentsPastTheWhitelist() {
        // The host is only a context for the launcher; which screen opens next depends on the
        // session, not on the host.
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Signed out, the settings screen is outside the whitelist, so the launcher opens guest
        // login instead.
        LoginCheckedLauncher.create(host).setTargetClass(SettingActivity.class).start();
        follow(GuestLoginActivity.class);

        // blockingFirst makes the guest login and the user refresh finish before the session is
        // checked, so isGuest reads the refreshed user.
        JWTHandler.guestLogin("student-api", "rules-device").blockingFirst();
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
        assertTrue(UserSession.isGuest());
        // The register screen is on the whitelist, so even a guest reaches it.
        LoginCheckedLauncher.create(host).setTargetClass(RegisterActivity.class).start();
        follow(RegisterActivity.class);
        // A guest is not a signed-in student, so settings still leads to guest login.
        LoginCheckedLauncher.create(host).setTargetClass(SettingActivity.class).start();
        follow(GuestLoginActivity.class);

        // Only after a real student signs in does the same launch open settings itself.
        signIn("13800000002", "reading42");
        LoginCheckedLauncher.create(host).setTargetClass(SettingActivity.class).start();
        follow(SettingActivity.class);
    }

    /**
     * Login refuses a code request for a short number and without the terms, an unknown account,
     * and a wrong code, each with its own message; a reset refuses a too short password.
     */
    @Test
    public void loginAndResetChecksShowTheirMessages() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseAlo7EditText account = login.findViewById(R.id.login_account);
        BaseAlo7EditText code = login.findViewById(R.id.login_code);
        TextView error = login.findViewById(R.id.error_text);
        TermsEntryView terms = login.findViewById(R.id.terms);

        // First case: an account the backend does not know, with the terms accepted; the reply
        // comes back asynchronously, so the message is awaited rather than asserted at once.
        account.getEditText().setText("10099999");
        code.getEditText().setText("some2026");
        terms.setChecked(true);
        login.findViewById(R.id.login).performClick();
        waitFor("the unknown account's message",
                () -> login.getString(R.string.account_or_password_error).contentEquals(error.getText()));

        login.findViewById(R.id.other_login).performClick();
        // Ten digits, one fewer than the eleven-digit numbers used elsewhere, so the code request
        // is refused on the spot and the message can be asserted straight after the click.
        account.getEditText().setText("1380000000");
        code.findViewById(R.id.right_text).performClick();
        assertEquals(login.getString(R.string.input_phone_number_error_message), error.getText().toString());

        account.getEditText().setText("13800000002");
        // With the terms unchecked the request stops at a toast, and the empty inbox proves no
        // code was sent.
        terms.setChecked(false);
        code.findViewById(R.id.right_text).performClick();
        assertEquals(login.getString(R.string.privacy_terms_toast), ShadowToast.getTextOfLatestToast());
        assertNull(backend.smsInbox("13800000002"));

        terms.setChecked(true);
        code.findViewById(R.id.right_text).performClick();
        // Once the terms are checked the code is sent asynchronously, so the test waits until the
        // inbox holds it.
        waitFor("the SMS code", () -> backend.smsInbox("13800000002") != null);
        String sent = backend.smsInbox("13800000002");
        // Picks a code that surely differs from the one sent: if the backend sent "000000" the
        // test types "111111", otherwise "000000".
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        waitFor("the wrong code's message", () -> login.getString(R.string.verify_code_err).contentEquals(error.getText()));

        // The reset screen is built straight from an intent carrying the phone number, without
        // going through the login screen.
        Intent intent = new Intent(login, ResetPasswordActivity.class).putExtra("mobile_phone", "13800000002")
                .putExtra("smsTicket", "");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // Both fields get the same three-character password, so a mismatch cannot be what triggers
        // the error; only the length check can.
        reset.getBinding().newPassword.getEditText().setText("ab1");
        reset.getBinding().confirmPassword.getEditText().setText("ab1");
        reset.getBinding().btnNextStep.performClick();
        assertEquals(reset.getString(R.string.input_password_error_message),
                reset.getBinding().errorText.getText().toString());
    }

    /**
     * A finished guide goes to the main screen with a phone or a skipped binding; a phoneless user
     * is sent to bind one, allowed to skip only with a known guide step.
     */
    @Test
    public void guideRouterSendsFinishedAndPhonelessStudentsOnward() {
        // The router runs while a student is signed in.
        signIn("13800000001", "study2026");
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        NoviceGuideRouter router = new NoviceGuideRouter(host, null, LoginCheckedLauncher.create(host));

        // A user at "ready_to_join_clazz" with a phone number goes straight to the main screen.
        User finished = new User();
        finished.setGuideProgress("ready_to_join_clazz");
        finished.setMobilePhone("13800000001");
        router.routeByGuideProgress(finished);
        follow(MainActivity.class);

        // This user has no phone number, but the KEY_PHONE_BINDED flag set to true marks binding
        // as done, so "guide_finished" still reaches the main screen; the flag is cleared
        // afterwards so the binding cases below see it false.
        User skipped = new User();
        skipped.setGuideProgress("guide_finished");
        PrefsUtil.putBoolean("KEY_PHONE_BINDED", true);
        router.routeByGuideProgress(skipped);
        follow(MainActivity.class);
        PrefsUtil.putBoolean("KEY_PHONE_BINDED", false);

        // A user with no guide progress set gets skip_bind_mobile true, and the number passed in
        // comes through as mobile_phone.
        router.routeToBindPhone(new User(), "1001001");
        Intent known = follow(NoviceBindPhoneActivity.class).getIntent();
        assertTrue(known.getBooleanExtra("skip_bind_mobile", false));
        assertEquals("1001001", known.getStringExtra("mobile_phone"));

        User midway = new User();
        midway.setGuideProgress("ready_to_fill_info");
        router.routeToBindPhone(midway, "1001001");
        // The default given here is true, so a false result proves the router put skip_bind_mobile
        // in the intent as false for "ready_to_fill_info".
        assertFalse(follow(NoviceBindPhoneActivity.class).getIntent().getBooleanExtra("skip_bind_mobile", true));
    }

    /**
     * The switcher's stored accounts: the current one replaces a list it is not in, an added one
     * goes first, a switched-to one moves first, and removing takes the second place.
     */
    @Test
    public void storedAccountsKeepTheirOrder() {
        // Removing the "switcher" preference starts the stored list empty.
        Preferences.remove("switcher");
        // On an empty list insertAccountFirst adds nothing, because there is no current account
        // yet.
        AccountConfigUtil.insertAccountFirst("1002");
        assertTrue(AccountConfigUtil.getAccountList().isEmpty());

        // Saving 1001 gives [1001]; inserting 1002 twice gives [1002, 1001], so a repeated insert
        // adds no duplicate.
        AccountConfigUtil.saveAccount("1001");
        AccountConfigUtil.insertAccountFirst("1002");
        AccountConfigUtil.insertAccountFirst("1002");
        assertEquals(Arrays.asList("1002", "1001"), AccountConfigUtil.getAccountList());

        // Promoting 1001 moves it from second to first: [1001, 1002].
        AccountConfigUtil.promoteAccount("1001");
        assertEquals(Arrays.asList("1001", "1002"), AccountConfigUtil.getAccountList());
        // Saving the account already first leaves the list unchanged.
        AccountConfigUtil.saveAccount("1001");
        assertEquals(Arrays.asList("1001", "1002"), AccountConfigUtil.getAccountList());

        // removeAccount takes an index: removing 1 drops 1002 and leaves [1001].
        AccountConfigUtil.removeAccount(1);
        assertEquals(Arrays.asList("1001"), AccountConfigUtil.getAccountList());
        // Saving 1003, which is not in the list, replaces the whole list with [1003].
        AccountConfigUtil.saveAccount("1003");
        assertEquals(Arrays.asList("1003"), AccountConfigUtil.getAccountList());
    }

    /** A statement that fails while a stored account's database is upgraded costs only itself: the rest of its step still runs. */
    @Test
    public void upgradeGoesOnPastAFailingStatement() {
        // A null path gives an in-memory database that lives only for this test.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // Only these three tables exist, so the version 3 step meets a missing Exam table.
        database.execSQL("CREATE TABLE AwjLesson (id VARCHAR PRIMARY KEY)");
        database.execSQL("CREATE TABLE Homework (id VARCHAR PRIMARY KEY)");
        database.execSQL("CREATE TABLE Teacher (id VARCHAR PRIMARY KEY)");
        // Version 3 deletes from Exam, which this database lacks, before adding the lesson's columns.
        UserDatabaseMigrations migrations = new UserDatabaseMigrations();
        // The upgrade runs from version 3 up to the newest version the migrations know.
        migrations.onUpgrade(database, null, 3, migrations.getVersion());
        // The query fails unless both columns were added after the failed delete; the cursor is
        // closed at once because only success matters.
        database.rawQuery("SELECT teacher_gender, awj_course_name FROM AwjLesson", null).close();
        // The stored version reaching the newest one shows the upgrade finished despite the
        // failing statement.
        assertEquals(migrations.getVersion(), database.getVersion());
    }
}
