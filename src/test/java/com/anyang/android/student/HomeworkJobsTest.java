/*
 * Drives the student app's homework, exam, practice-task, custom-task, error-bank and
 * class-message screens under Robolectric, against the backend held in `backend`, and checks what
 * each tap opens. Before each test one account signs in and a fresh main activity is built. After
 * each test, that account's visa and homework trials are taken away. Tests move between screens by
 * tapping views or navigating ARouter paths, then take the activity the app started with follow or
 * started and check its extras, while waitFor holds each step until loading has caught up. Some
 * tests sign in a second account partway through and build new activities so that they see its
 * data. The helpers at the end find rows past header adapters, read texts, and count uploads from
 * backend snapshots.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.settle;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.activity.ExamActivity;
import com.alvivel.android.student.activity.ExamItemWebViewActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.PendingTaskListActivity;
import com.alvivel.android.student.activity.TaskListActivity;
import com.alvivel.android.student.activity.homework.AOFCLessonDetailActivity;
import com.alvivel.android.student.customtask.CustomTaskAnswerActivity;
import com.alvivel.android.student.customtask.CustomTaskDetailActivity;
import com.alvivel.android.student.customtask.CustomTaskListActivity;
import com.alvivel.android.student.mine.activity.ClazzActivityMessageListActivity;
import com.alvivel.android.student.mine.activity.ErrorBankActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 33-38: homework, exams, practice tasks, teacher's custom tasks, the error bank, class messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    /**
     * PHONE signs in the first account, and STUDENT is the user id its backend rows carry; the
     * after hook and uploadsOf both key on STUDENT.
     */
    private static final String PHONE = "13800000001";
    private static final String STUDENT = "1001";

    /**
     * Returned by ProgramDriver.signedIn; tests grant and revoke visas and trials through it and
     * read its tables with snapshot.
     */
    private StandInBackend backend;
    /**
     * Built fresh for each test; ARouter navigations use it as the context they start from.
     */
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // Signing in comes before building the main activity, so the activity loads this student's
        // data.
        backend = ProgramDriver.signedIn(PHONE, "study2026");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every recording the pages play is twelve seconds long on this device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12_000, 0));
    }

    /**
     * Undoes the single trial and the visa that the first test grants to STUDENT. Zero trials
     * means none is left.
     */
    @After
    public void noVisaOrTrialLeft() {
        backend.revokeVisa(STUDENT);
        backend.grantHomeworkTrials(STUDENT, 0);
    }

    /**
     * Job 33: without a visa or a free trial the homework asks for a visa; a free trial starts its
     * exercise page once; with a visa it starts straight away; a past homework is out of date.
     */
    @Test
    public void homeworkStartsWithATrialOrAVisaOnly() {
        // With neither a visa nor a trial yet, tapping homework 501's exercise has to bring up the
        // visa dialog, not the exercise page.
        Activity detail = openHomework("501");
        assertEquals("Ms. Green", text(detail, R.id.teacher_name_view));
        View exercise = detail.findViewById(R.id.item_homework_detail);
        exercise.performClick();
        // latestDialog only accepts a dialog that is showing and has a btn_right, so it waits
        // until the visa dialog is really up.
        Dialog visa = latestDialog();
        assertTrue(visibleTexts(visa.getWindow().getDecorView()).containsAll(java.util.List.of("Visa needed",
                "Add a visa with the activation code on your visa card to open this.")));
        // Dismissing matters because latestDialog checks isShowing; otherwise the next call could
        // return this visa dialog in place of the trial dialog.
        visa.dismiss();

        // One trial makes the same tap show a confirm dialog, and its right button spends the
        // trial and starts the exercise page.
        backend.grantHomeworkTrials(STUDENT, 1);
        exercise.performClick();
        Dialog trial = latestDialog();
        trial.findViewById(R.id.btn_right).performClick();
        Activity page = follow(HomeworkWebViewActivity.class);
        // The exercise page gets its address from the sourceUrl extra, built from the homework id.
        assertEquals("https://homework.example.com/tasks/501", page.getIntent().getStringExtra("sourceUrl"));

        // With a visa, a newly opened detail screen starts the exercise page straight from the
        // tap, so follow finds it with no dialog in between.
        backend.grantVisa(STUDENT);
        Activity withVisa = openHomework("501");
        withVisa.findViewById(R.id.item_homework_detail).performClick();
        follow(HomeworkWebViewActivity.class);

        // Homework 502 is past its end: it shows the out-of-date label and its ranking, and
        // tapping the exercise only raises a toast.
        Activity past = openHomework("502");
        assertTrue(past.findViewById(R.id.tv_out_of_date).isShown());
        ProgramDriver.assertReachable(past.findViewById(R.id.rank_first_view));
        ProgramDriver.assertReachable(past.findViewById(R.id.rank_third_view));
        assertEquals("Li Lei", text(past, R.id.rank_first_name));
        past.findViewById(R.id.item_homework_detail).performClick();
        assertEquals(past.getString(R.string.out_of_date), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 34: the course tab's exam card opens the open exams: a started one opens its paper, one
     * not yet started says so; of the handed-in ones, one waits for marking and one opens its
     * report; an exam page opens by its route too.
     */
    @Test
    public void examsOpenTheirPaperOrReport() {
        // The card gets its click listener only after the exam data arrives, so the wait checks
        // for the listener as well as for visibility.
        View examCard = main.findViewById(R.id.exam_bg);
        waitFor("the exam card", () -> examCard.isShown() && examCard.hasOnClickListeners());
        examCard.performClick();
        FragmentActivity exams = (FragmentActivity) follow(ExamActivity.class);
        // ExamActivity holds two fragments: index 0 lists the open exams, and index 1 lists the
        // handed-in ones.
        waitFor("the exam tabs", () -> exams.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView open = exams.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        RecyclerView closed = exams.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // rows ignores header and footer views, so each tab must hold exactly two exams.
        waitFor("the exams", () -> rows(open) == 2 && rows(closed) == 2);

        // The exam button on the first open exam starts the paper; started checks only the intent,
        // without building the page.
        ProgramDriver.tap(row(open, 0).findViewById(R.id.btn_exam));
        assertEquals("https://exams.example.com/exams/9001", started(HomeworkWebViewActivity.class).getStringExtra("sourceUrl"));
        // The second open exam has not started yet, so tapping its row only raises the
        // exam_not_start toast.
        row(open, 1).performClick();
        assertEquals(exams.getString(R.string.exam_not_start), ShadowToast.getTextOfLatestToast());
        ((ExamActivity) exams).getBinding().viewPager.setCurrentItem(1, false);
        ProgramDriver.assertReachable(row(closed, 0));
        // A handed-in exam shows no start-exam text.
        assertFalse(visibleTexts(row(closed, 0)).contains(exams.getString(R.string.start_exam)));
        row(closed, 0).performClick();
        assertEquals(exams.getString(R.string.waiting_exam_result), ShadowToast.getTextOfLatestToast());
        // Runs the clock on one second, because a row that was just tapped ignores further taps
        // for that long and the next click would be lost.
        idle();
        row(closed, 1).performClick();
        assertEquals("https://exams.example.com/exams/9004/report",
                started(HomeworkWebViewActivity.class).getStringExtra("sourceUrl"));

        // The exam item route with a sourceUrl opens the exam web page directly, without going
        // through the list.
        ARouter.getInstance().build("/exam/item").withString("sourceUrl", "https://exams.example.com/exams/9001").navigation(main);
        follow(ExamItemWebViewActivity.class);
    }

    /**
     * Job 35: the course tab's "more" tasks open the practice tasks, unfinished and finished, and
     * a task its page; the type filter narrows the list; the to-do lessons open theirs; a task of a
     * type the app does not know asks for an update.
     */
    @Test
    public void practiceTasksOpenTheirPages() {
        // The "more" view can show before the section's list has rows, and tapping it too early
        // would do nothing.
        View more = main.findViewById(R.id.pending_view_more);
        // The section's "more" gets its action with the tasks, not when the layout shows it.
        waitFor("the task section", () -> more.isShown()
                && rows(main.findViewById(R.id.pending_task).findViewById(R.id.recycler_view)) > 0);
        more.performClick();
        // TaskListActivity holds two fragments: index 0 lists unfinished tasks, and index 1 lists
        // finished ones.
        TaskListActivity tasks = (TaskListActivity) follow(TaskListActivity.class);
        waitFor("the task tabs", () -> tasks.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView unfinished = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        RecyclerView finished = tasks.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        waitFor("the tasks", () -> rows(unfinished) == 2 && rows(finished) == 1);
        row(unfinished, 0).performClick();
        // The first unfinished task is a homework, so it opens the homework detail with entityId
        // 501, the same homework as in the first test.
        assertEquals("501", started(HomeworkDetailActivity.class).getStringExtra("entityId"));

        // The filter sits on the right side of the title bar and opens a list popup of task types.
        View filter = tasks.findViewById(R.id.lib_title_right_layout);
        waitFor("the type filter", filter::isShown);
        filter.performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Picking item 2 of the popup narrows the unfinished tab from two rows to one.
        shadowOf(types).performItemClick(2);
        waitFor("the study plans only", () -> rows(unfinished) == 1);

        // This route lists the lessons that still have work left; there are three rows.
        ARouter.getInstance().build("/course/unfinishtasklist").navigation(main);
        Activity todo = follow(PendingTaskListActivity.class);
        RecyclerView lessons = todo.findViewById(R.id.pending_task_recyclerview);
        waitFor("the lessons with work left", () -> rows(lessons) == 3);
        row(lessons, 2).performClick();
        // The third lesson opens its lesson detail, with the course id passed in key_course_id.
        assertEquals("3401", started(AOFCLessonDetailActivity.class).getStringExtra("key_course_id"));

        // The second account's first task has a type this app does not know. Her task list is
        // built directly, not reached from a main screen.
        signIn("13800000002", "reading42");
        Activity other = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView hers = ((FragmentActivity) other).getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        waitFor("her tasks", () -> rows(hers) == 2);
        // An unknown task type shows the update prompt dialog instead of starting an activity.
        row(hers, 0).performClick();
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job 36: the teacher's tasks list their states (one past its end is out of date); a task is
     * answered with text and two photos picked one at a time, each of which goes once to the upload
     * storage before the answer is sent, and then shows as answered. An empty answer is refused first.
     */
    @Test
    public void customTaskAnswerIsUploadedAndShown() throws Exception {
        ARouter.getInstance().build("/customtask/home").navigation(main);
        Activity list = follow(CustomTaskListActivity.class);
        RecyclerView tasks = list.findViewById(R.id.custom_task_recyclerview);
        waitFor("the tasks", () -> rows(tasks) == 3);
        // The third task is past its end, so its action text reads out_of_date.
        assertEquals(list.getString(R.string.out_of_date), text(row(tasks, 2), R.id.tv_action));
        ProgramDriver.assertReachable(row(tasks, 2).findViewById(R.id.tv_action));
        // Tapping the title of the first task opens its detail, which shows one photo in its image
        // grid.
        ProgramDriver.tap(row(tasks, 0).findViewById(R.id.tv_title));
        Activity detail = follow(CustomTaskDetailActivity.class);
        waitFor("the task", () -> "Draw your favourite animal".equals(text(detail, R.id.task_title)));
        RecyclerView taskPhotos = detail.findViewById(R.id.task_image_grid);
        waitFor("the task's photo", () -> taskPhotos.getChildCount() == 1);
        ProgramDriver.assertReachable(taskPhotos.getChildAt(0));
        ProgramDriver.tap(detail.findViewById(R.id.btn_start_answering));
        // Peeking leaves the intent queued for follow. The intent is kept so that the answer
        // screen's result can later go back to the detail screen against this same request.
        Intent answering = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity answer = follow(CustomTaskAnswerActivity.class);

        // Publishing with no text is refused with a toast before anything is uploaded.
        answer.findViewById(R.id.btn_publish).performClick();
        assertEquals(answer.getString(R.string.input_task_content_please), ShadowToast.getTextOfLatestToast());

        ((EditText) answer.findViewById(R.id.et_content)).setText("A panda eating bamboo.");
        // Both the older storage permission and the newer media permissions are granted, so the
        // picker opens whichever API level the run uses.
        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Each round taps Picture, waits for the system picker, returns a PNG, and waits until the
        // compressed list reaches the round number: 1 after the first round, 2 after the second.
        for (int picked = 1; picked <= 2; picked++) {
            ProgramDriver.tap(answer.findViewById(R.id.btn_picture));
            shadowOf(answer).receiveResult(systemPicker(answer), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(drawing(answer))));
            // The loop counter changes, so its value is copied into an effectively final local
            // that the lambda can read.
            int photos = picked;
            waitFor("the photos compressed", () -> answer.findViewById(R.id.rv_photos).isShown()
                    && compressedPictures(answer).size() >= photos);
        }
        // Lets any compression still queued finish, so the published answer carries both photos.
        settle("any further compression");
        RecyclerView photos = answer.findViewById(R.id.rv_photos);
        ProgramDriver.assertReachable(photos.getChildAt(1));
        // The voice recording sheet opens on Audio and closes with its close.
        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProgramDriver.tap(answer.findViewById(R.id.btn_audio));
        waitFor("the recording sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.record_close) != null);
        Dialog recorder = ShadowDialog.getLatestDialog();
        ProgramDriver.tap(recorder.findViewById(R.id.record_close));
        assertFalse(recorder.isShowing());
        answer.findViewById(R.id.btn_publish).performClick();
        // The answer screen finishes once the answer has been sent.
        waitFor("the answer sent", answer::isFinishing);
        // Counts two uploads that have a size: one for each photo, and none for the text or the
        // recorder that was closed.
        assertEquals(2, uploadsOf(STUDENT));

        // Delivering RESULT_OK for the kept request makes the detail screen show the new answer
        // under my_answer.
        shadowOf(detail).receiveResult(answering, Activity.RESULT_OK, null);
        waitFor("the answer shown", () -> detail.findViewById(R.id.my_answer).isShown());
        assertTrue(visibleTexts(detail.findViewById(R.id.my_answer)).contains("A panda eating bamboo."));
    }

    /**
     * Job 37: the error bank lists the courses with mistakes not yet corrected; a course opens its
     * units and a unit its exercises; "all mistakes" lists every course; the recommended exercises
     * open, and a student without any is sent to study first.
     */
    @Test
    public void errorBankOpensUnitsAndRecommendedExercises() {
        // The error bank is opened only after the app settings report an AI error bank
        // configuration.
        waitFor("the app settings", () -> ASConfigUtil.hasAiErrorBankConfig());
        ARouter.getInstance().build("/mine/errorbank").navigation(main);
        Activity bank = follow(ErrorBankActivity.class);
        RecyclerView courses = bank.findViewById(R.id.error_bank_recyclerview);
        // The course list expands its units inline, so getItemCount, not rows, is checked: 1
        // course at first, then 2 once its unit is added.
        waitFor("the course with mistakes", () -> courses.getAdapter().getItemCount() == 1);
        assertEquals("Mistakes: 5", text(row(courses, 0), R.id.err_exercise_count));
        // The course row reacts to the list's gesture handling, so it gets a real down-and-up
        // touch instead of performClick.
        tap(courses, row(courses, 0));
        waitFor("its unit", () -> courses.getAdapter().getItemCount() == 2);
        assertEquals("Unit 5 At the Zoo", text(row(courses, 1), R.id.unit_name));
        // Waits one second so the tap on the unit row is not ignored right after the previous tap.
        idle();
        row(courses, 1).performClick();
        assertEquals("https://errorbank.example.com/units/911", started(HomeworkWebViewActivity.class).getStringExtra("sourceUrl"));

        // The menu's popup list filters courses, and item 1 shows every course: two in place of
        // one.
        bank.findViewById(R.id.error_bank_menu_view).performClick();
        ListView filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_list);
        shadowOf(filters).performItemClick(1);
        waitFor("every course", () -> courses.getAdapter().getItemCount() == 2);

        // The total of recommended exercises must show and contain 12 before its view is tapped.
        waitFor("the recommendations", () -> bank.findViewById(R.id.total_count_view).isShown()
                && text(bank, R.id.total_count_view).contains("12"));
        bank.findViewById(R.id.ai_exercise_view).performClick();
        assertEquals("https://errorbank.example.com/recommend/1001", started(HomeworkWebViewActivity.class).getStringExtra("sourceUrl"));

        // The second account has no recommendations, so the tap gives the go_study toast and opens
        // no page.
        signIn("13800000002", "reading42");
        Activity herMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("her app settings", () -> ASConfigUtil.hasAiErrorBankConfig());
        ARouter.getInstance().build("/mine/errorbank").navigation(herMain);
        Activity hers = follow(ErrorBankActivity.class);
        waitFor("her recommendations", () -> text(hers, R.id.total_count_view).contains("0"));
        hers.findViewById(R.id.ai_exercise_view).performClick();
        assertEquals(hers.getString(R.string.go_study), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 38: the class messages list newest first, with unread ones marked; a lesson, homework or
     * task message opens its page; an unread one is read from then on.
     */
    @Test
    public void classMessagesOpenWhatTheyAreAbout() {
        ARouter.getInstance().build("/mine/messages").navigation(main);
        Activity messages = follow(ClazzActivityMessageListActivity.class);
        RecyclerView list = messages.findViewById(R.id.data_list_recyclerview);
        // Four messages; the first row, "Well done", is the newest.
        waitFor("the messages", () -> rows(list) == 4);
        assertEquals("Well done", text(row(list, 0), R.id.main_title));
        // The third message is about a lesson, so it opens the lesson detail with
        // key_awj_lesson_id 3300.
        row(list, 2).performClick();
        assertEquals("3300", started(AwjLessonDetailActivity.class).getStringExtra("key_awj_lesson_id"));

        // The second account has two messages: one about homework 511 and one about custom task
        // 711, and the second is unread.
        signIn("13800000002", "reading42");
        Activity hers = Robolectric.buildActivity(ClazzActivityMessageListActivity.class).setup().get();
        RecyclerView herList = hers.findViewById(R.id.data_list_recyclerview);
        waitFor("her messages", () -> rows(herList) == 2);
        row(herList, 0).performClick();
        assertEquals("511", started(HomeworkDetailActivity.class).getStringExtra("entityId"));
        // Waits one second so the tap on the next row counts.
        idle();
        assertTrue(row(herList, 1).findViewById(R.id.read_hint_view).isShown());
        row(herList, 1).performClick();
        assertEquals("711", started(CustomTaskDetailActivity.class).getStringExtra("entityId"));
        // Checks the backend's student_messages table until message 604 has read set to true. A
        // row with no read field counts as unread.
        waitFor("the message marked read", () -> {
            for (JsonElement message : backend.snapshot("student_messages")) {
                JsonObject row = message.getAsJsonObject();
                if ("604".equals(row.get("id").getAsString())) {
                    return row.has("read") && row.get("read").getAsBoolean();
                }
            }
            return false;
        });
        // A new list screen loads the messages again, and the read message no longer shows its
        // unread hint.
        Activity again = Robolectric.buildActivity(ClazzActivityMessageListActivity.class).setup().get();
        RecyclerView readList = again.findViewById(R.id.data_list_recyclerview);
        waitFor("her message read", () -> rows(readList) == 2 && !row(readList, 1).findViewById(R.id.read_hint_view).isShown());
    }

    /** A finger's tap on the view inside the list, as the list's gesture handling sees it. */
    private static void tap(RecyclerView list, View view) {
        // getX and getY are relative to the list, so adding half the size gives the centre. For
        // example, a row at x 0 with width 320 is tapped at x 160.
        float x = view.getX() + view.getWidth() / 2f;
        float y = view.getY() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down at one instant and an up 50 ms later at the same point, with no meta state, count
        // as a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A small picture the student drew, as the gallery holds it. */
    private static File drawing(Activity activity) throws Exception {
        // Each call writes a green 64×48 PNG to the same cache file, so the second pick overwrites
        // the first.
        File file = new File(activity.getCacheDir(), "panda.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How many files the student put into the upload storage for custom tasks. */
    private int uploadsOf(String userId) {
        // Counts only rows for this user that have type CUSTOM_TASK and a size field; rows with no
        // size are not counted.
        int count = 0;
        for (JsonElement upload : backend.snapshot("uploads")) {
            JsonObject row = upload.getAsJsonObject();
            if (userId.equals(row.get("user_id").getAsString()) && "CUSTOM_TASK".equals(row.get("type").getAsString())
                    && row.has("size")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Navigates the homework route with the id as entityId and waits until the detail's root view
     * shows.
     */
    private Activity openHomework(String homeworkId) {
        ARouter.getInstance().build("/homework/home").withString("entityId", homeworkId).navigation(main);
        Activity detail = follow(HomeworkDetailActivity.class);
        waitFor("the homework", () -> detail.findViewById(R.id.lesson_detail_root).isShown());
        return detail;
    }


    /** Lets the program run on for a second (a tapped row ignores taps for one). */
    /** The system's document picker, once the answer screen has asked for it. */
    static Intent systemPicker(Activity answer) {
        // The one-element array lets the lambda hand back the intent it found. Each check takes
        // the next started-for-result intent, so any others are used up and skipped until one has
        // ACTION_GET_CONTENT.
        Intent[] picker = new Intent[1];
        waitFor("the system picker", () -> {
            ShadowActivity.IntentForResult next = shadowOf(answer).getNextStartedActivityForResult();
            picker[0] = next == null ? null : next.intent;
            return picker[0] != null && Intent.ACTION_GET_CONTENT.equals(picker[0].getAction());
        });
        return picker[0];
    }

    /** The pictures the answer screen has compressed, the ones it uploads. */
    private static java.util.List<?> compressedPictures(Activity answer) {
        try {
            // Reads the screen's private picturePaths list by reflection; any reflective failure
            // becomes an IllegalStateException.
            java.lang.reflect.Field paths = CustomTaskAnswerActivity.class.getDeclaredField("picturePaths");
            paths.setAccessible(true);
            return (java.util.List<?>) paths.get(answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Moves the main looper's clock on one second and runs every task that falls due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The rows of a list, without its header and footer views. */
    private static int rows(RecyclerView list) {
        // A HeaderAdapter wraps the real adapter, so its inner count leaves out headers and
        // footers. For example, two tasks plus a footer count as 2.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        return adapter instanceof HeaderAdapter ? ((HeaderAdapter) adapter).getInnerAdapter().getItemCount()
                : adapter.getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first gets the holder bound, and the wait lasts until the list has a holder
        // for that position.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog latestDialog() {
        // Requiring btn_right means only dialogs with the two-button layout are accepted.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
