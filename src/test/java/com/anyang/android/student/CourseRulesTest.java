package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.customtask.CustomTaskAnswerActivity;
import com.alvivel.android.student.customtask.CustomTaskDetailActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;
import time.ServerClock;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the course and homework jobs rest on: a lesson's card by its time, leave, the homework
 * visa and trial gates, an expired custom task, the custom task's picture limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest {

    /**
     * Student id whose free homework trials the tests grant and take away on the backend.
     */
    private static final String STUDENT = "1001";

    private StandInBackend backend;
    /**
     * Host activity from which every ARouter navigation here is started.
     */
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // Signs in before the main activity is built, so the main activity opens with a live
        // session.
        backend = ProgramDriver.signedIn("13800000001", "study2026");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every recording the pages play is twelve seconds long on this device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12_000, 0));
    }

    /**
     * Runs after every test, passed or failed, so a moved clock or a granted trial cannot change
     * the cards and gates seen by the next test.
     */
    @After
    public void nowAndNoTrialLeft() {
        ServerClock.getInstance().setServerTime(DateTime.now());
        backend.grantHomeworkTrials(STUDENT, 0);
    }

    /**
     * An upcoming lesson cannot be entered until ten minutes before it starts; a lesson that is
     * over offers its replay, or says it has none.
     */
    @Test
    public void lessonCardFollowsTheLessonTime() {
        Activity upcoming = openLesson("3303");
        // The upcoming lesson's action text is read without touching the clock, so the real
        // present time still counts as too early.
        assertEquals(upcoming.getString(R.string.plan_task_awjlesson_not_started), text(upcoming, R.id.item_action));
        upcoming.findViewById(R.id.task_item).performClick();
        // Runs the click's queued work first, so the check below sees any activity the click would
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Turns the backend's seeded lesson start into epoch milliseconds, so minute offsets can
        // be subtracted from it.
        long start = backend.seedTime("2026-12-24T19:00:00+08:00").toInstant().toEpochMilli();
        // The clock is set only after this wait returns, so the times set below are what the
        // reopened pages read.
        ProgramDriver.waitForServerTime();
        // Eleven minutes before the start is start minus 660000 ms; the lesson is reopened so its
        // card is worked out again for that time, and it still reads not started.
        ServerClock.getInstance().setServerTime(new DateTime(start - 11 * 60_000));
        assertEquals(upcoming.getString(R.string.plan_task_awjlesson_not_started), text(openLesson("3303"), R.id.item_action));
        // Nine minutes before the start is start minus 540000 ms, inside the ten-minute window, so
        // the card now offers to enter the room.
        ServerClock.getInstance().setServerTime(new DateTime(start - 9 * 60_000));
        assertEquals(upcoming.getString(R.string.plan_task_awjlesson_enter_room), text(openLesson("3303"), R.id.item_action));
        // Puts the clock back before the past lessons are opened, because their replay cards are
        // judged against the present time.
        ServerClock.getInstance().setServerTime(DateTime.now());

        assertEquals(upcoming.getString(R.string.plan_task_awjlesson_enter_replay), text(openLesson("3300"), R.id.item_action));
        // This past lesson has no replay; its card says so, and a tap opens nothing.
        Activity noReplay = openLesson("3299");
        assertEquals(upcoming.getString(R.string.plan_task_awjlesson_no_replay), text(noReplay, R.id.item_action));
        noReplay.findViewById(R.id.task_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** An upcoming AOC lesson offers leave; once asked for, the menu says so and only tells of it. */
    @Test
    public void leaveIsAskedForOnce() {
        Activity lesson = openLesson("3303");
        lesson.findViewById(R.id.lib_title_right_layout).performClick();
        // The title bar's popup menu holds the lesson's entries; the entry at index 1 is the one
        // that changes from asking for leave to telling of it.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        assertEquals("Ask for leave", menu.getAdapter().getItem(1));
        shadowOf(menu).performItemClick(1);
        // Confirms the leave request in the dialog that the menu entry opens.
        latestDialog().findViewById(R.id.btn_right).performClick();
        // Polls by reopening the menu each time, because the entry's text is only read when the
        // menu is built.
        waitFor("the leave", () -> "Leave requested".equals(menuItem(lesson)));

        // Closes the popup left open by menuItem, so the popup opened next is the latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().dismiss();
        lesson.findViewById(R.id.lib_title_right_layout).performClick();
        shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView()).performItemClick(1);
        // After leave is asked for, the same entry opens a notice dialog instead of a new request.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog().isShowing() && visibleTexts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(lesson.getString(R.string.ask_for_leaved_title)));
    }

    /** The second entry of the lesson's menu as it opens now. */
    private static String menuItem(Activity lesson) {
        // Each call opens a new popup and leaves it showing; a caller that clicks the menu again
        // must dismiss it first.
        lesson.findViewById(R.id.lib_title_right_layout).performClick();
        return (String) shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView()
                .getAdapter().getItem(1);
    }

    /**
     * A lesson's homework starts without the trial dialog, so without a visa the backend refuses
     * it and the student is told a visa is needed; with a free trial left it starts.
     */
    @Test
    public void lessonHomeworkNeedsAVisaOrATrial() {
        Activity lesson = openLesson("3300");
        // The homework card appears only once the lesson's data has loaded.
        waitFor("the homework card", () -> lesson.findViewById(R.id.item_homework_detail) != null);
        lesson.findViewById(R.id.item_homework_detail).performClick();
        // With no visa and no trial, the backend refuses and a toast shows the notice instead of a
        // page.
        waitFor("the refusal", () -> lesson.getString(R.string.no_visa_notice).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // One free trial is enough for the same card to open the homework page on the next tap.
        backend.grantHomeworkTrials(STUDENT, 1);
        // Lets one second of queued main-thread work run before the card is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lesson.findViewById(R.id.item_homework_detail).performClick();
        Intent page = started(HomeworkWebViewActivity.class);
        // The homework page gets its address through the sourceUrl extra.
        assertEquals("https://homework.example.com/tasks/501", page.getStringExtra("sourceUrl"));
    }

    /** A custom task past its end that takes no late answers shows so and offers no answering. */
    @Test
    public void expiredCustomTaskTakesNoAnswer() {
        // Task 702 has passed its end and takes no late answers.
        ARouter.getInstance().build("/customtask/item").withString("entityId", "702").navigation(main);
        Activity task = follow(CustomTaskDetailActivity.class);
        waitFor("the task", () -> "Read a poem aloud".equals(text(task, R.id.task_title)));
        assertTrue(task.findViewById(R.id.task_expired).isShown());
        assertFalse(task.findViewById(R.id.btn_start_answering).isShown());
    }

    /** An answer takes at most nine pictures: a tenth picked one is left out and the button goes off. */
    @Test
    public void customTaskAnswerTakesNinePictures() throws Exception {
        // Signs in as a second student, whose task 711 is still open for answers.
        signIn("13800000002", "reading42");
        ARouter.getInstance().build("/customtask/item").withString("entityId", "711").navigation(main);
        Activity task = follow(CustomTaskDetailActivity.class);
        waitFor("the task", () -> task.findViewById(R.id.btn_start_answering).isShown());
        task.findViewById(R.id.btn_start_answering).performClick();
        Activity answer = follow(CustomTaskAnswerActivity.class);
        // Grants the older storage permission as well as the per-media ones, so picking pictures
        // goes through without a permission prompt.
        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        answer.findViewById(R.id.btn_picture).performClick();
        // Tapping the picture button launches the system picker; the helper returns the intent it
        // was started with, so a result can be sent back to it.
        Intent picker = HomeworkJobsTest.systemPicker(answer);
        ClipData clip = null;
        // Builds ten picked pictures, one more than the limit.
        for (int i = 0; i < 10; i++) {
            File file = new File(answer.getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes a few bytes to each file, so every picked picture has content.
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            }
            // The first URI creates the ClipData; each later one is added as an item.
            if (clip == null) {
                clip = ClipData.newRawUri("pictures", Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the ten pictures back as the picker's result.
        shadowOf(answer).receiveResult(picker, Activity.RESULT_OK, picked);
        RecyclerView pictures = answer.findViewById(R.id.rv_photos);
        // Only nine of the ten are kept, and the tenth is dropped.
        waitFor("the pictures", () -> pictures.getAdapter().getItemCount() == 9);
        assertFalse(answer.findViewById(R.id.btn_picture).isEnabled());
        // The pictures are compressed on; the page waits for them as a user would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Opens a lesson by id on the lesson detail page and waits until its content container is
     * shown, so callers can read its cards right away.
     */
    private Activity openLesson(String lessonId) {
        ARouter.getInstance().build("/aoc/home").withString("entityId", lessonId).navigation(main);
        Activity detail = follow(AwjLessonDetailActivity.class);
        waitFor("the lesson", () -> detail.findViewById(R.id.lesson_content_container).isShown());
        return detail;
    }

    /**
     * Waits for a showing dialog that has a right button, so a dialog that is still closing or has
     * no such button is not returned.
     */
    private static Dialog latestDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the text of a TextView found by id; it fails with a ClassCastException if the view is
     * not a TextView, or a NullPointerException if no such view exists.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
