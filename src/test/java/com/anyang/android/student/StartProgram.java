/*
 * Runs the app end to end as one scripted session and records each screen. It finds the launcher
 * activity through the package manager instead of naming it, accepts the consent dialog, passes
 * the welcome screen, fills the login form with a phone and password, then clicks through the
 * three main tabs. After every step, show saves the view tree as a numbered PNG under OUT and
 * prints its visible texts. Each step uses the activity that follow returned for the previous
 * click, so the order of steps cannot change.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.savePng;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.TermsEntryView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command: runs the program from the manifest's launcher against the backend
 * stand-in, goes through the splash, the welcome and the login screens as a user does, opens each
 * main tab, and prints each screen's texts and saves it as target/start/NN-name.png. It runs as a
 * student in China (the find tab is offered in Chinese only) on a 1080x1920 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
public class StartProgram {

    /**
     * Relative path, so files land under the working directory the tests run in.
     */
    private static final File OUT = new File("target/start");
    /**
     * Counts the screens saved so far and is incremented before formatting, so the first file is
     * numbered 01.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        useBackend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers MAIN with the LAUNCHER category in this package;
        // get(0) throws if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // Loads the manifest's class name by reflection so Robolectric can build it with the same
        // launch intent.
        Class<? extends Activity> splashClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        // The consent dialog is captured through its own window, because a dialog draws in a
        // window separate from the splash activity's.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("splash", consent.getWindow().getDecorView());

        consent.findViewById(R.id.btn_right).performClick();
        Activity guide = follow(GuideActivity.class);
        show("guide", guide);

        guide.findViewById(R.id.go_login).performClick();
        Activity login = follow(LoginActivity.class);
        login.<BaseAlo7EditText>findViewById(R.id.login_account).getEditText().setText("13800000001");
        // Without the other_login tap, login_code stays in password mode, so it holds the password
        // here.
        login.<BaseAlo7EditText>findViewById(R.id.login_code).getEditText().setText("study2026");
        login.<TermsEntryView>findViewById(R.id.terms).setChecked(true);
        show("login", login);
        login.findViewById(R.id.login).performClick();
        Activity main = follow(MainActivity.class);
        int[] tabs = {R.id.tab_course_layout, R.id.tab_selfstudy_layout, R.id.tab_me_layout};
        String[] names = {"course", "find", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Twenty rounds of 100 ms idle main-looper time plus a 50 ms real sleep: about 2 s of
            // simulated time, and real time for work on other threads to post back before the
            // capture.
            for (int s = 0; s < 20; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            show("tab-" + names[i], main);
            FindJobsTest.tapAwayGuide(main);
        }
    }

    private void show(String name, Activity activity) throws Exception {
        show(name, activity.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        // Trace: splash is 01, guide 02, login 03, then the tabs 04-tab-course.png,
        // 05-tab-find.png and 06-tab-mine.png.
        File file = new File(OUT, String.format("%02d-%s.png", ++shot, name));
        savePng(root, file);
        // Prints a header naming the screen and its file, then each visible text on its own
        // indented line.
        System.out.println("== " + name + " (" + file + ")");
        for (String text : visibleTexts(root)) {
            System.out.println("   " + text);
        }
    }
}
