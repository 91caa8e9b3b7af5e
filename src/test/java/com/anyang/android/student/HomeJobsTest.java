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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.alo7share.platform.ShareEngineListenerManager;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.ExamActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.ReportListActivity;
import com.alvivel.android.student.activity.TaskListActivity;
import com.alvivel.android.student.activity.course.AOTLessonListActivity;
import com.alvivel.android.student.activity.course.ASCourseListActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.videolesson.AOTLessonTimeTableActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;

import com.alvivel.android.student.activity.CustomListActivity;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.activity.organization.OrganizationActivity;
import com.alvivel.android.student.mine.activity.OperationCenterActivity;
import com.alvivel.android.dubbing.sign.DubbingSignActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import popup.OperationPopups;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 17, 19, 20, 21 and 22: the course tab's sections, pop-ups and floating window, the school
 * page, the operation events and the sign-in activity list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Kept from sign-in so a test can change the backend's data, as
     * courseTabSectionsOpenTheirPages does with removeExams.
     */
    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = ProgramDriver.signedIn("13800000001", "study2026");
        // The pop-ups' "one is showing" flag is static: a pop-up left open on an earlier test's
        // screen in this JVM would hold back this test's pop-ups.
        Method setShowing = OperationPopups.class.getDeclaredMethod("setShowing", boolean.class);
        // getDeclaredMethod can return a method that is not public, and setAccessible lets the
        // invoke below reach it.
        setShowing.setAccessible(true);
        // The null target fits a static method; passing false clears the flag before each test.
        setShowing.invoke(null, false);
    }

    /** Job 17: each section of the course tab opens its page; the school name opens the school. */
    @Test
    public void courseTabSectionsOpenTheirPages() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when every section is bound: a named lesson header, click listeners
        // on the table, task and exam views, 2 pending rows, 3 course rows, 2 report rows, and
        // visible exam and picture-book groups.
        waitFor("the dashboard", () -> main.findViewById(R.id.course_header).getVisibility() == View.VISIBLE
                && ((android.widget.TextView) main.findViewById(R.id.course_header).findViewById(R.id.lesson_name)).length() > 0
                && main.findViewById(R.id.tv_course_table).hasOnClickListeners()
                && main.findViewById(R.id.tv_course_task).hasOnClickListeners()
                && main.findViewById(R.id.exam_bg).hasOnClickListeners()
                && rows(main, R.id.pending_task) == 2 && rows(main, R.id.course_section) == 3
                && rows(main, R.id.report_section) == 2
                && main.findViewById(R.id.exam_group).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.pic_book_group).getVisibility() == View.VISIBLE);
        // Starts queued while the screen was set up are dropped, so the first opens call reads
        // only its own tap's start.
        drainStarted();
        String time = ((android.widget.TextView) main.findViewById(R.id.course_header).findViewById(R.id.lesson_time)).getText().toString();
        // The time text is the failure message, so a failing run shows what the header displayed.
        assertTrue(time, time.endsWith(" 45 min"));

        // Each opens call taps the view, checks the page class and drains the queue, so the next
        // call in this sequence is not confused by an earlier start.
        assertEquals("3301", opens(main.findViewById(R.id.course_header), AwjLessonDetailActivity.class)
                .getStringExtra("key_awj_lesson_id"));
        opens(main.findViewById(R.id.tv_course_table), AOTLessonTimeTableActivity.class);
        assertEquals("501", opens(firstRow(main.findViewById(R.id.pending_task)), HomeworkDetailActivity.class)
                .getStringExtra("entityId"));
        opens(main.findViewById(R.id.pending_view_more), TaskListActivity.class);
        opens(firstRow(main.findViewById(R.id.course_section)), AOTLessonListActivity.class);
        // The course section's subtitle opens the course list, while its first row opens the
        // lesson list.
        opens(main.findViewById(R.id.course_section).findViewById(R.id.section_subtitle), ASCourseListActivity.class);
        assertEquals("0", opens(main.findViewById(R.id.exam_bg), ExamActivity.class).getStringExtra("tab"));
        assertEquals("https://reports.example.com/lessons/3300",
                opens(firstRow(main.findViewById(R.id.report_section)), UniversalWebViewActivity.class)
                        .getStringExtra("sourceUrl"));
        opens(main.findViewById(R.id.report_view_more), ReportListActivity.class);
        opens(main.findViewById(R.id.tv_course_task), OrganizationActivity.class);

        // A student without exams still has the picture-book tile, which asks WeChat for its mini program.
        backend.removeExams("1001");
        FragmentActivity noExams = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the picture books alone", () -> noExams.findViewById(R.id.pic_book_bg).hasOnClickListeners()
                && noExams.findViewById(R.id.exam_group).getVisibility() == View.GONE
                && !noExams.findViewById(R.id.home_placeholder).isShown());
        // The platform is cleared first, so the assertion below can only pass if the tap itself
        // set the platform to the WeChat session.
        ShareEngineListenerManager.getInstance().setCurrentPlatform(null);
        ProgramDriver.tap(noExams.findViewById(R.id.pic_book_bg));
        assertEquals("wechatSession", ShareEngineListenerManager.getInstance().getPlatformName());
    }

    /**
     * Jobs 17 and 19: each start of the course tab pops up the next running message of the school;
     * a tap opens its web page, its native route or its mini program, and it does not come again.
     */
    @Test
    public void popUpsOpenTheirPageRouteAndMiniProgram() {
        // Each nextPopUp call builds a new MainActivity. The three calls must show three different
        // messages in turn: a web page, a native route and a mini program.
        Dialog popUp = nextPopUp();
        ProgramDriver.tap(popUp.findViewById(R.id.operation_message_image));
        Intent page = follow(OperationWebViewActivity.class).getIntent();
        assertEquals("https://activities.example.com/winter-reading", page.getStringExtra("sourceUrl"));
        // The source extra tells the pop-up ("flip_window") apart from the floating window
        // ("float_window") for the same page.
        assertEquals("flip_window", page.getStringExtra("source"));

        popUp = nextPopUp();
        assertTrue(visibleTexts(popUp.getWindow().getDecorView()).contains("All our events"));
        popUp.findViewById(R.id.btn_middle).performClick();
        follow(OperationCenterActivity.class);

        popUp = nextPopUp();
        assertTrue(visibleTexts(popUp.getWindow().getDecorView()).contains("Picture books on WeChat"));
        popUp.findViewById(R.id.btn_middle).performClick();
        // WeChat is not installed here: the mini program is asked of WeChat, and no page opens.
        assertEquals("wechatSession", ShareEngineListenerManager.getInstance().getPlatformName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The dialogs shown so far are recorded before a fourth main screen is built, so any
        // Alo7Dialog that is not in this list was popped up by that screen.
        List<Dialog> shown = List.copyOf(ShadowDialog.getShownDialogs());
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the dashboard", () -> rows(main, R.id.report_section) == 2);
        // settle gives the screen's pending work time to run, so a late pop-up would be seen by
        // the loop below.
        ProgramDriver.settle("the messages to settle");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // This fails only for an Alo7Dialog that is absent from the earlier list, meaning a
            // message came again after it was already shown.
            assertFalse(d instanceof Alo7Dialog && !shown.contains(d));
        }
    }

    /** Job 19: the floating window opens its page; once closed it stays away for the day. */
    @Test
    public void floatingWindowOpensItsPageUntilClosed() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.findViewById(R.id.floating_icon_layout);
        waitFor("the floating window", () -> window.getVisibility() == View.VISIBLE);
        // Starts queued during setup are dropped before the floating window is tapped.
        drainStarted();

        Intent page = opens(main.findViewById(R.id.img_act_entrance), OperationWebViewActivity.class);
        assertEquals("https://activities.example.com/winter-reading", page.getStringExtra("sourceUrl"));
        assertEquals("float_window", page.getStringExtra("source"));
        assertEquals("Read with us this winter!", page.getStringExtra("shareContent"));

        // Closing the window must hide it at once, checked right after the tap.
        ProgramDriver.tap(main.findViewById(R.id.img_act_close));
        assertEquals(View.GONE, window.getVisibility());
        // A new main screen loads its configuration again; after it settles, the window must still
        // be hidden.
        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the dashboard", () -> rows(again, R.id.report_section) == 2);
        ProgramDriver.settle("the configuration to settle");
        assertEquals(View.GONE, again.findViewById(R.id.floating_icon_layout).getVisibility());
    }

    /** Job 20: the school page shows the school with its phone number, which opens the dialer. */
    @Test
    public void schoolPageDialsTheSchool() {
        Activity school = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        waitFor("the school", () -> visibleTexts(school.getWindow().getDecorView()).contains("010-12345678"));
        assertTrue(visibleTexts(school.getWindow().getDecorView()).contains("A primary school with English classes"));

        school.findViewById(R.id.tv_org_phone).performClick();

        // shadowOf(school) reads the starts of this activity, and the dial intent must be the
        // first of them.
        Intent dial = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone text shown, 010-12345678, must be carried unchanged in a tel: URI.
        assertEquals("tel:010-12345678", dial.getDataString());
    }

    /** Job 21: the school's events are listed; an open one opens its page, an ended one nothing. */
    @Test
    public void operationEventsOpenTheirPages() {
        Activity center = Robolectric.buildActivity(OperationCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.operation_event_list_view);
        waitFor("the events", () -> visibleTexts(list).contains("Poems about falling leaves"));
        // "Visit our school" must be left out of the list, while "Poems about falling leaves" is
        // listed.
        assertFalse(visibleTexts(list).contains("Visit our school"));
        assertEndFooter(list);

        tapRow(list, "Poems about falling leaves");
        // Tapping the listed "Poems about falling leaves" must start no activity.
        assertNull(shadowOf(center).getNextStartedActivity());

        tapRow(list, "Read a story every day this winter");
        Intent page = follow(OperationWebViewActivity.class).getIntent();
        assertEquals("https://activities.example.com/winter-reading", page.getStringExtra("sourceUrl"));
        assertEquals("Read with us this winter!", page.getStringExtra("shareContent"));
    }

    /** Job 22: the sign-in activities are listed; each opens its route or page, a bare name nothing. */
    @Test
    public void signActivitiesOpenTheirRoutesAndPages() {
        Activity signList = Robolectric.buildActivity(CustomListActivity.class).setup().get();
        RecyclerView list = signList.findViewById(R.id.recycler_view);
        // The list needs at least four items: the three rows tapped below plus the end footer.
        waitFor("the activities", () -> list.getAdapter().getItemCount() > 3);
        assertEquals(signList.getString(R.string.sign_activity_list_title),
                String.valueOf(signList.<Toolbar>findViewById(R.id.toolbar_mall).getTitle()));
        ProgramDriver.assertReachable(list.findViewHolderForAdapterPosition(0).itemView);
        assertEndFooter(list);

        tapRow(list, "Summer poster");
        // The application's queue is checked, so a start from any context would be caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tapRow(list, "Story week");
        assertEquals("https://activities.example.com/story-week",
                follow(OperationWebViewActivity.class).getIntent().getStringExtra("sourceUrl"));

        tapRow(list, "Dubbing check-in");
        follow(DubbingSignActivity.class);
    }

    /** Opens the main screen and waits for the course tab's pop-up. */
    private static Dialog nextPopUp() {
        // The queue is drained so that follow-ups after the pop-up's tap see only starts from that
        // tap.
        drainStarted();
        List<Dialog> before = List.copyOf(ShadowDialog.getShownDialogs());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda store the dialog it finds, since a lambda can only
        // capture effectively final locals.
        Dialog[] popUp = new Dialog[1];
        waitFor("the pop-up", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // If several new Alo7Dialogs are showing, the last one in iteration order is
                // returned.
                if (d instanceof Alo7Dialog && d.isShowing() && !before.contains(d)) {
                    popUp[0] = d;
                }
            }
            return popUp[0] != null;
        });
        return popUp[0];
    }

    /** Taps the view and returns the intent of the page it opened, checking the page's class. */
    static Intent opens(View view, Class<? extends Activity> page) {
        view.performClick();
        Intent next = started(page);
        // Draining after reading the start leaves the queue empty for the caller's next tap.
        drainStarted();
        return next;
    }

    static void drainStarted() {
        // Each call removes one queued intent; the loop ends at the first null, when the queue is
        // empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the pages opened so far
        }
    }

    private static int rows(Activity activity, int section) {
        // getChildCount counts the row views currently laid out, not the adapter's items, so this
        // counts rows actually bound on screen.
        return ((RecyclerView) activity.findViewById(section).findViewById(R.id.recycler_view)).getChildCount();
    }

    /** The first row of the section's list. */
    private static View firstRow(View section) {
        RecyclerView list = section.findViewById(R.id.recycler_view);
        // This returns null if the list has not laid out any row yet.
        return list.getChildAt(0);
    }

    /** The list's last row, the end-of-list footer, once scrolled to: it reads "No more" and nothing else. */
    static void assertEndFooter(RecyclerView list) {
        // The footer is the adapter's last position; for example, with 5 items, position 4 is
        // scrolled to and read.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        // Idling runs the scroll's layout, so the view holder for the last position exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View footer = list.findViewHolderForAdapterPosition(last).itemView;
        ProgramDriver.assertReachable(footer);
        // The footer must show exactly one text, the no-more-content string, and nothing else.
        assertEquals(List.of(list.getContext().getString(R.string.no_more_content)), visibleTexts(footer));
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    static void tapRow(RecyclerView list, String text) {
        // Positions are scrolled to one by one because rows that are off screen have no view
        // holder to read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Advancing the looper by 100 ms lets the scroll's posted layout run before the holder
            // is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && visibleTexts(row.itemView).contains(text)) {
                row.itemView.performClick();
                // Idling after the click runs work that the click posted, so the caller's check of
                // started activities sees its effect.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The search reached the end of the adapter without any bound row showing the text.
        throw new AssertionError("No row shows " + text);
    }
}
