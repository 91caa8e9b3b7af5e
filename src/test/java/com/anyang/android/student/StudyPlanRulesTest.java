/*
 * Covers the task list's refusals and rewards, using openPlan and tapTask from StudyPlanJobsTest.
 * Plan 604 is expired, plans 602 and 603 use lock modes 1 and 2, and plan 601 holds tasks that
 * need a visa. A refusal is checked through the latest toast or dialog together with an empty
 * started-activity queue. A reward is checked through the text GoldOperationFragment shows and the
 * gold a fresh signIn reloads. Tests that call grantVisa revoke it in finally, so visa state never
 * carries into other tests.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.waitFor;
import static com.anyang.android.student.StudyPlanJobsTest.openPlan;
import static com.anyang.android.student.StudyPlanJobsTest.tapTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.operation.GoldOperationFragment;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of StudyPlanTaskListActivity: expiry, the plan's lock modes, task permission with its
 * visa path, and finishing tasks and the plan for gold.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanRulesTest {

    /**
     * Has no visa, so the plan's paid tasks are refused for this student.
     */
    private static final String LI_LEI = "13800000001";
    /**
     * The student used when visa 1002 is granted and for finishing plan 603.
     */
    private static final String HAN_MEI = "13800000002";

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = ProgramDriver.useBackend();
        UserSession.updateSession(new SessionInfo(), false);
    }

    /** An expired plan says so and opens none of its tasks. */
    @Test
    public void expiredPlanOpensNothing() {
        ProgramDriver.signIn(LI_LEI, "study2026");
        Activity list = openPlan("604", "11");
        assertEquals(View.VISIBLE, list.findViewById(R.id.task_list_unit_out_of_date).getVisibility());

        // The out-of-date banner alone isn't enough; a tap on a task must also be refused with the
        // out-of-date toast.
        tapTask(list, 0);

        assertEquals(list.getString(R.string.out_of_date), ShadowToast.getTextOfLatestToast());
        // null means the refused tap started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Lock mode 1: the task after an unfinished one is locked; a later publish date is not published. */
    @Test
    public void lockedAndUnpublishedTasksStayShut() {
        ProgramDriver.signIn(LI_LEI, "study2026");
        Activity list = openPlan("602", "12");

        // In plan 602, position 1 follows the unfinished task at 0, and position 2 has a publish
        // date still ahead.
        tapTask(list, 1);
        assertEquals(list.getString(R.string.study_plan_locked), ShadowToast.getTextOfLatestToast());
        tapTask(list, 2);
        assertEquals(list.getString(R.string.study_plan_not_publish), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Lock mode 2: the next task opens only after the one before reached the plan's correct rate. */
    @Test
    public void correctRateLockNamesTheRateNeeded() {
        ProgramDriver.signIn(LI_LEI, "study2026");
        Activity list = openPlan("603", "12");
        tapTask(list, 1);
        // The toast must name the plan's required correct rate, formatted here with 80.
        assertEquals(list.getString(R.string.correct_x_percent_not_enough, 80), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A task without permission shows the VIP mark and the locked dialog, whose "open now" goes to
     * adding a visa; the homework task goes the same way once no free trial is left.
     */
    @Test
    public void taskWithoutPermissionAsksForAVisa() {
        ProgramDriver.signIn(LI_LEI, "study2026");
        Activity list = openPlan("601", "12");
        RecyclerView tasks = list.findViewById(R.id.task_list_recycler_view);

        tapTask(list, 3);
        // Position 3 is the film task, and its card must carry the VIP mark.
        assertEquals(View.VISIBLE, tasks.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_vip).getVisibility());
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertEquals(list.getString(R.string.visa_required), ((TextView) locked.findViewById(R.id.content_text)).getText().toString());
        // btn_right is the dialog's "open now", which must start VisaAddActivity.
        locked.findViewById(R.id.btn_right).performClick();
        assertEquals("com.alvivel.android.student.mine.activity.VisaAddActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        tapTask(list, 14);
        // Waits for a different dialog, because the first dialog would otherwise pass the message
        // check below by itself.
        waitFor("the homework's locked dialog", () -> ShadowDialog.getLatestDialog() != locked);
        assertEquals(list.getString(R.string.visa_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
    }

    /** With a visa the film opens; finishing it earns its gold once, and the stand-in keeps it. */
    @Test
    public void finishingATaskEarnsItsGoldOnce() {
        backend.grantVisa("1002");
        try {
            ProgramDriver.signIn(HAN_MEI, "reading42");
            FragmentActivity list = (FragmentActivity) openPlan("601", "12");
            // Gold is read before the finish so the reward can be checked as a difference.
            int goldBefore = UserSession.getUser().getGold();

            tapTask(list, 3);
            // Consumes the film's intent, which must go to VideoPlayActivity.
            Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.alvivel.android.commonlib.activity.VideoPlayActivity", film.getComponent().getClassName());
            waitFor("the gold reward", () -> goldShown(list) != null);
            // The shown reward is add_placeholder formatted with 10.
            assertEquals(list.getString(R.string.add_placeholder, 10), goldShown(list));

            // Signing in again reloads the user from the backend, so this checks that the backend
            // kept the 10 gold and not only the screen.
            ProgramDriver.signIn(HAN_MEI, "reading42");
            assertEquals(goldBefore + 10, UserSession.getUser().getGold());

            FragmentActivity again = (FragmentActivity) openPlan("601", "12");
            tapTask(again, 3);
            // Discards the film's second start so it doesn't linger in the queue.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ProgramDriver.settle("the second finish answered");
            ProgramDriver.signIn(HAN_MEI, "reading42");
            // The second finish must leave gold unchanged and show no reward fragment text.
            assertEquals(goldBefore + 10, UserSession.getUser().getGold());
            assertNull(goldShown(again));
        } finally {
            backend.revokeVisa("1002");
        }
    }

    /** The plan's last task finished: the plan shows as complete and its share page opens. */
    @Test
    public void finishingThePlanOffersItsCompletionPage() {
        ProgramDriver.signIn(HAN_MEI, "reading42");
        FragmentActivity list = (FragmentActivity) openPlan("603", "12");
        // The share area must be hidden before the last task is finished.
        assertEquals(View.GONE, list.findViewById(R.id.share_container).getVisibility());

        tapTask(list, 1);
        // Discards the screen started by the tap; only the list's reaction is checked.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        waitFor("the plan completed", () -> list.findViewById(R.id.share_container).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_share_task_completion).performClick();

        Activity complete = ProgramDriver.follow(
                com.alvivel.android.student.studyplan.activity.TaskCompleteActivity.class);
        assertTrue(ProgramDriver.visibleTexts(complete.getWindow().getDecorView()).contains(
                complete.getString(R.string.plan_compete_count, "Reading Club: Picture Stories", "Picture Stories Quiz Week")));
    }

    /**
     * Returns the content_coin text of the first GoldOperationFragment that has a view. It returns
     * null when there is no such fragment, when none has a view yet, or when that view lacks
     * content_coin.
     */
    private static String goldShown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoldOperationFragment && f.getView() != null) {
                TextView coin = f.getView().findViewById(R.id.content_coin);
                return coin == null ? null : coin.getText().toString();
            }
        }
        return null;
    }
}
