package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.HAN_MEI;
import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.followController;
import static com.anyang.android.student.MallJobsTest.row;
import static com.anyang.android.student.MallJobsTest.rowTexts;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static org.robolectric.Shadows.shadowOf;
import static com.anyang.android.student.MallJobsTest.drawnTexts;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.ProgramDriver.assertReachable;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.tap;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.student.mine.activity.BadgeListActivity;
import com.alvivel.android.student.mine.activity.ClazzListActivity;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.mine.activity.JoinClazzActivity;
import com.alvivel.android.student.mine.activity.StudyReportActivity;
import com.alvivel.android.student.mine.fragment.ParentGestureDialogFragment;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.mine.activity.VisaListActivity;

import java.util.List;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 60 to 66: the mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
    }

    /**
     * Job 60: the mine tab's panels show the student, the gold, the study report, the badges and
     * the works; its menu opens the student's classes and visas.
     */
    @Test
    public void showsTheProfileOverview() {
        // Set before signing in, so the gold is already in place when the tab first loads the
        // student, and the coin panel is expected to read 120.
        backend.setGold("1001", 120);
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        // The ids and the expected strings pair by position, because texts reads the views in this
        // order; change both lists together.
        int[] panels = {R.id.student_name, R.id.coin_text, R.id.study_duration, R.id.study_answers,
                R.id.study_correct_rate, R.id.badge_panel_more, R.id.dubbing_panel_more};
        List<String> shown = List.of("Li Lei", "120", "43", "64", "86%", "2 badges", "3 works");
        // Polled until every panel matches at once, so a panel still waiting on its reply keeps
        // the wait going.
        waitFor("the panels", () -> shown.equals(texts(main, panels)));
        for (int icon : new int[] {R.id.message, R.id.scan, R.id.setting}) {
            assertReachable(main.findViewById(icon));
        }
        // Takes the first rendered work row, so the content panel must already hold at least one
        // child here.
        assertReachable(((ViewGroup) main.findViewById(R.id.dubbing_panel_content)).getChildAt(0).findViewById(R.id.dubbing_item));
        // Each tap is checked against the activity it starts before the next tap, so a wrong
        // target fails at its own step.
        tap(main.findViewById(R.id.study_panel_switcher));
        started(StudyReportActivity.class);
        assertReachable(((ViewGroup) main.findViewById(R.id.badge_panel_content)).getChildAt(0));
        tap(main.findViewById(R.id.badge_panel_more));
        started(BadgeListActivity.class);
        tap(main.findViewById(R.id.dubbing_panel_more));
        started(DubbingWorkListActivity.class);

        NestedScrollView scroll = main.findViewById(R.id.mine_scroll);
        // Scrolling by the content's full height brings the menu rows at the bottom into view,
        // which is what visibleTexts inspects.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(visibleTexts(scroll).containsAll(List.of(main.getString(R.string.my_clazz), main.getString(R.string.my_visa))));
        main.findViewById(R.id.menu_class).performClick();
        follow(ClazzListActivity.class);
        main.findViewById(R.id.menu_visa).performClick();
        follow(VisaListActivity.class);
    }

    /**
     * Job 62: my classes; a class code finds its class and school and joins the class, which then
     * shows among the student's classes; quitting it waits for a parent's swipe, and it then shows
     * among the quit ones.
     */
    @Test
    public void joinsAClassByCodeAndQuitsItBehindAParentGesture() {
        signIn(HAN_MEI);
        mineTab().findViewById(R.id.menu_class).performClick();
        // The controller is kept rather than just the activity, because the list later receives
        // the join screen's result.
        ActivityController<ClazzListActivity> list = followController(ClazzListActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        waitFor("the classes", () -> rowTexts(rows).containsAll(List.of("Reading Club", "Summer Reading 2026", "Grade 2 Class 2")));
        List<String> shown = rowTexts(rows);
        // The list goes into the message so a failure shows what was actually rendered.
        assertTrue(shown.toString(), shown.contains("Current classes")
                && !shown.contains("You have not joined a class yet"));

        row(rows, 0).itemView.findViewById(R.id.empty_btn).performClick();
        // The join request is peeked, not taken, and held so the same intent can be matched when
        // the result is handed back.
        waitFor("the join screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity join = follow(JoinClazzActivity.class);
        BaseAlo7EditText code = join.findViewById(R.id.input_edit_text);
        // An eight-digit code; shorter codes are not looked up at all.
        code.getEditText().setText("30305001");
        join.findViewById(R.id.search_btn).performClick();
        waitFor("the class found", () -> ShadowDialog.getLatestDialog() instanceof Alo7Dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Class code: 30305001, Sunrise School"));
        // The dialog's right button confirms joining the class it found.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor("the class joined", join::isFinishing);
        // Robolectric does not carry a finished activity's result back on its own, so the join
        // screen's code and intent are delivered to the list by hand.
        shadowOf(list.get()).receiveResult(request, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        waitFor("the joined class", () -> rowTexts(rows).contains("Grade 3 Class 5"));

        // Kept so the wait below notices any change in the rows after quitting.
        List<String> before = rowTexts(rows);
        // Found by its text, since the joined class's row position depends on what else is listed.
        int joined = position(rows, "Grade 3 Class 5");
        row(rows, joined).itemView.findViewById(R.id.quit_clazz).performClick();
        // Confirms the quit, which then asks for the parent gesture before anything changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        swipeAsTheGuideSays(list.get());
        waitFor("the class quit", () -> !rowTexts(rows).equals(before));
        List<String> after = rowTexts(rows);
        // The class must sit below the "Classes you left" heading, not merely appear somewhere in
        // the list.
        assertTrue(after.toString(), after.contains("Classes you left")
                && after.indexOf("Grade 3 Class 5") > after.indexOf("Classes you left"));
    }

    /**
     * Job 63: the visas the student holds, each with its state; recharging by an activation code
     * is refused, since no code is accepted.
     */
    @Test
    public void listsVisasAndRefusesAnActivationCode() {
        signIn(LI_LEI);
        mineTab().findViewById(R.id.menu_visa).performClick();
        Activity visas = follow(VisaListActivity.class);
        RecyclerView rows = visas.findViewById(R.id.visa_list_recyclerview);
        waitFor("the visas", () -> rowTexts(rows).containsAll(List.of("Everyday English 3A term", "Winter Reading Pass")));
        // The first row is the ended visa and carries the expired mark.
        assertEquals(View.VISIBLE, row(rows, 0).itemView.findViewById(R.id.visa_expired).getVisibility());
        String texts = rowTexts(rows).toString();
        // Dates match only as digits and dashes, so the check holds whatever dates the backend
        // reports.
        assertTrue(texts, texts.matches(".*3A term, .*, Valid until [-0-9]+, Winter Reading Pass, Starts on [-0-9]+, Not start.*"));

        visas.findViewById(R.id.lib_title_right_layout).performClick();
        Activity recharge = follow(VisaAddActivity.class);
        ((BaseAlo7EditText) recharge.findViewById(R.id.visa_add_edit)).getEditText().setText("ABCD-1234-EFGH");
        recharge.findViewById(R.id.visa_add_btn).performClick();
        TextView tips = recharge.findViewById(R.id.visa_add_tips);
        // Any tip text counts as refusal; the wording itself is not checked.
        waitFor("the code refused", () -> tips.getText().length() > 0);
        // A refused code must not start a screen beyond those already followed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A parent reads the guide and swipes the way it says. */
    static void swipeAsTheGuideSays(FragmentActivity screen) {
        // The dialog may appear only after the quit is confirmed asynchronously, so gesture is
        // polled until it returns one.
        waitFor("the parent gesture", () -> gesture(screen) != null);
        View pad = gesture(screen).getDialog().findViewById(R.id.fl_gestures);
        String guide = ((TextView) pad.findViewById(R.id.tv_parent_guide)).getText().toString();
        // "Right" is checked before "Left" and "Down" before "Up"; a guide saying "Swipe Right"
        // gives dx 450 and dy 0, while an axis the guide does not name stays at 0.
        int dx = guide.contains("Right") ? 450 : guide.contains("Left") ? -450 : 0;
        int dy = guide.contains("Down") ? 450 : guide.contains("Up") ? -450 : 0;
        // All three events share this down time and follow at 0, 20 and 40 ms after it.
        long now = SystemClock.uptimeMillis();
        // From (540, 900) the move goes halfway and the release goes the full offset, so for
        // "Right" x runs 540, 765, 990.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 900, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 540 + dx / 2f, 900 + dy / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 540 + dx, 900 + dy, 0));
    }

    /**
     * Returns the first such fragment whose dialog exists, or null while it has not been shown
     * yet.
     */
    private static ParentGestureDialogFragment gesture(FragmentActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParentGestureDialogFragment && ((ParentGestureDialogFragment) f).getDialog() != null) {
                return (ParentGestureDialogFragment) f;
            }
        }
        return null;
    }

    private static int position(RecyclerView rows, String text) {
        // Walks every adapter position, not just the laid-out children, and matches the text among
        // each row's visible texts.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (visibleTexts(row(rows, i).itemView).contains(text)) {
                return i;
            }
        }
        // Failing here names the missing row instead of returning an index the caller would
        // misuse.
        throw new AssertionError(text + " not listed");
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new java.util.ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView; the texts come back in the order of the ids given.
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
