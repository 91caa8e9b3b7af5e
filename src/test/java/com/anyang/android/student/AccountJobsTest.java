/*
 * Runs the app's account and settings screens end to end under Robolectric, one test per job, each
 * starting from a screen the program itself opens, such as the guide, login or main screen. Tests
 * build activities with Robolectric.buildActivity, click or tap their views, and move to each
 * screen the program starts by waiting for its intent and building it, through
 * ProgramDriver.follow or the local followController. The backend from useBackend is kept in a
 * field and read for the SMS codes the screens request, while UserSession holds the signed-in
 * state that tests reset and check. Setup signs out and marks the terms valid before every test,
 * and teardown puts back the WeChat API object that some tests replace.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.alvivel.android.commonlib.activity.ReLoginDialogActivity;
import com.alvivel.android.student.activity.GuestLoginActivity;
import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.ModifyPhoneActivity;
import com.alvivel.android.student.activity.RegisterActivity;
import com.alvivel.android.student.activity.ThirdPartyBindPhoneActivity;
import com.alvivel.android.student.activity.image.ImageControllerActivity;
import com.alvivel.android.student.activity.userguide.NoviceBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.NoviceWelcomeActivity;
import com.alvivel.android.student.activity.userguide.ResetPasswordActivity;
import com.alvivel.android.student.activity.userguide.RetrievePasswordValidatePhoneActivity;
import com.alvivel.android.student.activity.userguide.ServiceTermsActivity;
import com.alvivel.android.student.activity.userguide.SetPasswordActivity;
import com.alvivel.android.student.activity.userguide.ValidatePhoneActivity;
import com.alvivel.android.student.mine.activity.AccountSwitchActivity;
import com.alvivel.android.student.mine.activity.BindingAccountActivity;
import com.alvivel.android.student.mine.activity.ChangePasswordActivity;
import com.alvivel.android.student.mine.activity.RenameActivity;
import com.alvivel.android.student.mine.activity.SafeCenterActivity;
import com.alvivel.android.student.mine.activity.SettingActivity;
import com.alvivel.android.student.mine.activity.UnregisterAccountActivity;
import com.alvivel.android.student.mine.activity.UserInfoActivity;
import com.alvivel.android.student.util.AccountConfigUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.TermsEntryView;
import com.anyang.android.student.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.databinding.ActivityPasswordBaseBinding;
import backendstub.StandInBackend;
import com.yalantis.ucrop.UCrop;
import sessiondata.SessionInfo;
import wechathost.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 15: the account and settings screens, each run from the program's own entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class AccountJobsTest {

    /**
     * The account that guestReachingSettingsLogsIn expects to become user id "1001" after logging
     * in; other tests sign in with it through ProgramDriver.signIn.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "study2026";

    /**
     * Set before each test; tests poll its smsInbox(phone) until it is non-null to learn the code
     * a screen asked the backend to send.
     */
    private StandInBackend backend;
    /**
     * The WeChat API object the platform held before the test, saved so teardown can restore it
     * after tests assign a WeChatApp to mWxApi.
     */
    private IWXAPI weChat;

    @Before
    public void signedOutAgainstTheBackend() throws Exception {
        backend = useBackend();
        // An empty SessionInfo replaces any session a previous test left, so each test begins
        // signed out and signs in itself when it needs an account.
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
        // Read after the session reset and kept until teardown, since the WeChat tests overwrite
        // the shared platform field.
        weChat = WeChatSessionPlatform.getInstance().mWxApi;
    }

    /** The WeChat app a test put on the phone is taken away again, so later tests find none. */
    @After
    public void weChatAsItWas() {
        // Without this, a WeChatApp set by one test would stay on the shared platform instance and
        // change how later tests' WeChat buttons behave.
        WeChatSessionPlatform.getInstance().mWxApi = weChat;
    }

    /** Job 4: a guest trying the app is sent to log in at the settings, and logs in there. */
    @Test
    public void guestReachingSettingsLogsIn() {
        // setup() takes the guide through its lifecycle to a resumed, visible state, so its
        // buttons can be clicked at once.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.try_use).performClick();
        // The controller is kept rather than just the activity, so the test can keep reading the
        // live main screen through main.get() after later clicks.
        ActivityController<MainActivity> main = followController(MainActivity.class);
        // Entering through try_use alone is what makes the session a guest one before the settings
        // are reached.
        assertTrue(UserSession.isGuest());

        main.get().findViewById(R.id.tab_me_layout).performClick();
        // The mine tab's views may not exist right after the tab click, so the test waits for the
        // setting button before tapping it.
        waitFor("the mine tab", () -> main.get().findViewById(R.id.setting) != null);
        main.get().findViewById(R.id.setting).performClick();

        // A guest tapping settings is sent to the guest login screen instead of the settings
        // screen.
        Activity login = follow(GuestLoginActivity.class);
        passwordLogin(login, PHONE, PASSWORD);
        follow(MainActivity.class);
        assertFalse(UserSession.isGuest());
        // The id shows the login bound the session to the account PHONE names, not to a new guest.
        assertEquals("1001", UserSession.getId());
    }

    /** Job 5: a new phone registers by SMS (a wrong code refused), sets a password, fills in a name. */
    @Test
    public void registerBySmsThenPasswordAndProfile() {
        // A phone the backend has no account for, so the register flow creates one.
        String phone = "13900000005";
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.register).performClick();
        Activity register = follow(RegisterActivity.class);
        register.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText(phone);
        // The terms box is checked first; the login button is only clicked after the account,
        // terms and code are filled.
        register.<TermsEntryView>findViewById(R.id.terms).setChecked(true);
        BaseAlo7EditText code = register.findViewById(R.id.login_code);
        // right_text inside the code field is its send-code link; clicking it makes the backend
        // put a code in the phone's inbox.
        code.findViewById(R.id.right_text).performClick();
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        String sent = backend.smsInbox(phone);

        // Chooses a code that cannot match: if the sent code is "000000" the test types "111111",
        // otherwise "000000", so the refusal is checked whatever code was sent.
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.login).performClick();
        TextView error = register.findViewById(R.id.error_text);
        // contentEquals compares the string resource with the TextView's CharSequence directly,
        // which also works when the shown text is not a String.
        waitFor("the wrong code's message", () -> register.getString(R.string.verify_code_err).contentEquals(error.getText()));

        code.getEditText().setText(sent);
        register.findViewById(R.id.login).performClick();
        Activity setPassword = follow(SetPasswordActivity.class);
        // The binding exposes the password form's fields and button, which the test drives
        // directly.
        ActivityPasswordBaseBinding form = ((SetPasswordActivity) setPassword).getBinding();
        form.newPassword.getEditText().setText("new2026pw");
        // The confirmation differs from the new password, and the error is asserted right after
        // the click without waiting, so this mismatch is reported on the screen itself.
        form.confirmPassword.getEditText().setText("new2027pw");
        form.btnNextStep.performClick();
        assertEquals(setPassword.getString(R.string.verify_password_error_message), form.errorText.getText().toString());
        // Matching the confirmation to the new password lets the same button move on to the
        // welcome screen.
        form.confirmPassword.getEditText().setText("new2026pw");
        form.btnNextStep.performClick();

        Activity welcome = follow(NoviceWelcomeActivity.class);
        for (int field : new int[] {R.id.information_chinese_name, R.id.information_english_name}) {
            // Each name field is checked with assertReachable before it is typed into.
            ProgramDriver.assertReachable(welcome.<BaseAlo7EditText>findViewById(field).getEditText());
        }
        welcome.<BaseAlo7EditText>findViewById(R.id.information_chinese_name).getEditText().setText("艾米");
        welcome.<BaseAlo7EditText>findViewById(R.id.information_english_name).getEditText().setText("Amy");
        // The gender and completion views are tapped through ProgramDriver.tap rather than
        // performClick.
        ProgramDriver.tap(welcome.findViewById(R.id.rb_female));
        ProgramDriver.tap(welcome.findViewById(R.id.information_complete));
        follow(MainActivity.class);
        assertEquals(phone, UserSession.getMobilePhone());
        assertEquals("Amy", UserSession.getUser().getEnglishName());
        // The female radio button shows up in the session as gender "F".
        assertEquals("F", UserSession.getUser().getGender());

        // Signing out and logging in with the password set during registration proves it was
        // stored for the new phone.
        UserSession.updateSession(new SessionInfo(), false);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passwordLogin(login, phone, "new2026pw");
        follow(MainActivity.class);
    }

    /** Job 12: a wrong old password is refused; the new one works at the next login, the old no more. */
    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        // An account whose password this test changes, kept apart from PHONE so other tests'
        // logins are unaffected.
        ProgramDriver.signIn("13800000003", "change2026");
        Activity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = (ChangePasswordActivity) follow(ChangePasswordActivity.class);
        ActivityPasswordBaseBinding form = change.getBinding();
        // The old password is one the account does not have, so the backend refuses the change and
        // the error text is awaited.
        form.oldPassword.getEditText().setText("change2025");
        form.newPassword.getEditText().setText("next2027");
        form.confirmPassword.getEditText().setText("next2027");
        form.btnNextStep.performClick();
        waitFor("the wrong old password's message",
                () -> change.getString(R.string.old_password_err).contentEquals(form.errorText.getText()));

        // Only the old password is corrected; the new and confirmation fields keep what was typed
        // before.
        form.oldPassword.getEditText().setText("change2026");
        form.btnNextStep.performClick();
        // The change screen finishes itself once the backend accepts the new password.
        waitFor("the changed password", change::isFinishing);

        settings.findViewById(R.id.logout).performClick();
        follow(GuideActivity.class);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in with the password from before the change must now fail with the
        // account-or-password message.
        passwordLogin(login, "13800000003", "change2026");
        TextView error = login.findViewById(R.id.error_text);
        waitFor("the old password's refusal",
                () -> login.getString(R.string.account_or_password_error).contentEquals(error.getText()));
        // passwordLogin typed the password into login_code, so retyping that field and clicking
        // again retries with the same account and checked terms.
        login.<BaseAlo7EditText>findViewById(R.id.login_code).getEditText().setText("next2027");
        login.findViewById(R.id.login).performClick();
        follow(MainActivity.class);
    }

    /** Job 11: an invalid Chinese name is refused; a new one is saved and shown on the mine tab, as is a new gender. */
    @Test
    public void renamedProfileShowsOnTheMineTab() {
        // The new Chinese name, written as escapes, which the rename screen must accept.
        String name = "\u738b\u82b3";
        ProgramDriver.signIn("10001004", "profile2026");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity settings = openSettings(main);
        settings.findViewById(R.id.user_info).performClick();
        Activity profile = follow(UserInfoActivity.class);
        profile.findViewById(R.id.chinese_name).performClick();
        Activity rename = follow(RenameActivity.class);
        BaseAlo7EditText field = rename.findViewById(R.id.text_edit);
        // A Latin name with a digit is refused as a Chinese name, and the error is asserted right
        // after the click without waiting.
        field.getEditText().setText("Sun3");
        rename.findViewById(R.id.save).performClick();
        assertEquals(rename.getString(R.string.input_chinese_name_error_message),
                rename.<TextView>findViewById(R.id.error_text).getText().toString());

        field.getEditText().setText(name);
        rename.findViewById(R.id.save).performClick();
        // The rename screen finishes once the name is saved, and the session already holds the new
        // name.
        waitFor("the saved name", rename::isFinishing);
        assertEquals(name, UserSession.getChineseName());
        // The profile started the rename screen for a result; activities built one by one are not
        // linked, so its result code and intent are passed to the profile here as the platform
        // would on finishing.
        IntentForResult renamed = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(renamed.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        profile.findViewById(R.id.gender).performClick();
        // The first item of the gender dialog is the one that sets the session's gender to "M".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the saved gender", () -> "M".equals(UserSession.getGender()));

        // Pausing and resuming the main screen, as when returning to it from the settings, comes
        // before the test looks for the new name among its visible texts.
        main.pause().resume();
        waitFor("the new name on the mine tab",
                () -> ProgramDriver.visibleTexts(main.get().getWindow().getDecorView()).contains(name));
    }

    /** Job 11: an avatar taken with the camera is cropped, uploaded and becomes the student's. */
    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A camera feature, the camera permission and an activity answering ACTION_IMAGE_CAPTURE
        // in the default category are registered, so the program finds a camera to launch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // Signing in with this phone is expected to give user id 1004, which the uploaded avatar's
        // URL must carry.
        ProgramDriver.signIn("13800000004", "profile2026");
        Activity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.user_info).performClick();
        Activity profile = follow(UserInfoActivity.class);

        profile.findViewById(R.id.icon_layout).performClick();
        // Running the main looper's pending tasks lets the choice dialog appear before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.simple_list_dialog);
        // The list is measured and laid out at 1080 by 1920 so it binds its rows; without layout
        // findViewHolderForAdapterPosition would find no holder.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 1920);
        // Position 1 of the choice list is the camera entry this test takes.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The image picker is built from the intent the profile started for a result, so it sees
        // the same extras.
        ImageControllerActivity picker = Robolectric.buildActivity(ImageControllerActivity.class, pick.intent).setup().get();

        // The picker's first started activity is the camera capture, whose EXTRA_OUTPUT URI names
        // the file the photo must be written to.
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A 32 by 32 JPEG is written where the camera would have saved its photo, so the picker
        // has a real image to crop.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpeg",
                cachedFile(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // After a successful capture, the picker starts the crop with the captured file as its
        // input URI.
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri cropped = UCrop.getOutput(crop);
        // Copying the input to the crop's output URI plays the crop tool's part, leaving a file at
        // the URI the picker reads back.
        Files.copy(cachedFile(crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).toPath(), new File(cropped.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The crop result carries EXTRA_OUTPUT_URI, and the picker finishes once it has the
        // cropped image.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertTrue(picker.isFinishing());

        // The picker's result is passed to the profile, which uploads the image and stores the new
        // avatar URL.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The URL is awaited because the upload is asynchronous; its path must contain the uploads
        // folder with the student's id.
        waitFor("the uploaded avatar", () -> UserSession.getAvatarUrl() != null && UserSession.getAvatarUrl().contains("/uploads/icon-1004-"));
    }

    /**
     * Job 15: the settings, titled in the title bar, show the cache's size and clear it once
     * confirmed, check for an update, open the terms; log out leaves for the guide.
     */
    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        ProgramDriver.signIn(PHONE, PASSWORD);
        // A 2048-byte file in the cache directory makes the reported cache size at least 2.0KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/cover.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        // The settings activity is cast so the test can read its binding's cache and terms views.
        SettingActivity settings = (SettingActivity) openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.lib_title_middle_text)).getText().toString());
        // the images the main screen loaded are cached beside the file written here
        waitFor("the cache size", () -> settings.getBinding().cleanCache.getSubTextView().getText().toString()
                .matches("([2-9]|[1-9][0-9]+)\\.[0-9]KB"));

        settings.findViewById(R.id.clean_cache).performClick();
        // In this confirmation dialog the clearing runs on the negative button, so that button is
        // clicked to confirm.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After clearing, the size reads "0B" and the written file is gone.
        waitFor("the cleared cache", () -> "0B".contentEquals(settings.getBinding().cleanCache.getSubTextView().getText()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.check_update).performClick();
        // The update check answers with a toast saying the installed version is the latest.
        assertEquals("You are using the latest version.", ShadowToast.getTextOfLatestToast());
        TextView terms = settings.getBinding().settingTerms.findViewById(R.id.terms_text);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        follow(ServiceTermsActivity.class);

        settings.findViewById(R.id.logout).performClick();
        follow(GuideActivity.class);
        // Logging out clears the session and returns to the guide screen.
        assertFalse(UserSession.isLoggedIn());
    }

    /** Job 10: a second account is added through login, then the first is switched back to, then removed. */
    @Test
    public void switchesBetweenStoredAccounts() {
        ProgramDriver.signIn(PHONE, PASSWORD);
        Activity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.switch_account).performClick();
        // This first chooser's controller is kept so the test can destroy it once the added
        // account is signed in.
        ActivityController<AccountSwitchActivity> first = followController(AccountSwitchActivity.class);
        // The switch guide shown on first visit must be dismissed before the add button is tapped.
        ViewGroup window = passSwitchGuide(first.get());
        assertTrue(ProgramDriver.visibleTexts(window).contains(first.get().getString(R.string.add_account)));
        ProgramDriver.tap(first.get().findViewById(R.id.account_add_icon));
        Activity login = follow(LoginActivity.class);
        // The login screen opened to add an account starts with an empty account field.
        assertEquals("", login.<BaseAlo7EditText>findViewById(R.id.login_account).getText());
        passwordLogin(login, "13800000002", "reading42");
        follow(MainActivity.class);
        // Destroying the first chooser ends it as the program would once the new account has
        // signed in.
        first.destroy();
        // The added account is now the signed-in one.
        assertEquals("1002", UserSession.getId());

        settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.switch_account).performClick();
        AccountSwitchActivity chooser = followController(AccountSwitchActivity.class).get();
        passSwitchGuide(chooser);
        // The chooser shows the other stored account's name, which the test checks before
        // switching to it.
        assertEquals("Li Lei", chooser.<TextView>findViewById(R.id.account_another_name).getText().toString());
        ProgramDriver.tap(chooser.findViewById(R.id.account_another_icon));
        follow(MainActivity.class);
        assertEquals("1001", UserSession.getId());
        // Both accounts stay stored, in order "1001" then "1002", after switching back.
        assertEquals(Arrays.asList("1001", "1002"), AccountConfigUtil.getAccountList());

        settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.switch_account).performClick();
        chooser = followController(AccountSwitchActivity.class).get();
        // The clean mark makes the delete icon available; the deletion is confirmed with the
        // dialog's positive button.
        ProgramDriver.tap(chooser.findViewById(R.id.account_clean_mark));
        ProgramDriver.tap(chooser.findViewById(R.id.account_delete_icon));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only "1001" remains stored after the removal.
        waitFor("the removed account", () -> Arrays.asList("1001").equals(AccountConfigUtil.getAccountList()));
    }

    /** The switch guide a user sees on the account's first visit, read and tapped away; returns the window. */
    private static ViewGroup passSwitchGuide(Activity chooser) {
        // The guide is added to the window's decor view, so the decor's child count grows above
        // one once it shows.
        ViewGroup window = (ViewGroup) chooser.getWindow().getDecorView();
        waitFor("the switch guide", () -> window.getChildCount() > 1);
        // The guide's text is the first child of the decor's last child; its text must be the
        // switch-account guide string.
        TextView guide = (TextView) ((ViewGroup) window.getChildAt(window.getChildCount() - 1)).getChildAt(0);
        assertEquals(chooser.getString(R.string.switch_account_guide), guide.getText().toString());
        // Tapping the guide's text dismisses it, so the chooser's own views can be tapped.
        ProgramDriver.tap(guide);
        return window;
    }

    /** Job 6: a WeChat user with no account binds a new phone (a wrong code refused), then signs in by WeChat. */
    @Test
    public void weChatUserBindsAPhone() {
        String phone = "13900000006";
        // A WeChatApp answering with an open id that no account holds, so the WeChat login is sent
        // to bind a phone.
        WeChatSessionPlatform.getInstance().mWxApi = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-3001");
        ProgramDriver.tap(Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.wechat_login));
        follow(WXEntryActivity.class);
        Activity bind = follow(ThirdPartyBindPhoneActivity.class);
        bind.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText(phone);
        bind.<TermsEntryView>findViewById(R.id.terms).setChecked(true);
        BaseAlo7EditText code = bind.findViewById(R.id.login_code);
        code.findViewById(R.id.right_text).performClick();
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        String sent = backend.smsInbox(phone);
        // The same code choice as in registration: "111111" when "000000" was sent, else "000000".
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.login).performClick();
        TextView error = bind.findViewById(R.id.error_text);
        waitFor("the wrong code's message", () -> bind.getString(R.string.verify_code_err).contentEquals(error.getText()));
        code.getEditText().setText(sent);
        bind.findViewById(R.id.login).performClick();
        // A successful binding makes a new account and opens the welcome screen.
        follow(NoviceWelcomeActivity.class);

        // Signing out and using WeChat again shows the bound open id now signs in to the account
        // that owns the new phone.
        UserSession.updateSession(new SessionInfo(), false);
        ProgramDriver.tap(Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.wechat_login));
        follow(WXEntryActivity.class);
        follow(NoviceWelcomeActivity.class);
        assertEquals(phone, UserSession.getMobilePhone());
    }

    /** Job 13: binding a WeChat user another account has is refused; an unbound one is bound. */
    @Test
    public void bindsWeChatInTheSettings() {
        // This account starts with no WeChat binding, as the awaited "Not bound" state shows.
        ProgramDriver.signIn("13800000002", "reading42");
        Activity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.bind_account).performClick();
        Activity binding = follow(BindingAccountActivity.class);
        TextView status = binding.findViewById(R.id.status_view);
        waitFor("the binding state", () -> "Not bound".contentEquals(status.getText()));

        // This open id is already bound to another account, so binding it here is refused with a
        // toast.
        WeChatSessionPlatform.getInstance().mWxApi = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-1001");
        binding.findViewById(R.id.bind_wechat_layout).performClick();
        follow(WXEntryActivity.class);
        waitFor("the refusal", () -> binding.getString(R.string.wechat_already_bind).equals(ShadowToast.getTextOfLatestToast()));

        // An open id no account holds, which this account can bind.
        WeChatSessionPlatform.getInstance().mWxApi = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-1002");
        binding.findViewById(R.id.bind_wechat_layout).performClick();
        follow(WXEntryActivity.class);
        // The status text changes to "Bound" after the WeChat entry returns.
        waitFor("the bound WeChat", () -> "Bound".contentEquals(status.getText()));
    }

    /**
     * Job 7: a student whose phone is not validated validates it (a wrong code refused); a student
     * with no phone binds one; both then reach the main screen.
     */
    @Test
    public void firstLoginValidatesOrBindsThePhone() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This account's phone is not validated, so logging in leads to the validation screen
        // instead of the main screen.
        passwordLogin(login, "13800000008", "check2026");
        Activity validate = follow(ValidatePhoneActivity.class);
        // The validation screen is prefilled with the account's phone.
        assertEquals("13800000008", validate.<BaseAlo7EditText>findViewById(R.id.edt_phone_number).getText());
        String sent = requestCode(validate, "13800000008");
        validate.<BaseAlo7EditText>findViewById(R.id.edt_verification_code).getEditText()
                .setText(sent.equals("000000") ? "111111" : "000000");
        validate.findViewById(R.id.btn_next_step).performClick();
        TextView error = validate.findViewById(R.id.error_text);
        waitFor("the wrong code's message", () -> validate.getString(R.string.verify_err).contentEquals(error.getText()));
        validate.<BaseAlo7EditText>findViewById(R.id.edt_verification_code).getEditText().setText(sent);
        // Both fields are checked with assertReachable before the button is tapped.
        ProgramDriver.assertReachable(validate.findViewById(R.id.edt_phone_number));
        ProgramDriver.assertReachable(validate.findViewById(R.id.edt_verification_code));
        ProgramDriver.tap(validate.findViewById(R.id.btn_next_step));
        follow(MainActivity.class);
        // The validation is stored on the session's user.
        assertTrue(UserSession.getUser().isMobilePhoneValidated());

        UserSession.updateSession(new SessionInfo(), false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This account has no phone, so logging in leads to the bind-phone screen.
        passwordLogin(login, "10001007", "bind2026");
        Activity bind = follow(NoviceBindPhoneActivity.class);
        bind.<BaseAlo7EditText>findViewById(R.id.edt_phone_number).getEditText().setText("13900000007");
        // The code is requested after the phone is typed, since the send-code link sends to the
        // phone in the field.
        bind.<BaseAlo7EditText>findViewById(R.id.edt_verification_code).getEditText().setText(requestCode(bind, "13900000007"));
        ProgramDriver.assertReachable(bind.findViewById(R.id.terms));
        ProgramDriver.tap(bind.findViewById(R.id.btn_next_step));
        follow(MainActivity.class);
        assertEquals("13900000007", UserSession.getMobilePhone());
    }

    /** Taps the screen's send-code link and reads the code the phone received. */
    private String requestCode(Activity screen, String phone) {
        // The code field's right_text is its send-code link; the code is then awaited in that
        // phone's inbox.
        ProgramDriver.tap(screen.<BaseAlo7EditText>findViewById(R.id.edt_verification_code).findViewById(R.id.right_text));
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        return backend.smsInbox(phone);
    }

    /** Job 8: a forgotten password is reset after an SMS check (a wrong code refused) and works at login. */
    @Test
    public void forgottenPasswordIsResetBySms() {
        // The phone is typed on the login screen before tapping forget-password, and the retrieve
        // screen must show it prefilled.
        String phone = "13800000006";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText(phone);
        login.findViewById(R.id.forget_password).performClick();
        Activity retrieve = follow(RetrievePasswordValidatePhoneActivity.class);
        assertEquals(phone, retrieve.<BaseAlo7EditText>findViewById(R.id.edt_phone_number).getText());
        BaseAlo7EditText code = retrieve.findViewById(R.id.edt_verification_code);
        ProgramDriver.tap(code.findViewById(R.id.right_text));
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        String sent = backend.smsInbox(phone);

        // The same wrong-code choice as in the other SMS tests.
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        retrieve.findViewById(R.id.btn_next_step).performClick();
        TextView error = retrieve.findViewById(R.id.error_text);
        waitFor("the wrong code's message", () -> retrieve.getString(R.string.verify_err).contentEquals(error.getText()));
        code.getEditText().setText(sent);
        ProgramDriver.assertReachable(retrieve.findViewById(R.id.edt_phone_number));
        ProgramDriver.assertReachable(code);
        ProgramDriver.tap(retrieve.findViewById(R.id.btn_next_step));

        // After the phone check, the reset screen takes the new password twice.
        ResetPasswordActivity reset = (ResetPasswordActivity) follow(ResetPasswordActivity.class);
        reset.getBinding().newPassword.getEditText().setText("remember27");
        reset.getBinding().confirmPassword.getEditText().setText("remember27");
        reset.getBinding().btnNextStep.performClick();
        // A successful reset returns to the login screen, where the new password must work.
        Activity again = follow(LoginActivity.class);
        passwordLogin(again, phone, "remember27");
        follow(MainActivity.class);
    }

    /** Job 9: the re-login dialog renews the session, or logs out to a login screen without back. */
    @Test
    public void reLoginDialogRenewsOrLogsOut() {
        ProgramDriver.signIn(PHONE, PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The re-login dialog is opened through its router path with the message it shows.
        ARouter.getInstance().build("/lib/global/relogin").withString("message", "Signed in on another phone").navigation(main);
        follow(ReLoginDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Signed in on another phone", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the session and returns to the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        follow(MainActivity.class);
        assertTrue(UserSession.isLoggedIn());

        ARouter.getInstance().build("/lib/global/relogin").withString("message", "Session expired").navigation(main);
        follow(ReLoginDialogActivity.class);
        // The positive button signs out and opens the login screen with disable_back set, so back
        // cannot return to the old screens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = follow(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("disable_back", false));
        assertFalse(UserSession.isLoggedIn());
    }

    /** Job 14: the phone is changed after an SMS check (a wrong code refused); then the account is deleted. */
    @Test
    public void securityCentreChangesThePhoneAndDeletesTheAccount() {
        // The new phone, which no account holds, so the change is accepted.
        String phone = "13900000014";
        ProgramDriver.signIn("13800000005", "safety2026");
        Activity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup());
        settings.findViewById(R.id.safe_center).performClick();
        Activity safe = follow(SafeCenterActivity.class);
        safe.findViewById(R.id.modify_phone).performClick();
        Activity modify = follow(ModifyPhoneActivity.class);
        modify.<BaseAlo7EditText>findViewById(R.id.modify_phone_account).getEditText().setText(phone);
        BaseAlo7EditText code = modify.findViewById(R.id.modify_phone_code);
        code.findViewById(R.id.right_text).performClick();
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        String sent = backend.smsInbox(phone);
        // The same wrong-code choice as in the other SMS tests.
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        modify.findViewById(R.id.modify_phone_btn).performClick();
        TextView error = modify.findViewById(R.id.error_text);
        waitFor("the wrong code's message", () -> modify.getString(R.string.verify_code_err).contentEquals(error.getText()));
        code.getEditText().setText(sent);
        modify.findViewById(R.id.modify_phone_btn).performClick();
        // The modify screen finishes once the phone is changed, and the session holds the new
        // phone.
        waitFor("the changed phone", modify::isFinishing);
        assertEquals(phone, UserSession.getMobilePhone());

        safe.findViewById(R.id.delete_account).performClick();
        Activity unregister = follow(UnregisterAccountActivity.class);
        // The read box must be checked before the unregister button is clicked.
        unregister.<CheckBox>findViewById(R.id.cbRead).setChecked(true);
        unregister.findViewById(R.id.tvUnregister).performClick();
        // The first dialog's right button leads on to a second dialog asking for the phone and an
        // SMS code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.<BaseAlo7EditText>findViewById(R.id.et_phone_number).getEditText().setText(phone);
        BaseAlo7EditText confirmCode = verify.findViewById(R.id.et_verify_code);
        confirmCode.findViewById(R.id.right_text).performClick();
        waitFor("the SMS code", () -> backend.smsInbox(phone) != null);
        confirmCode.getEditText().setText(backend.smsInbox(phone));
        verify.findViewById(R.id.btn_right).performClick();
        // The verify dialog closes once the backend deletes the account.
        waitFor("the deleted account", () -> !verify.isShowing());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in with the deleted account's phone and password must be refused.
        passwordLogin(login, phone, "safety2026");
        TextView refusal = login.findViewById(R.id.error_text);
        waitFor("the refusal", () -> login.getString(R.string.account_or_password_error).contentEquals(refusal.getText()));
    }

    /** The file in the app's cache that a URI of the app's file provider names. */
    private static File cachedFile(Uri uri) {
        // The URI's first path segment must be "cache"; only its last segment is used, as a file
        // name directly in the cache directory.
        assertEquals("cache", uri.getPathSegments().get(0));
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
    }

    /** The mine tab's settings button, as the signed-in student taps it. */
    private static Activity openSettings(ActivityController<MainActivity> main) {
        // Same steps as a student tapping the mine tab and then its settings button, waiting for
        // the button to exist first.
        main.get().findViewById(R.id.tab_me_layout).performClick();
        waitFor("the mine tab", () -> main.get().findViewById(R.id.setting) != null);
        main.get().findViewById(R.id.setting).performClick();
        return follow(SettingActivity.class);
    }

    /** As ProgramDriver.follow, keeping the controller to end the screen as the program does. */
    private static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        // peekNextStartedActivity only looks, so the wait does not remove the intent;
        // getNextStartedActivity then takes it off the queue so the next follow sees the following
        // one.
        waitFor("the next screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the program started a screen other than the expected one.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Fills the account and puts the password into the login_code field, checks the terms box and
     * clicks login; the caller waits for whatever follows.
     */
    private static void passwordLogin(Activity login, String account, String password) {
        login.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText(account);
        login.<BaseAlo7EditText>findViewById(R.id.login_code).getEditText().setText(password);
        login.<TermsEntryView>findViewById(R.id.terms).setChecked(true);
        login.findViewById(R.id.login).performClick();
    }
}
