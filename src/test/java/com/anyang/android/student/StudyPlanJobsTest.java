/*
 * Exercises the study-plan task list for jobs 39 and 40. It also supplies openPlan and tapTask,
 * which StudyPlanRulesTest imports. openPlan starts StudyPlanTaskListActivity with the course
 * tab's extras and waits for tasks to load; tapTask scrolls a position into view and clicks its
 * card. The paid-video test changes the backend with grantVisa and revokes it in finally, so other
 * tests see visa 1002 absent.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.studyplan.activity.StudyPlanComVideoItemDetailActivity;
import com.alvivel.android.student.studyplan.activity.StudyPlanTaskListActivity;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 39 and 40: a study plan's tasks, opening each task type, finishing them for gold. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanJobsTest {

    /**
     * Kept so the paid-video test can grant and revoke visa 1002 and build the expected media URL.
     */
    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = ProgramDriver.useBackend();
        // Empties the session so each test's signIn sets up the student it needs.
        UserSession.updateSession(new SessionInfo(), false);
    }

    /** Job 39: the plan lists its tasks with the student's progress. */
    @Test
    public void planListsItsTasks() {
        ProgramDriver.signIn("13800000001", "study2026");
        // Plan 601 in class 12 has 16 tasks, and the positions used by the other tests follow this
        // order.
        Activity list = openPlan("601", "12");
        RecyclerView tasks = list.findViewById(R.id.task_list_recycler_view);
        assertEquals(16, tasks.getAdapter().getItemCount());
        assertTrue(ProgramDriver.visibleTexts(list.getWindow().getDecorView()).contains("Picture Stories Week 3"));
    }

    /** Job 39: each task type the student may open goes to its own screen. */
    @Test
    public void eachTaskTypeOpensItsScreen() {
        ProgramDriver.signIn("13800000001", "study2026");
        Activity list = openPlan("601", "12");
        // Indexed by adapter position. null marks a task whose started screen is not checked here:
        // positions 3 and 14 need a visa this student lacks, and 12 opens through ASCSDK.
        String[] screens = {
                "com.alvivel.android.dubbing.studyplan.StudyPlanVideoDetailActivity",
                "com.alvivel.android.student.studyplan.activity.StudyPlanAudioItemDetailActivity",
                "com.alvivel.android.student.studyplan.activity.StudyPlanVideoItemDetailActivity",
                null, // a film that needs a visa
                "com.alvivel.android.student.activity.LibraryBookDetailActivity",
                "com.alvivel.android.student.activity.videolesson.TamicPreviewActivity",
                "com.alvivel.android.student.activity.videolesson.LessonPreviewActivity",
                "com.alvivel.android.student.activity.videolesson.LessonVideoPlayActivity",
                "com.alvivel.android.student.activity.videolesson.CourseReportActivity",
                "com.alvivel.android.library.web.activity.UniversalWebViewActivity",
                "com.alvivel.android.student.activity.VideoItemPlayActivity",
                "com.alvivel.android.student.studyplan.activity.StudyPlanComAudioItemDetailActivity",
                null, // the ASC classroom, opened through its SDK
                "com.alvivel.android.student.activity.videolesson.StudyPlanLessonReportActivity",
                null, // homework that needs a visa
                "com.alvivel.android.student.studyplan.activity.StudyPlanComVideoItemDetailActivity",
        };
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            tapTask(list, i);
            // An effectively final copy of i, used in the assertion message.
            int position = i;
            // peekNextStartedActivity waits without consuming; the following get consumes the
            // intent, so the next task's check sees only its own start.
            waitFor("the screen of task " + i, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("task " + position, screens[i], next.getComponent().getClassName());
        }
        // Position 12, the ASC classroom, starts no checked activity here; instead the SDK must
        // have received the signed-in student's token.
        tapTask(list, 12);
        assertEquals(UserSession.getToken(), ASCSDK.getCredentials().token);
    }

    /**
     * Job 40: the plan's video plays only when paid: without a visa its purchase mask shows and
     * offers adding one; with a visa the player gets the video.
     */
    @Test
    public void planVideoPlaysOnlyWhenPaid() {
        ProgramDriver.signIn("13800000001", "study2026");
        // Position 15 is the task that opens StudyPlanComVideoItemDetailActivity, as listed in
        // eachTaskTypeOpensItsScreen.
        tapTask(openPlan("601", "12"), 15);
        Activity unpaid = ProgramDriver.follow(StudyPlanComVideoItemDetailActivity.class);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.require_purchase_mask).getVisibility());
        ProgramDriver.tap(unpaid.findViewById(R.id.btn_subscribe));
        ProgramDriver.follow(VisaAddActivity.class);

        // Grants visa 1002, then signs in as 13800000002; the test expects that student to have
        // paid access to the same task.
        backend.grantVisa("1002");
        try {
            ProgramDriver.signIn("13800000002", "reading42");
            tapTask(openPlan("601", "12"), 15);
            Activity paid = ProgramDriver.follow(StudyPlanComVideoItemDetailActivity.class);
            assertEquals(View.GONE, paid.findViewById(R.id.require_purchase_mask).getVisibility());
            AbsMediaPlayer player = paid.findViewById(R.id.media_player);
            // The expected URL is the backend's base URL plus the video's media path, so it holds
            // whatever address useBackend chose.
            assertEquals(backend.baseUrl() + "media/video/5102.mp4", player.jzDataSource.getCurrentUrl());
            ProgramDriver.assertReachable(player.startButton);
        } finally {
            backend.revokeVisa("1002");
        }
    }

    /** Taps the task's card, as the student does, after scrolling it into view. */
    static void tapTask(Activity list, int position) {
        RecyclerView tasks = list.findViewById(R.id.task_list_recycler_view);
        // findViewHolderForAdapterPosition returns null until the position has been laid out,
        // hence the scroll and then the wait.
        tasks.scrollToPosition(position);
        waitFor("task " + position + " on screen", () -> tasks.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the task_item view inside the card, not to the item view itself.
        tasks.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.task_item).performClick();
    }

    /** Opens the plan the way the course tab's task does (TaskJumperUtil's extras). */
    static Activity openPlan(String planId, String clazzId) {
        // These extras (KEY_PLAN_ID, clazzType, key_clazz_id, source) are the keys the list reads.
        // A wrong key name would open an empty list, and the wait below would not finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyPlanTaskListActivity.class)
                .putExtra("KEY_PLAN_ID", planId)
                .putExtra("clazzType", "normal")
                .putExtra("key_clazz_id", clazzId)
                .putExtra("source", "course_tab");
        Activity list = Robolectric.buildActivity(StudyPlanTaskListActivity.class, intent).setup().get();
        RecyclerView tasks = list.findViewById(R.id.task_list_recycler_view);
        // Waits for at least one item, so a plan with no tasks would never satisfy this wait.
        waitFor("the plan's tasks", () -> tasks.getAdapter().getItemCount() > 0);
        return list;
    }
}
